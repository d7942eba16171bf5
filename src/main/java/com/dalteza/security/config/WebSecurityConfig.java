/*
 * Builds the Spring Security setup for a stateless, token-based web application: one filter chain,
 * the authentication provider and user-details service it depends on, URL authorization driven by
 * a resource loader, logout handling, optional CORS, and several login callback beans. Each login
 * callback pairs the shared token generator with a captcha provider, and every callback except the
 * SMS one also gets the password encoder. Beans reach each other by calling sibling @Bean methods.
 * Because the class is a Spring @Configuration, those calls return the container's singletons, so
 * properties, token generator, user-details service and resource loader are shared by all their
 * consumers.
 */
package com.dalteza.security.config;

import com.dalteza.base.UserCacheProvider;
import com.dalteza.base.UserLoginCache;
import com.dalteza.base.cache.MenuCacheProvider;
import com.dalteza.base.captcha.JigsawCaptchaProvider;
import com.dalteza.base.captcha.NoneCaptchaProvider;
import com.dalteza.base.captcha.ThirdPartyCaptchaProvider;
import com.dalteza.base.service.UserServiceImpl;
import com.dalteza.base.util.UserUtils;
import com.dalteza.core.PlatformConfiguration;
import com.dalteza.model.po.S_user_core;
import com.dalteza.security.DefaultAuthenticationFailureHandler;
import com.dalteza.security.DefaultAuthenticationProvider;
import com.dalteza.security.DefaultLogoutSuccessHandler;
import com.dalteza.security.DefaultResourceLoaderProvider;
import com.dalteza.security.DefaultUserDetailsService;
import com.dalteza.security.FailedAuthenticationEntryPoint;
import com.dalteza.security.JwtAuthenticationTokenFilter;
import com.dalteza.security.callback.EncryptPasswordLoginCallback;
import com.dalteza.security.callback.MobilePassCaptchaLoginCallback;
import com.dalteza.security.callback.NoneCaptchaLoginCallback;
import com.dalteza.security.callback.SmsCodeLoginCallback;
import com.dalteza.security.callback.ThirdPartyLoginCallback;
import com.dalteza.security.callback.WechatLoginCallback;
import com.dalteza.security.event.RoleSecurityUpdateListener;
import com.dalteza.security.util.SecurityConfigUtils;
import com.dornemex.cache.CacheProvider;
import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.security.SystemLogMan;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.TokenGenerator;
import com.dornemex.web.UserOnlineProvider;
import com.dornemex.web.UserPrincipal;
import com.dornemex.web.security.DefaultAccessDecisionManager;
import com.dornemex.web.security.DefaultAccessDeniedHandler;
import com.dornemex.web.security.DefaultSecurityMetadataSource;
import com.dornemex.web.security.ResourceLoadProvider;
import com.dornemex.web.token.JwtTokenGenerator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

@Configuration
public class WebSecurityConfig extends PlatformConfiguration {

	/**
	 * Collaborators injected once through the constructor and handed to the beans below. The menu
	 * cache feeds both the user-details service and the resource loader, and the online-user
	 * provider goes to the JWT filter, the logout handler and two of the login callbacks.
	 */
	private MenuCacheProvider menuCacheProvider;
	private UserServiceImpl userService;
	private UserOnlineProvider userOnlineProvider;
	private UserCacheProvider userCacheProvider;
	private UserLoginCache userLoginCache;
	
	@Autowired
	public WebSecurityConfig(MenuCacheProvider menuCacheProvider, UserServiceImpl userService, UserOnlineProvider userOnlineProvider, UserCacheProvider userCacheProvider, UserLoginCache userLoginCache) {
		this.menuCacheProvider = menuCacheProvider;
		this.userService = userService;
		this.userOnlineProvider = userOnlineProvider;
		this.userCacheProvider = userCacheProvider;
		// Runs during construction, so it finishes before any @Bean method of this class is
		// invoked; an exception here prevents the whole configuration from being created.
		SystemLogMan.getInstance().checkMan();
		this.userLoginCache = userLoginCache;
	}

	/**
	 * Internal calls to securityProperties() go through the configuration proxy, so every bean
	 * built here reads the same instance.
	 */
	@Bean
	public SecurityProperties securityProperties() {
		return new SecurityProperties();
	}

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
		// Calling the sibling bean method returns the container's singleton. The supervisor
		// caching inside it therefore runs once, and this same service object reaches the
		// authentication provider and the JWT filter registered below.
		DefaultUserDetailsService userDetailsService =  userDetailsService(securityProperties(), userCacheProvider);
		
		// 设置 UserDetailsService
		http.userDetailsService(userDetailsService);
		
		// disable csrf, frame options and form login
		http.csrf(csrf -> csrf.disable());
		// Without this, Spring Security sends an X-Frame-Options header that stops the app's pages
		// from being shown inside frames.
		http.headers(headers -> headers.frameOptions(frameOptions -> frameOptions.disable()));
		http.formLogin(formLogin -> formLogin.disable());
		// disabled http basic
		http.httpBasic(h -> h.disable());
		// handle Exception: invalid token and access denied
		http.exceptionHandling(configurer -> configurer.authenticationEntryPoint(failedAuthenticationEntryPoint())
				.accessDeniedHandler(accessDeniedHandler())).sessionManagement(
				s -> s.sessionCreationPolicy(SessionCreationPolicy.STATELESS));
		
		//登出配置
		http.logout(configure -> configure.logoutUrl("/logout").logoutSuccessHandler(logoutSuccessHandler()).permitAll());
		
		// 匿名可以访问的路径
		List<String> anonymousList = securityProperties().getAnonymousList();
		// The anonymous permitAll rule has to be registered before the anyRequest rule further
		// down, because Spring Security rejects request matchers added after anyRequest. An empty
		// list skips the step entirely.
		if (!StringUtils.isEmptyList(anonymousList)) {
			http.authorizeHttpRequests(configure -> configure.requestMatchers(anonymousList.toArray(new String[] {})).permitAll());
		}

		// Registered explicitly, with the same user-details service that the chain and the JWT
		// filter use.
		http.authenticationProvider(authenticationProvider(userDetailsService, securityProperties()));
		// 其余路径都需要认证
		http.authorizeHttpRequests(request -> request.anyRequest().authenticated());
		
		// Placed at the FilterSecurityInterceptor position, which comes after the JWT filter, so
		// URL authorization sees the authentication that the token filter has already set.
		http.addFilterBefore(securityInterceptor(), FilterSecurityInterceptor.class);
		
		//在UsernamePasswordAuthenticationFilter之前，直接通过jwt token来验证是否已经登录过
		http.addFilterBefore(jwtAuthenticationTokenFilter(userDetailsService),UsernamePasswordAuthenticationFilter.class);
		
		// The JWT filter must already be added at this point, because addFilterBefore can only
		// position a filter relative to a class the chain already knows; reversing the order makes
		// the build fail. LogoutFilter runs earlier than the JWT filter and answers /logout
		// itself, so the second placement is what puts CORS ahead of logout processing.
		if (securityProperties().isCorsEnabled()) {
			//跨域过滤器应用在 JwtAuthenticationTokenFilter 之前
			http.addFilterBefore(corsFilter(), JwtAuthenticationTokenFilter.class);
			//logout相关url也支持跨域
			http.addFilterBefore(corsFilter(), LogoutFilter.class);
		}else {
			// Only a console message; the chain is still built, just without the CORS filter.
			System.out.println("不添加跨域过滤器: ");
		}
		
		return http.build();
	}

	@Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration authenticationConfiguration) throws Exception {
        // Publishes the AuthenticationManager assembled by Spring's AuthenticationConfiguration as
        // an injectable bean.
        return authenticationConfiguration.getAuthenticationManager();
    }
	
	@Bean
	public DefaultUserDetailsService userDetailsService(SecurityProperties securityProperties, UserCacheProvider userCacheProvider) {
		DefaultUserDetailsService userDetailsService = new DefaultUserDetailsService();
		userDetailsService.setUserService(this.userService);
		userDetailsService.setSecurityProperties(securityProperties);
		userDetailsService.setMenuCacheProvider(this.menuCacheProvider);
		System.out.println("create UserDetailsService = " + userDetailsService);
		
		//缓存超级用户
		UserPrincipal<S_user_core> userPrincipal = UserUtils.createSupervisor(securityProperties.getSupervisorPassword());
		// The supervisor account is built from the configured supervisor password and put into the
		// user cache as a side effect of creating this singleton, so it happens once at startup.
		// The cache passed as a parameter receives it, not the field.
		userCacheProvider.putUser(userPrincipal.getUserInfo());
		
		return userDetailsService;
	}

	@Bean
	public PasswordEncoder passwordEncoder() {
		// Injected into every login callback except the SMS one, so all password checks there use
		// BCrypt.
		return new BCryptPasswordEncoder();
	}

	@Bean
	public AuthenticationEntryPoint failedAuthenticationEntryPoint() {
		// Used by the chain's exception handling when a request reaches a protected path without
		// valid authentication.
		return new FailedAuthenticationEntryPoint();
	}

	@Bean
	public AccessDeniedHandler accessDeniedHandler() {
		return new DefaultAccessDeniedHandler();
	}
	
	@Bean
	public AuthenticationFailureHandler authenticationFailureHandler() {
		return new DefaultAuthenticationFailureHandler();
	}
	
	@Bean
	public LogoutSuccessHandler logoutSuccessHandler() {
		// Shares the token generator singleton and the online-user provider with the JWT filter
		// and adds the login cache, so logout acts on the same objects the filter uses.
		DefaultLogoutSuccessHandler logoutSuccessHandler = new DefaultLogoutSuccessHandler();
		logoutSuccessHandler.setUserOnlineProvider(this.userOnlineProvider);
		logoutSuccessHandler.setTokenGenerator(tokenGenerator());
		logoutSuccessHandler.setUserLoginCache(this.userLoginCache);
		
		return logoutSuccessHandler;
	}

	@Bean
	public AccessDecisionManager accessDecisionManager() {
		return new DefaultAccessDecisionManager();
	}

	/**
	 * 功能描述：对资源开启拦截，获取访问资源所需要的权限
	 * 
	 */
	@Bean
	public DefaultSecurityMetadataSource securityMetadataSource(ResourceLoadProvider resourceLoadProvider) {
		DefaultSecurityMetadataSource securityMetadataSource = new DefaultSecurityMetadataSource();
		// Receives the resource loader passed in; from securityInterceptor this is the singleton
		// that the role-update listener also holds.
		securityMetadataSource.setResourceLoaderProvider(resourceLoadProvider);
		return securityMetadataSource;
	}

	/**
	 * 功能描述：对资源访问，授权判断
	 * 
	 */
	@Bean
	public FilterSecurityInterceptor securityInterceptor() {
		FilterSecurityInterceptor securityInterceptor = new FilterSecurityInterceptor();
		// Wired by calling sibling bean methods instead of injection; the proxy still returns the
		// shared resource loader and decision manager.
		securityInterceptor.setSecurityMetadataSource(securityMetadataSource(resourceLoadProvider()));
		securityInterceptor.setAccessDecisionManager(accessDecisionManager());
		// Spring Boot也把它注册为servlet过滤器，每个请求只鉴权一次
		securityInterceptor.setObserveOncePerRequest(true);

		logger.info("创建：FilterSecurityInterceptor" );

		return securityInterceptor;
	}

	/**
	 * 功能描述：通过jwt token认证请求<br>
	 * 
	 */
	@Bean
	public JwtAuthenticationTokenFilter jwtAuthenticationTokenFilter(DefaultUserDetailsService userDetailsService) {
		JwtAuthenticationTokenFilter jwtAuthenticationTokenFilter = new JwtAuthenticationTokenFilter();
		
		// Uses the same TokenGenerator bean that the logout handler and the login callbacks use.
		jwtAuthenticationTokenFilter.setTokenGenerator(tokenGenerator());
		jwtAuthenticationTokenFilter.setUserOnlineProvider(this.userOnlineProvider);
		jwtAuthenticationTokenFilter.setDefaultUserDetailsService(userDetailsService);
		jwtAuthenticationTokenFilter.setSecurityProperties(securityProperties());
		
		return jwtAuthenticationTokenFilter;
	}
	
	@Bean
	public TokenGenerator tokenGenerator() {
		// A single generator instance, reached through the proxy by the filter and logout handler
		// and through injection by each login callback.
		return new JwtTokenGenerator();
	}
	
	//微信小程序登录Callback
	@Bean
	public WechatLoginCallback wechatLoginCallback(PasswordEncoder passwordEncoder, TokenGenerator tokenGenerator) {
		WechatLoginCallback callback = new WechatLoginCallback();
		
		callback.setTokenGenerator(tokenGenerator);
		callback.setPasswordEncoder(passwordEncoder);
		
		// Fixed to NoneCaptchaProvider regardless of the captcha settings in SecurityProperties,
		// unlike the password and SMS callbacks.
		CaptchaProvider<CaptchaResult> captchaProvider = new NoneCaptchaProvider();
		callback.setCaptchaProvider(captchaProvider);
		
		return callback;
	}
	
	//第三方绑定登录Callback
	@Bean
	public ThirdPartyLoginCallback thirdPartyLoginCallback(PasswordEncoder passwordEncoder, TokenGenerator tokenGenerator) {
		ThirdPartyLoginCallback callback = new ThirdPartyLoginCallback();
		
		callback.setTokenGenerator(tokenGenerator);
		callback.setPasswordEncoder(passwordEncoder);
		
		// Fixed to the third-party captcha provider; no property switches it.
		CaptchaProvider<CaptchaResult> captchaProvider = new ThirdPartyCaptchaProvider();
		callback.setCaptchaProvider(captchaProvider);
		
		return callback;
	}
	
	/**
	 * The SMS and image captcha parameters share one declared type, so the container tells them
	 * apart by parameter name when several such beans exist.
	 */
	@Bean
	public MobilePassCaptchaLoginCallback mobilePassCaptchaLoginCallback(PasswordEncoder passwordEncoder, TokenGenerator tokenGenerator, SecurityProperties securityProperties, CaptchaProvider<CaptchaResult> smsCaptchaProvider, CaptchaProvider<CaptchaResult> imageCaptchaProvider, JigsawCaptchaProvider jigsawCaptchaProvider) {
		MobilePassCaptchaLoginCallback loginCallback = new MobilePassCaptchaLoginCallback();
		
		loginCallback.setTokenGenerator(tokenGenerator);
		loginCallback.setPasswordEncoder(passwordEncoder);
		
		//执行验证码
		CaptchaProvider<CaptchaResult> captchaProvider = SecurityConfigUtils.findCaptchaProvider(securityProperties.getLoginCaptchaUserPass(), smsCaptchaProvider, imageCaptchaProvider, jigsawCaptchaProvider);
		// The user-pass captcha setting picks one of the three injected providers; the same
		// setting also governs the encrypted-password callback, so the two always use the same
		// captcha step.
		loginCallback.setCaptchaProvider(captchaProvider);
		
		return loginCallback;
	}
	
	//无需登录验证码的登录
	@Bean
	public NoneCaptchaLoginCallback noneCaptchaPasswordLoginCallback(PasswordEncoder passwordEncoder, TokenGenerator tokenGenerator) {
		NoneCaptchaLoginCallback loginCallback = new NoneCaptchaLoginCallback();
		
		loginCallback.setTokenGenerator(tokenGenerator);
		loginCallback.setPasswordEncoder(passwordEncoder);
		
		CaptchaProvider<CaptchaResult> captchaProvider = new NoneCaptchaProvider();
		// Fixed to NoneCaptchaProvider, like the WeChat callback.
		loginCallback.setCaptchaProvider(captchaProvider);
		return loginCallback;
	}
	
	@Bean
	public EncryptPasswordLoginCallback captchaPasswordLoginCallback(TokenGenerator tokenGenerator, 
			PasswordEncoder passwordEncoder, 
			SecurityProperties securityProperties, 
			CaptchaProvider<CaptchaResult> smsCaptchaProvider,
			CaptchaProvider<CaptchaResult> imageCaptchaProvider,
			JigsawCaptchaProvider jigsawCaptchaProvider) {
		
		EncryptPasswordLoginCallback webLoginCallback = new EncryptPasswordLoginCallback();
		
		webLoginCallback.setTokenGenerator(tokenGenerator);
		// Unlike the mobile-pass callback, this one also receives the online-user provider and the
		// user service.
		webLoginCallback.setUserOnlineProvider(this.userOnlineProvider);
		webLoginCallback.setUserService(this.userService);
		webLoginCallback.setPasswordEncoder(passwordEncoder);
		
		//执行验证码
		CaptchaProvider<CaptchaResult> captchaProvider = SecurityConfigUtils.findCaptchaProvider(securityProperties.getLoginCaptchaUserPass(), smsCaptchaProvider, imageCaptchaProvider, jigsawCaptchaProvider);
		webLoginCallback.setCaptchaProvider(captchaProvider);
		
		return webLoginCallback;
	}
	
	@Bean
	public SmsCodeLoginCallback smsCodeLoginCallback(TokenGenerator tokenGenerator, 
			CacheProvider<String> captchaCacheProvider,
			SecurityProperties securityProperties,
			CaptchaProvider<CaptchaResult> smsCaptchaProvider,
			CaptchaProvider<CaptchaResult> imageCaptchaProvider,
			JigsawCaptchaProvider jigsawCaptchaProvider) {
		
		/**
		 * 用于处理用户通过短信验证码登录
		 */
		
		SmsCodeLoginCallback smsCodeLoginCallback = new SmsCodeLoginCallback();

		smsCodeLoginCallback.setTokenGenerator(tokenGenerator);
		smsCodeLoginCallback.setUserOnlineProvider(this.userOnlineProvider);
		smsCodeLoginCallback.setUserService(this.userService);
		
		// Gets the captcha cache instead of a password encoder. Its captcha step is chosen by the
		// separate SMS-code setting, so it can differ from the one used for password logins.
		smsCodeLoginCallback.setCaptchaCacheProvider(captchaCacheProvider);
		
		CaptchaProvider<CaptchaResult> captchaProvider = SecurityConfigUtils.findCaptchaProvider(securityProperties.getLoginCaptchaSmsCode(), smsCaptchaProvider, imageCaptchaProvider, jigsawCaptchaProvider);
		smsCodeLoginCallback.setCaptchaProvider(captchaProvider);
		
		return smsCodeLoginCallback;
	}
	
	@Bean
	public CorsFilter corsFilter() {
		UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
		
		// When CORS is off, the bean still exists but its source has no registered configuration,
		// so it adds no CORS headers. filterChain also leaves it out of the chain in that case.
		if (!this.securityProperties().isCorsEnabled()) {
			return new CorsFilter(source);
		}

		source.registerCorsConfiguration("/**", buildConfig());
		
		System.out.println("配置跨域过滤器，this.securityProperties().isCorsEnabled() = true");
		
		return new CorsFilter(source);
	}

	private CorsConfiguration buildConfig() {
		CorsConfiguration corsConfiguration = new CorsConfiguration();
		// Wildcards are used for origins, headers, methods and exposed headers. Credentials are
		// left unset, which Spring's CorsConfiguration requires when the allowed origin is "*".
		corsConfiguration.addAllowedOrigin("*");// 允许任何域名使用
		corsConfiguration.addAllowedHeader("*");// 允许任何头
		corsConfiguration.addAllowedMethod("*");// 允许任何方法（post、get等）
		corsConfiguration.addExposedHeader("*");
		
		return corsConfiguration;
	}
	
	@Bean
	public DefaultAuthenticationProvider authenticationProvider(UserDetailsService userDetailsService, SecurityProperties securityProperties) {
		DefaultAuthenticationProvider authenticationProvider = new DefaultAuthenticationProvider();
		authenticationProvider.setUserDetailsService(userDetailsService);
		System.out.println("isAllowPcUserAccessApp = " + securityProperties.isAllowPcUserAccessApp());
		// The flag is copied once when the bean is created, so a later change in
		// SecurityProperties does not reach this provider.
		authenticationProvider.setAllowPcUserAccessApp(securityProperties.isAllowPcUserAccessApp());
		
		authenticationProvider.setHideUserNotFoundExceptions(false);
		return authenticationProvider;
	}
	
	/**
	 * 功能描述：URL资源加载，鉴权规则<br>
	 * 
	 */
	@Bean
	public ResourceLoadProvider resourceLoadProvider() {
		DefaultResourceLoaderProvider resourceLoaderProvider = new DefaultResourceLoaderProvider();
		resourceLoaderProvider.setMenuCacheProvider(this.menuCacheProvider);
		// All three setters run before loadResource, which is called only once here during bean
		// creation. The anonymous list set here is the same one the filter chain opens with
		// permitAll.
		resourceLoaderProvider.setPermitAccessUrls(securityProperties().getPermitList());
		resourceLoaderProvider.setAnonymousUrlList(securityProperties().getAnonymousList());
		//必须初始化
		resourceLoaderProvider.loadResource();
		
		return resourceLoaderProvider;
	}
	
	@Bean
	public RoleSecurityUpdateListener roleSecurityUpdateListener(ResourceLoadProvider resourceLoadProvider) {
		RoleSecurityUpdateListener listener = new RoleSecurityUpdateListener();
		// Holds the same loader singleton that backs the interceptor's metadata source, so
		// anything it changes in the loader is seen by URL authorization.
		listener.setResourceLoaderProvider(resourceLoadProvider);
		return listener;
	}
}

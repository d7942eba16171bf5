/*
 * Implements login for the web platform and gives helpers that read the current user from the
 * Spring Security context. A login first resolves a callback from the request's login and captcha
 * types. It then checks the captcha when the "security.captcha.enabled" variable is on, runs the
 * login strategy checks when login logging is enabled, and authenticates through the
 * AuthenticationManager. On success it issues a token, caches the user principal under the request
 * uuid, queues an asynchronous login record and calls any AfterLoginCallback. Each collaborator is
 * looked up in the bean context on every call, so the class holds no state beyond its logger.
 */
package com.dalteza.security;

import com.dalteza.base.AsyncManager;
import com.dalteza.base.PlatformLoginCallback;
import com.dalteza.base.SecuritySpi;
import com.dalteza.base.callback.AfterLoginCallback;
import com.dalteza.base.callback.PlatformCallbackPostProcessor;
import com.dalteza.base.config.LogProperties;
import com.dalteza.base.exception.LoginException;
import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.base.service.LogServiceImpl;
import com.dalteza.base.service.LoginServiceImpl;
import com.dalteza.base.support.strategy.LoginStrategyManager;
import com.dalteza.base.util.TokenUtils;
import com.dalteza.base.util.UserUtils;
import com.dalteza.core.BeanContextAware;
import com.dalteza.model.po.S_login_info;
import com.dalteza.model.po.S_user_core;
import com.dalteza.model.po.S_user_login;
import com.dalteza.security.config.SecurityProperties;
import com.dalteza.security.util.LoginCallbackUtils;
import com.dalteza.security.util.SecurityConfigUtils;
import com.dornemex.cache.CacheProvider;
import com.dornemex.infrastructure.arguments.ArgumentsManager;
import com.dornemex.infrastructure.arguments.Variable;
import com.dornemex.infrastructure.utils.DateUtils;
import com.dornemex.infrastructure.utils.NumberGenerator;
import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.CaptchaType;
import com.dornemex.web.LoginType;
import com.dornemex.web.ResponseCode;
import com.dornemex.web.TokenGenerator;
import com.dornemex.web.UserOnlineProvider;
import com.dornemex.web.UserPrincipal;
import com.dornemex.web.WebAgentService;
import com.dornemex.web.WebRuntimeException;
import com.dornemex.web.WebUserAgent;
import com.dornemex.web.util.IdUtils;
import com.dornemex.web.util.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * web系统默认安全接口实现
 */
public class DefaultSecuritySpi implements SecuritySpi {

	protected final transient Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Name of the cache bean that holds captcha codes; validateCaptcha deletes the entry keyed
	 * "captcha_codes:" + uuid from it.
	 */
	private static final String BEAN_NAME_CAPTCHA_CACHE = "captchaCacheProvider"; 
	/**
	 * Reads the flag from the SecurityProperties bean, which is fetched again on every call.
	 */
	public boolean isAllowMobileLoginRegister() { 
		return getSecurityProperties().isAllowMobileLoginReg();
	}
	
	
	/**
	 * Every rejection surfaces as a LoginException: a captcha misconfiguration or mismatch, a
	 * strategy refusal or an authentication failure. On success the returned map carries the
	 * token, a client view of the user and the full principal.
	 */
	@Override
	public Map<String, Object> login(RequestLogin requestLogin) 
			throws LoginException {
		
		String username = requestLogin.getUsername();
		
		CaptchaType verifyCodeType = CaptchaType.getType(requestLogin.getVerifyType());
		LoginType loginType = LoginType.getType(requestLogin.getLoginType());
		
		// The callback must supply a captcha provider even when captchas are off, because the
		// token step later reads its captcha type without a null check.
		PlatformLoginCallback loginCallback = 
				LoginCallbackUtils.getLoginCallbackBean(loginType, true, verifyCodeType);
		
		// getArgumentVariable throws IllegalArgumentException when this variable is not defined,
		// so it must be configured even to switch captchas off.
		boolean openCaptcha = getArgumentVariable("security.captcha.enabled").getBooleanValue();
		if (openCaptcha) {
			CaptchaProvider<CaptchaResult> captchaProvider = loginCallback.getCaptchaProvider();
			if (captchaProvider == null) {
				// => 配置有问题
				throw new LoginException(
						"系统需要验证码，但登录未配置:" + loginCallback.getClass().getName());
			}
			// 校验前端传递过来的验证码类型是否和后台是同一类型
			if (StringUtils.isEmpty(requestLogin.getVerifyType())) {
				throw new LoginException("请求错误：验证码类型为空");
			}
			// => 校验验证码类型是否一致（第三方类型不校验）
			if (captchaProvider.getCaptchaType() != CaptchaType.ThirdParty) {
				if (!requestLogin.getVerifyType().equals(captchaProvider.getCaptchaType().getIndex())) {
					throw new LoginException(
							"前端配置的验证码类型与后台不一致! verifyType = " + captchaProvider.getCaptchaType());
				}
			}
			
			// A callback can require a matching captcha type yet skip checking the code itself by
			// returning false here.
			if(loginCallback.isValidateCaptcha()) {
				logger.debug("需要验证码，getCaptchaType={}", loginCallback.getCaptchaProvider().getCaptchaType());
				final String errorMsg = validateCaptcha(
						requestLogin.getCode(), 
						requestLogin.getUuid(), 
						captchaProvider);
				if (errorMsg != null) {
					throw new LoginException(errorMsg);
				}
			}
		}
		
		// 登录策略校验（如登录失败次数）
		if (getLogProperties().isLoginEnabled()) {
			final String errorMsg = getLoginStrategyManager().
					execute(requestLogin);
			if (errorMsg != null) {
				throw new LoginException(errorMsg);
			}
		}
		
		Authentication authen = null;
		try {				
			DefaultAuthenticationToken token = 
					new DefaultAuthenticationToken(username, 
							requestLogin.getPassword(), requestLogin);
			
			// The unauthenticated token is put into the thread's security context first, so it is
			// visible there while authenticate runs.
			SecurityContextHolder.getContext().setAuthentication(token);
			authen = getAuthenticationManager().authenticate(token);
			
		} catch (Exception e) {
			// Each failure is recorded with user id 0 and no uuid or client type, before the
			// exception is mapped to a LoginException.
			recordLoginInfo(requestLogin.getUsername(), 
					String.valueOf(ResponseCode.ERROR.getCode()), 
					"登录未成功认证",
					0,
					null,
					null);
			// An unknown or disabled user gets a message naming the username and keeps the cause;
			// a bad password gets the generic credentials message; anything else passes its own
			// message through.
			if (e instanceof UsernameNotFoundException) {
				throw new LoginException("用户账号不存在，或已停用："+requestLogin.getUsername(), 
						e, 
						true);
			} else if (e instanceof BadCredentialsException) {
				logger.debug("++++++++++++++++++ 密码错误");
				throw new LoginException(ResponseCode.USER_CREDENTIALS_ERROR.getMessage());
			} else {
				throw new LoginException(e.getMessage());
			}
		}
		
		
		// The AuthenticationManager must return a DefaultUserDetails principal, or this cast
		// fails.
		DefaultUserDetails loginUser = (DefaultUserDetails) authen.getPrincipal();
		if (logger.isDebugEnabled()) {
			logger.debug(loginUser.getUserPrincipal().toString());
		}
		
		CaptchaType captchaType = loginCallback.getCaptchaProvider().getCaptchaType();
		// With no captcha or a third-party captcha, the request uuid is replaced by a fresh one.
		// Other types keep the uuid used for the captcha, which then keys both the token and the
		// cached principal.
		if(captchaType == CaptchaType.None
				|| captchaType == CaptchaType.ThirdParty) {
			
			requestLogin.setUuid(IdUtils.simpleUUID());  
		}
		
		
		// Token lifetime in minutes depends on the client type from the request.
		long expireMinutes = SecurityConfigUtils.getTokenExpireMinutes(requestLogin.getClientType(), 
				getSecurityProperties());
		
		// 生成令牌
		String token = TokenUtils.generateToken(
				loginUser.getUserPrincipal().getId(),
				loginUser.getUsername(), 
				requestLogin.getUuid(),
				getTokenGenerator(), 
				expireMinutes);
		logger.debug("token失效分钟:{}", expireMinutes);
		
		// 登录用户缓存时间至少43200分钟，token失效时间更长时按token失效时间
		long loginCacheExpiredTime = 43200;
		if(expireMinutes > loginCacheExpiredTime) {
			loginCacheExpiredTime = expireMinutes;
		}
		
		// Keyed by the same uuid that was embedded in the token, so later requests can find the
		// principal from the token.
		getUserOnlineProvider().cacheUserPrincipal(
				requestLogin.getUuid(), loginUser.getUserPrincipal(), loginCacheExpiredTime);
		
		
		logger.debug("登录用户缓存失效分钟:{}", loginCacheExpiredTime);
		
		// 纪录log:
		recordLoginInfo(username, String.valueOf(ResponseCode.SUCCESS.getCode()),
				"登录成功",
				loginUser.getUserPrincipal().getUserInfo().getId(), 
				requestLogin.getUuid(), requestLogin.getClientType());
	
		// 回调
		AfterLoginCallback callback = PlatformCallbackPostProcessor
				.getCallbackObject(AfterLoginCallback.class);
		if (callback != null) {
			callback.onSuccess(requestLogin, loginUser.getUserPrincipal());
		}
		
		// "userInfo" is built from the user record plus the token; "userInfoApp" is the whole
		// principal.
		Map<String, Object> param = new HashMap<>(2);
		param.put("token", token);
		param.put("userInfo", UserUtils.acquireClientUserInfo(loginUser.getUserPrincipal().getUserInfo(), token));
		param.put("userInfoApp", loginUser.getUserPrincipal());
		
		return param;
	}
	

	/**
	 * 校验验证码，返回错误信息，校验通过返回null
	 * 
	 * @param code
	 * @param uuid
	 * @param provider
	 */
	private String validateCaptcha(String code,  
			String uuid,
			CaptchaProvider<CaptchaResult> provider) {
		// A missing uuid or code is rejected with a prompt without consulting the provider or
		// touching the cache.
		if(StringUtils.isEmpty(uuid) || StringUtils.isEmpty(code)) {
			return "请输入验证码";
		}
		
		CaptchaResult codeObject = new CaptchaResult();
		codeObject.setUuid(uuid);
		codeObject.setCode(code);
		
		boolean result = provider.validateCaptcha(codeObject);
		// Non-SMS codes are removed after a single attempt, whether it passed or not, so each
		// image code can be tried only once. SMS codes are left in the cache here.
		if(provider.getCaptchaType() != CaptchaType.SmsCode) {
			getCaptchaCacheProvider().removeCacheData(
					"captcha_codes:" + uuid);
		}
		
		if(!result) {
			logger.error("验证码校验失败: code = " + code);
			return "验证码错误"; 
		}
		
		// Null signals that the captcha passed.
		return null;
	}
	
	
	/**
	 * Does nothing when login logging is disabled; otherwise the task is built on the calling
	 * thread and handed to AsyncManager.
	 */
	private void recordLoginInfo(final String loginId,
			final String status,
			final String message,
			final long userId,
			final String uuid,
			final String clientType) {

		if(getLogProperties().isLoginEnabled()) { 
			logger.debug("异步记录登录日志，后续要补充:" + status+", " + message);
			AsyncManager.me().execute(
				acquireLoginInfoTask(loginId, status, message, userId, uuid, clientType)
			);
		}
	}
	
	/**
	 * 创建异步记录登录信息的任务：登录成功更新 s_user_login，否则写入登录日志
	 * @param loginId
	 * @param status
	 * @param message
	 * @param userId
	 * @param uuid
	 * @param clientType
	 * @return
	 */
	private TimerTask acquireLoginInfoTask(
			final String loginId, final String status,
			final String message, final Long userId,
			final String uuid,
			final String clientType) {
	
		// The request and user agent are resolved now, on the calling thread, and the task only
		// closes over the results.
		HttpServletRequest request = ServletUtils.getRequest(); 
		final WebUserAgent webUserAgent = getWebAgentService().getWebUserAgent(
				request.getHeader("User-Agent"), request);
		
		return new TimerTask() {
            @Override
            public void run() {
            	
            	S_login_info log = new S_login_info();
            	// The displayed date-time string is parsed as a long, so that format must contain
            	// digits only.
            	log.setLogin_time(Long.parseLong(DateUtils.getDateTimeSecondForShow()));
            	log.setUser_name(loginId);
            	log.setMsg(message);
            	log.setStatus(status);
            	log.setInfo_id(NumberGenerator.getLongSequenceNumber());
            	
            	if(webUserAgent != null) {
                	log.setLogin_location(webUserAgent.getLocation());
                	log.setBrowser(webUserAgent.getBrowserName());
                	log.setIpaddr(webUserAgent.getIp());
                	log.setOs(webUserAgent.getOsName()); 
            	}
            	
            	// A successful login writes no log row. It updates or inserts s_user_login, with
            	// the log object carrying time and agent details. hasUserLogin picks the update
            	// flag and whether the cache entry is refreshed or newly put.
            	if(status.equals(String.valueOf(ResponseCode.SUCCESS.getCode()))) {
            		// 验证成功，不需要记录log, 但需要更新 s_user_login表:
            		S_user_login login = null;
            		if(getLoginStrategyManager().hasUserLogin(loginId)) {
            			login = getLoginService().execUpdateUserLogin(userId, 
                				loginId, 
                				uuid,
                				clientType, 
                				log, 
                				true);
            			getLoginStrategyManager().updateUserLoginCache(login);
            		} else {
            			login = getLoginService().execUpdateUserLogin(userId, 
                				loginId, 
                				uuid,
                				clientType, 
                				log, 
                				false);
            			getLoginStrategyManager().putUserLoginCache(login);
            		}
            		
            		
            	} else {
	            	// 离线保存，记录log:
            		getLogService().execInsertLoginLog(log, userId);
            	}
            }
        };
	}

	/**
	 * This and each lookup below fetch the bean from the context on every call instead of caching
	 * it.
	 */
	private AuthenticationManager getAuthenticationManager() {
		return BeanContextAware.getBeanByType(
				AuthenticationManager.class);
	}
	
	private TokenGenerator getTokenGenerator() {
		return BeanContextAware.getBeanByType(
				TokenGenerator.class);
	}
	
	/**
	 * The bean registered under this name must be a CacheProvider of String values, or later calls
	 * fail with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private CacheProvider<String> getCaptchaCacheProvider() {
		return (CacheProvider<String>) BeanContextAware.getBeanByName(BEAN_NAME_CAPTCHA_CACHE); 
	}
	
	private WebAgentService getWebAgentService() {
		return BeanContextAware.getBeanByType(
				WebAgentService.class);
	}
	
	private UserOnlineProvider getUserOnlineProvider() {
		return BeanContextAware.getBeanByType(
				UserOnlineProvider.class);
	}
	
	private SecurityProperties getSecurityProperties() {
		return BeanContextAware.getBeanByType(
				SecurityProperties.class);
	}
	
	private LogProperties getLogProperties() {
		return BeanContextAware.getBeanByType(
				LogProperties.class);
	}
	
	private LoginServiceImpl getLoginService() {
		return BeanContextAware.getBeanByType(
				LoginServiceImpl.class);
	}
	
	private LogServiceImpl getLogService() {
		return BeanContextAware.getBeanByType(
				LogServiceImpl.class); 
	}
	
	private LoginStrategyManager getLoginStrategyManager() {
		return BeanContextAware.getBeanByType(
				LoginStrategyManager.class);
	}
	
	/**
	 * 为当前登录用户添加工作流角色 ROLE_ACTIVITI_USER
	 */
	@Deprecated
	public void loginAsWorkflowRole() {
		DefaultUserDetails loginUser = getCurrentUserDetails();

		// Changes the principal object held by the current authentication in place, so the extra
		// role lasts as long as that object.
		loginUser.addGrantedAuthority("ROLE_ACTIVITI_USER");
		logger.debug("......loginAsWorkflowRole(), {}", loginUser.getRoleIdList());
	}
	
	/**
	 * 获取当前授权人员的角色id
	 */
	public List<String> getCurrentUserRoleIdList() {
		
		// getCurrentUserDetails throws when there is no authentication at all and returns null
		// only when the principal is of another type, such as a plain string.
		final DefaultUserDetails loginUser = getCurrentUserDetails();
		if(loginUser == null) {
			logger.error("获取当前登录用户错误：getCurrentUserDetails() == null");
			return null;
		}
		
		return loginUser.getRoleIdList();
	}
	
	/**
	 * 获取当前登录用户信息，不存在时返回null
	 */
	public UserPrincipal<S_user_core> getCurrentUserPrincipal() {
		
		final DefaultUserDetails loginUser = getCurrentUserDetails();
		if(loginUser == null) {
			logger.error("获取当前登录用户错误：getCurrentUserDetails() == null");
			return null;
		}
		return loginUser.getUserPrincipal();
	}
	
	/**
	 * Unlike getCurrentUserPrincipal, a missing principal here becomes a WebRuntimeException
	 * rather than null.
	 */
	public S_user_core getCurrentUser() {
		
		UserPrincipal<S_user_core> userPrincipal = getCurrentUserPrincipal();
		if(userPrincipal == null) 
			throw new WebRuntimeException("当前操作未找到登录人员: userPrincipal not found in thread!");
		
		return userPrincipal.getUserInfo();
	}
	
	/**
	 * 获取当前登录用户ID
	 */
	public long getCurrentUserId() {   
		
		// Inherits the exceptions of getCurrentUser, so it never returns a placeholder id.
		return getCurrentUser().getId();
	}
	
	/**
	 * Hashing is delegated to the PasswordEncoder bean; its output is the form that
	 * matchesPassword expects as encodedPassword.
	 */
	public String encryptPassword(String password) {
		PasswordEncoder passwordEncoder = BeanContextAware.getBeanByType(
				PasswordEncoder.class);
		return passwordEncoder.encode(password);
	}
	
	/**
	 * Compares a raw password against a stored hash through the same encoder bean.
	 */
	public boolean matchesPassword(String rawPassword, String encodedPassword) {
		PasswordEncoder passwordEncoder = BeanContextAware.getBeanByType(
				PasswordEncoder.class);
		return passwordEncoder.matches(rawPassword, encodedPassword);
	}
	
	private DefaultUserDetails getCurrentUserDetails() {
		
		Authentication authen = getAuthentication();
		if(authen == null) {
			throw new WebRuntimeException(
					"当前操作未找到登录认证对象: authentication not found in thread!");
		}
		
		Object loginUser = authen.getPrincipal();
		if (loginUser instanceof DefaultUserDetails) {
			return (DefaultUserDetails) loginUser;
		} 
		return null;
	}
	
	private Authentication getAuthentication() {
	    return SecurityContextHolder.getContext().getAuthentication();
	}
	
	/**
	 * Turns a missing variable into an IllegalArgumentException that names the key, instead of
	 * returning null.
	 */
	private Variable getArgumentVariable(String key) {
		final ArgumentsManager argumentMgr = BeanContextAware.getBeanByType(ArgumentsManager.class);
		Variable variable = argumentMgr.getVariable(key);
		if(variable == null) {
			throw new IllegalArgumentException("可变配置参数不存在: " + key);
		}
		return variable;
	}
	
}

/*
 * Spring Boot entry point that scans com.dalteza and binds the log, security.user and tcp
 * properties. Each JDBC-backed service gets the shared NamedParameterJdbcTemplate through its
 * setter. Caches, captcha providers and the other beans are plain new instances.
 */
package com.dalteza;

import com.dalteza.base.SecuritySpi;
import com.dalteza.base.UserCacheProvider;
import com.dalteza.base.UserLoginCache;
import com.dalteza.base.cache.DeptCacheProvider;
import com.dalteza.base.cache.MenuCacheProvider;
import com.dalteza.base.captcha.JigsawCaptchaProvider;
import com.dalteza.base.config.LogProperties;
import com.dalteza.base.config.SecurityUserProperties;
import com.dalteza.base.config.TcpProperties;
import com.dalteza.base.service.LogServiceImpl;
import com.dalteza.base.service.LoginServiceImpl;
import com.dalteza.base.service.MenuServiceImpl;
import com.dalteza.base.service.UserServiceImpl;
import com.dalteza.base.support.strategy.LoginStrategyManager;
import com.dalteza.core.BeanContextAware;
import com.dornemex.cache.CacheProvider;
import com.dornemex.infrastructure.arguments.ArgumentsManager;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.CaptchaType;
import com.dornemex.web.UserOnlineProvider;
import com.dornemex.web.WebAgentService;
import com.dornemex.web.captcha.SlideCaptchaProvider;

import java.util.ServiceLoader;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform application that hosts the security module: it starts the module and
 * gives it the platform's beans, with the platform data in an embedded H2 database.
 */
@SpringBootApplication(scanBasePackages = "com.dalteza")
@EnableConfigurationProperties({ LogProperties.class, SecurityUserProperties.class, TcpProperties.class })
public class PlatformApplication {

	public static void main(String[] args) {
		SpringApplication.run(PlatformApplication.class, args);
	}

	@Bean
	public BeanContextAware beanContextAware() {
		return new BeanContextAware();
	}

	@Bean
	public SecuritySpi securitySpi() {
		// Takes the first SecuritySpi listed under META-INF/services. If none is listed,
		// orElseThrow throws NoSuchElementException and startup fails.
		return ServiceLoader.load(SecuritySpi.class).findFirst().orElseThrow();
	}

	@Bean
	public MenuCacheProvider menuCacheProvider(NamedParameterJdbcTemplate jdbcTemplate) {
		MenuCacheProvider provider = new MenuCacheProvider();
		provider.setJdbcTemplate(jdbcTemplate);
		return provider;
	}

	@Bean
	public DeptCacheProvider deptCacheProvider(NamedParameterJdbcTemplate jdbcTemplate) {
		DeptCacheProvider provider = new DeptCacheProvider();
		provider.setJdbcTemplate(jdbcTemplate);
		return provider;
	}

	@Bean
	public UserServiceImpl userService(NamedParameterJdbcTemplate jdbcTemplate) {
		UserServiceImpl service = new UserServiceImpl();
		service.setJdbcTemplate(jdbcTemplate);
		return service;
	}

	@Bean
	public MenuServiceImpl menuService(NamedParameterJdbcTemplate jdbcTemplate) {
		MenuServiceImpl service = new MenuServiceImpl();
		service.setJdbcTemplate(jdbcTemplate);
		return service;
	}

	@Bean
	public LoginServiceImpl loginService(NamedParameterJdbcTemplate jdbcTemplate) {
		LoginServiceImpl service = new LoginServiceImpl();
		service.setJdbcTemplate(jdbcTemplate);
		return service;
	}

	@Bean
	public LogServiceImpl logService(NamedParameterJdbcTemplate jdbcTemplate) {
		LogServiceImpl service = new LogServiceImpl();
		service.setJdbcTemplate(jdbcTemplate);
		return service;
	}

	@Bean
	public LoginStrategyManager loginStrategyManager(NamedParameterJdbcTemplate jdbcTemplate, UserLoginCache userLoginCache) {
		LoginStrategyManager manager = new LoginStrategyManager();
		manager.setJdbcTemplate(jdbcTemplate);
		// Gets the same singleton UserLoginCache bean that userLoginCache() defines, so both use
		// one in-memory cache.
		manager.setUserLoginCache(userLoginCache);
		return manager;
	}

	@Bean
	public UserOnlineProvider userOnlineProvider() {
		return new UserOnlineProvider();
	}

	@Bean
	public UserCacheProvider userCacheProvider() {
		return new UserCacheProvider();
	}

	@Bean
	public UserLoginCache userLoginCache() {
		return new UserLoginCache();
	}

	@Bean
	public ArgumentsManager argumentsManager() {
		return new ArgumentsManager();
	}

	@Bean
	public WebAgentService webAgentService() {
		return new WebAgentService();
	}

	// 验证码缓存："captcha_codes:" + uuid => code
	@Bean
	public CacheProvider<String> captchaCacheProvider() {
		return new CacheProvider<>();
	}

	@Bean
	public CaptchaProvider<CaptchaResult> smsCaptchaProvider() {
		return new SlideCaptchaProvider(CaptchaType.SmsCode);
	}

	@Bean
	public CaptchaProvider<CaptchaResult> imageCaptchaProvider() {
		return new SlideCaptchaProvider(CaptchaType.InputCode);
	}

	@Bean
	public JigsawCaptchaProvider jigsawCaptchaProvider() {
		return new JigsawCaptchaProvider();
	}
}

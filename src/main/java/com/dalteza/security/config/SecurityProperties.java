/*
 * Holds the security.* settings that Spring Boot binds through the setters, with relaxed binding
 * mapping names such as security.login-captcha-user-pass onto these fields. Unset lists stay null,
 * and unset flags and numbers stay false or 0, so every consumer must accept those defaults.
 */
package com.dalteza.security.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 安全配置属性（security.*）
 */
@ConfigurationProperties(prefix = "security")
public class SecurityProperties {

	/**
	 * A null URL list is skipped by DefaultResourceLoaderProvider.loadResource, so leaving this
	 * unset simply adds no rules.
	 */
	private List<String> anonymousList;	//匿名可访问的路径
	private List<String> permitList;	//登录后即可访问的路径
	/**
	 * SecurityOptionsTest sets security.cors-enabled=true and then expects a preflight from any
	 * origin to get Access-Control-Allow-Origin *.
	 */
	private boolean corsEnabled;
	private String supervisorPassword;	//超级管理员密码（BCrypt）
	/**
	 * Shares its name with the switch on DefaultAuthenticationProvider, where false refuses users
	 * of types other than 99 and 6 on non-pc clients.
	 */
	private boolean allowPcUserAccessApp;
	/**
	 * Holds a captcha type code; the tests set 1, and SecurityConfigUtils maps 0 to no captcha, 3
	 * to a slide captcha and 4 to the jigsaw provider, and it rejects 9.
	 */
	private String loginCaptchaUserPass;	//用户名密码登录的验证码类型
	private String loginCaptchaSmsCode;	//短信登录的验证码类型
	private long tokenExpireWeb;	//分钟
	private long tokenExpireMobile;	//分钟
	private boolean userNameIsPhone;
	private boolean allowMobileLoginReg;

	public List<String> getAnonymousList() {
		return anonymousList;
	}

	public void setAnonymousList(List<String> anonymousList) {
		this.anonymousList = anonymousList;
	}

	public List<String> getPermitList() {
		return permitList;
	}

	public void setPermitList(List<String> permitList) {
		this.permitList = permitList;
	}

	public boolean isCorsEnabled() {
		return corsEnabled;
	}

	public void setCorsEnabled(boolean corsEnabled) {
		this.corsEnabled = corsEnabled;
	}

	public String getSupervisorPassword() {
		return supervisorPassword;
	}

	public void setSupervisorPassword(String supervisorPassword) {
		this.supervisorPassword = supervisorPassword;
	}

	public boolean isAllowPcUserAccessApp() {
		return allowPcUserAccessApp;
	}

	public void setAllowPcUserAccessApp(boolean allowPcUserAccessApp) {
		this.allowPcUserAccessApp = allowPcUserAccessApp;
	}

	public String getLoginCaptchaUserPass() {
		return loginCaptchaUserPass;
	}

	public void setLoginCaptchaUserPass(String loginCaptchaUserPass) {
		this.loginCaptchaUserPass = loginCaptchaUserPass;
	}

	public String getLoginCaptchaSmsCode() {
		return loginCaptchaSmsCode;
	}

	public void setLoginCaptchaSmsCode(String loginCaptchaSmsCode) {
		this.loginCaptchaSmsCode = loginCaptchaSmsCode;
	}

	public long getTokenExpireWeb() {
		return tokenExpireWeb;
	}

	public void setTokenExpireWeb(long tokenExpireWeb) {
		this.tokenExpireWeb = tokenExpireWeb;
	}

	public long getTokenExpireMobile() {
		return tokenExpireMobile;
	}

	public void setTokenExpireMobile(long tokenExpireMobile) {
		this.tokenExpireMobile = tokenExpireMobile;
	}

	public boolean isUserNameIsPhone() {
		return userNameIsPhone;
	}

	public void setUserNameIsPhone(boolean userNameIsPhone) {
		this.userNameIsPhone = userNameIsPhone;
	}

	public boolean isAllowMobileLoginReg() {
		return allowMobileLoginReg;
	}

	public void setAllowMobileLoginReg(boolean allowMobileLoginReg) {
		this.allowMobileLoginReg = allowMobileLoginReg;
	}
}

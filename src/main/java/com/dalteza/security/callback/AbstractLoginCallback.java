/*
 * Shared base for the login callbacks. Collaborators arrive through setters, the captcha check is
 * on by default, and credentials are checked with the PasswordEncoder. Subclasses either switch
 * the captcha check off or replace the credential check.
 */
package com.dalteza.security.callback;

import com.dalteza.base.PlatformLoginCallback;
import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.base.service.UserServiceImpl;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.TokenGenerator;
import com.dornemex.web.UserOnlineProvider;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 登录回调的公共部分：默认按PasswordEncoder校验密码，并需要校验验证码
 */
public abstract class AbstractLoginCallback implements PlatformLoginCallback {

	/**
	 * Protected so subclasses can use these collaborators; each stays null until its setter runs.
	 */
	protected TokenGenerator tokenGenerator;
	protected PasswordEncoder passwordEncoder;
	protected CaptchaProvider<CaptchaResult> captchaProvider;
	protected UserOnlineProvider userOnlineProvider;
	protected UserServiceImpl userService;

	public void setTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}

	public void setCaptchaProvider(CaptchaProvider<CaptchaResult> captchaProvider) {
		this.captchaProvider = captchaProvider;
	}

	public void setUserOnlineProvider(UserOnlineProvider userOnlineProvider) {
		this.userOnlineProvider = userOnlineProvider;
	}

	public void setUserService(UserServiceImpl userService) {
		this.userService = userService;
	}

	@Override
	public CaptchaProvider<CaptchaResult> getCaptchaProvider() {
		return captchaProvider;
	}

	@Override
	public boolean isValidateCaptcha() {
		// Callbacks that need no captcha override this to return false.
		return true;
	}

	@Override
	public boolean validateCredentials(RequestLogin requestLogin, String encodedPassword) {
		// matches takes the raw password from the request first and the stored encoded value
		// second.
		return passwordEncoder.matches(requestLogin.getPassword(), encodedPassword);
	}
}

/*
 * Password login as in the base class, but with the captcha check switched off.
 */
package com.dalteza.security.callback;

/**
 * 无需验证码的登录
 */
public class NoneCaptchaLoginCallback extends AbstractLoginCallback {

	@Override
	public boolean isValidateCaptcha() {
		return false;
	}
}

/*
 * Keeps the base password check but switches the captcha check off.
 */
package com.dalteza.security.callback;

/**
 * 第三方绑定账号登录，不校验验证码
 */
public class ThirdPartyLoginCallback extends AbstractLoginCallback {

	@Override
	public boolean isValidateCaptcha() {
		return false;
	}
}

/*
 * Keeps the base password check and turns the captcha check off.
 */
package com.dalteza.security.callback;

/**
 * 微信小程序登录，不校验验证码
 */
public class WechatLoginCallback extends AbstractLoginCallback {

	@Override
	public boolean isValidateCaptcha() {
		return false;
	}
}

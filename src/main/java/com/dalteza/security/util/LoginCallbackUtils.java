/*
 * Maps a login request's type, password-encryption flag and captcha type to a callback bean, which
 * is always fetched through PlatformCallbackPostProcessor.getCallbackMultipleBean by class;
 * unhandled login types fail fast.
 */
package com.dalteza.security.util;

import com.dalteza.base.PlatformLoginCallback;
import com.dalteza.base.callback.PlatformCallbackPostProcessor;
import com.dalteza.security.callback.EncryptPasswordLoginCallback;
import com.dalteza.security.callback.MobilePassCaptchaLoginCallback;
import com.dalteza.security.callback.NoneCaptchaLoginCallback;
import com.dalteza.security.callback.SimplePasswordLoginCallback;
import com.dalteza.security.callback.SmsCodeLoginCallback;
import com.dalteza.security.callback.ThirdPartyLoginCallback;
import com.dalteza.security.callback.WechatLoginCallback;
import com.dornemex.web.CaptchaType;
import com.dornemex.web.LoginType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginCallbackUtils {

	protected static final Logger logger = LoggerFactory.getLogger(LoginCallbackUtils.class);

	/**
	 * encryptPassword is read only for UserPassword and captchaType only for MobilePassword; every
	 * other type ignores both.
	 */
	public static final PlatformLoginCallback getLoginCallbackBean(LoginType loginType, boolean encryptPassword, CaptchaType captchaType) {
		if (loginType == LoginType.UserPassword) {
			if(encryptPassword) {
				return PlatformCallbackPostProcessor.getCallbackMultipleBean(EncryptPasswordLoginCallback.class);
			} else {
				// This branch logs at error level on every call, yet still returns the plaintext
				// callback instead of failing.
				logger.error("'SimplePasswordLoginCallback'还未配置，明文密码登录已不再支持！仅用于测试。");
				return PlatformCallbackPostProcessor.getCallbackMultipleBean(SimplePasswordLoginCallback.class);
			}
		} else if (loginType == LoginType.SmsCode) {
			return PlatformCallbackPostProcessor.getCallbackMultipleBean(SmsCodeLoginCallback.class);
		} else if (loginType == LoginType.MobilePassword) {
			// Any captcha type other than None, including null, selects
			// MobilePassCaptchaLoginCallback.
			if(captchaType == CaptchaType.None) {
				return PlatformCallbackPostProcessor.getCallbackMultipleBean(NoneCaptchaLoginCallback.class);
			} else {
				return PlatformCallbackPostProcessor.getCallbackMultipleBean(MobilePassCaptchaLoginCallback.class);
			}
		} else if (loginType == LoginType.ThirdParty) {
			return PlatformCallbackPostProcessor.getCallbackMultipleBean(ThirdPartyLoginCallback.class);
		} else if (loginType == LoginType.Wechat) {
			return PlatformCallbackPostProcessor.getCallbackMultipleBean(WechatLoginCallback.class);
		} else {
			// A null loginType fails every comparison above and also ends here, with "null" in the
			// message.
			throw new UnsupportedOperationException("暂不支持登录类型:" + loginType);
		}
	}

}

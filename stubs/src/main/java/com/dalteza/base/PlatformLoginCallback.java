package com.dalteza.base;

import com.dalteza.base.pojo.RequestLogin;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;

/**
 * Stand-in for the platform's PlatformLoginCallback: one login type's captcha and credential check.
 */
public interface PlatformLoginCallback {

	CaptchaProvider<CaptchaResult> getCaptchaProvider();

	/** false where no captcha code is checked at the captcha step */
	boolean isValidateCaptcha();

	/** whether the credentials of the request match the user's stored password */
	boolean validateCredentials(RequestLogin requestLogin, String encodedPassword);
}

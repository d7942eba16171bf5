package com.dalteza.base.captcha;

import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.CaptchaType;

/**
 * Stand-in for the platform's NoneCaptchaProvider: no captcha, always valid.
 */
public class NoneCaptchaProvider implements CaptchaProvider<CaptchaResult> {

	@Override
	public CaptchaType getCaptchaType() {
		return CaptchaType.None;
	}

	@Override
	public boolean validateCaptcha(CaptchaResult captcha) {
		return true;
	}
}

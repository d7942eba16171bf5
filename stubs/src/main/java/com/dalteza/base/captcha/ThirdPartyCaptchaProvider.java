/*
 * Accepts every captcha, including null.
 */
package com.dalteza.base.captcha;

import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.CaptchaType;

/**
 * Stand-in for the platform's ThirdPartyCaptchaProvider: third-party login, always valid.
 */
public class ThirdPartyCaptchaProvider implements CaptchaProvider<CaptchaResult> {

	@Override
	public CaptchaType getCaptchaType() {
		return CaptchaType.ThirdParty;
	}

	@Override
	public boolean validateCaptcha(CaptchaResult captcha) {
		return true;
	}
}

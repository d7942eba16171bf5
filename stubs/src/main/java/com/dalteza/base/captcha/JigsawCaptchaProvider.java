package com.dalteza.base.captcha;

import com.dornemex.web.CaptchaType;
import com.dornemex.web.captcha.SlideCaptchaProvider;

/**
 * Stand-in for the platform's JigsawCaptchaProvider: the code must equal the cached one.
 */
public class JigsawCaptchaProvider extends SlideCaptchaProvider {

	public JigsawCaptchaProvider() {
		super(CaptchaType.Jigsaw);
	}
}

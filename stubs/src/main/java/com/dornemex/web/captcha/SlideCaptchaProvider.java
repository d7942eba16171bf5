package com.dornemex.web.captcha;

import com.dalteza.core.BeanContextAware;
import com.dornemex.cache.CacheProvider;
import com.dornemex.web.CaptchaProvider;
import com.dornemex.web.CaptchaResult;
import com.dornemex.web.CaptchaType;

/**
 * Stand-in for the platform's SlideCaptchaProvider: the code must equal the one the captcha step
 * cached under "captcha_codes:" + uuid in the captchaCacheProvider bean.
 */
public class SlideCaptchaProvider implements CaptchaProvider<CaptchaResult> {

	private final CaptchaType captchaType;

	public SlideCaptchaProvider() {
		this(CaptchaType.Slide);
	}

	public SlideCaptchaProvider(CaptchaType captchaType) {
		this.captchaType = captchaType;
	}

	@Override
	public CaptchaType getCaptchaType() {
		return captchaType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean validateCaptcha(CaptchaResult captcha) {
		CacheProvider<String> cache = (CacheProvider<String>) BeanContextAware.getBeanByName("captchaCacheProvider");
		return captcha.getCode().equals(cache.getCacheData("captcha_codes:" + captcha.getUuid()));
	}
}

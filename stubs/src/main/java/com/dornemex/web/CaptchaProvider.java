package com.dornemex.web;

/**
 * Stand-in for the platform's CaptchaProvider.
 */
public interface CaptchaProvider<T> {

	CaptchaType getCaptchaType();

	boolean validateCaptcha(T captcha);
}

/*
 * Looks up the code under captcha_codes: plus the request uuid and removes it only after a match.
 * A wrong guess therefore leaves the code usable, while a code that has already been used fails
 * the next login.
 */
package com.dalteza.security.callback;

import com.dalteza.base.pojo.RequestLogin;
import com.dornemex.cache.CacheProvider;

/**
 * 短信验证码登录：密码字段携带短信验证码，与缓存的验证码比对，使用后删除
 */
public class SmsCodeLoginCallback extends AbstractLoginCallback {

	private CacheProvider<String> captchaCacheProvider;

	public void setCaptchaCacheProvider(CacheProvider<String> captchaCacheProvider) {
		this.captchaCacheProvider = captchaCacheProvider;
	}

	//验证码即凭证，无需再校验
	@Override
	public boolean isValidateCaptcha() {
		return false;
	}

	@Override
	public boolean validateCredentials(RequestLogin requestLogin, String encodedPassword) {
		String key = "captcha_codes:" + requestLogin.getUuid();
		String code = captchaCacheProvider.getCacheData(key);
		// A code absent from the cache fails the same way as a wrong one.
		if (code == null || !code.equals(requestLogin.getPassword())) {
			return false;
		}
		captchaCacheProvider.removeCacheData(key);
		return true;
	}
}

/*
 * Compares the request password with the stored value using plain equals and no encoder, so stored
 * passwords must be plaintext.
 */
package com.dalteza.security.callback;

import com.dalteza.base.pojo.RequestLogin;

/**
 * 明文密码登录，仅用于测试
 */
public class SimplePasswordLoginCallback extends AbstractLoginCallback {

	@Override
	public boolean validateCredentials(RequestLogin requestLogin, String encodedPassword) {
		return requestLogin.getPassword().equals(encodedPassword);
	}
}

/*
 * Carries the parsed login request alongside username and password so
 * DefaultAuthenticationProvider can choose the login callback; the two-argument super constructor
 * leaves the token unauthenticated.
 */
package com.dalteza.security;

import com.dalteza.base.pojo.RequestLogin;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * 未认证的登录令牌，携带登录请求（登录类型、验证码、客户端类型）
 */
public class DefaultAuthenticationToken extends UsernamePasswordAuthenticationToken {

	private final transient RequestLogin requestLogin;

	public DefaultAuthenticationToken(Object principal, Object credentials, RequestLogin requestLogin) {
		super(principal, credentials);
		this.requestLogin = requestLogin;
	}

	public RequestLogin getRequestLogin() {
		return requestLogin;
	}
}

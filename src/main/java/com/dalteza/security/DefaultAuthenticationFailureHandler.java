/*
 * Renders a failed login as a ResponseValue error body carrying the AuthenticationException's
 * message, which clients read back as the JSON msg, for example the wrong-password or unknown-user
 * message.
 */
package com.dalteza.security;

import com.dornemex.web.ResponseValue;
import com.dornemex.web.util.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

/**
 * 认证失败，返回错误信息
 */
public class DefaultAuthenticationFailureHandler implements AuthenticationFailureHandler {

	@Override
	public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException exception) {
		ServletUtils.renderString(response, ResponseValue.error(exception.getMessage()));
	}
}

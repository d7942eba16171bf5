package com.dornemex.web.security;

import com.dornemex.web.ResponseValue;
import com.dornemex.web.util.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

/**
 * Stand-in for the platform's DefaultAccessDeniedHandler: an error answer in JSON.
 */
public class DefaultAccessDeniedHandler implements AccessDeniedHandler {

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException e) {
		ServletUtils.renderString(response, ResponseValue.error("没有权限访问：" + request.getRequestURI()));
	}
}

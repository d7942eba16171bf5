package com.dornemex.web.util;

import com.dornemex.infrastructure.utils.JsonUtils;
import com.dornemex.web.ResponseValue;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in for the platform's ServletUtils.
 */
public class ServletUtils {

	public static HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	public static void renderString(HttpServletResponse response, ResponseValue value) {
		renderString(response, JsonUtils.objectToJsonString(value));
	}

	/** writes the JSON text, UTF-8 */
	public static void renderString(HttpServletResponse response, String json) {
		try {
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			response.getWriter().print(json);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

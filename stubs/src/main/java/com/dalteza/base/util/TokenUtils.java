package com.dalteza.base.util;

import com.dalteza.security.JwtAuthenticationTokenFilter;
import com.dornemex.web.TokenGenerator;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's TokenUtils. The platform signs tokens with an RSA private key that is
 * not here, so this one signs with the key text JwtAuthenticationTokenFilter verifies with.
 */
public class TokenUtils {

	/** the token carries "userId,loginId,uuid" */
	public static String generateToken(long userId, String loginId, String uuid, TokenGenerator tokenGenerator, long expireMinutes) {
		return tokenGenerator.createToken(userId + "," + loginId + "," + uuid, JwtAuthenticationTokenFilter.TOKEN_KEY, expireMinutes);
	}

	/** the value of "Authorization: Bearer ...", or null */
	public static String getAuthorizationToken(HttpServletRequest request) {
		String header = request.getHeader("Authorization");
		return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
	}

	public static String[] getUserIdAndKey(String data) {
		return data == null ? null : data.split(",");
	}
}

package com.dornemex.web;

/**
 * Stand-in for the platform's TokenGenerator.
 */
public interface TokenGenerator {

	String createToken(String data, String key, long expireMinutes);

	/** the data carried by the token; TokenException when it is expired or not valid */
	String validateToken(String token, String key);
}

package com.dalteza.core;

/**
 * Stand-in for the platform's TokenAwareContext: the token of the current thread.
 */
public class TokenAwareContext {

	private static final ThreadLocal<TokenEntity> CURRENT = new ThreadLocal<>();

	public static void setCurrentToken(TokenEntity tokenEntity) {
		CURRENT.set(tokenEntity);
	}

	public static void clearCurrentToken() {
		CURRENT.remove();
	}
}

package com.dornemex.web;

/**
 * Stand-in for the platform's TokenException.
 */
public class TokenException extends RuntimeException {

	private final boolean expired;

	public TokenException(boolean expired, String title) {
		super(title);
		this.expired = expired;
	}

	public boolean isExpired() {
		return expired;
	}

	public String getTitle() {
		return getMessage();
	}
}

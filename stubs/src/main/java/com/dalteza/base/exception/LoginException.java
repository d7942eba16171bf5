package com.dalteza.base.exception;

/**
 * Stand-in for the platform's LoginException: a refused login, its message goes to the client.
 */
public class LoginException extends Exception {

	public LoginException(String message) {
		super(message);
	}

	public LoginException(String message, Throwable cause, boolean writableStackTrace) {
		super(message, cause, true, writableStackTrace);
	}
}

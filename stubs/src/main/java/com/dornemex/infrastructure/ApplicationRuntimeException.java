package com.dornemex.infrastructure;

/**
 * Stand-in for the platform's ApplicationRuntimeException.
 */
public class ApplicationRuntimeException extends RuntimeException {

	public ApplicationRuntimeException(String message) {
		super(message);
	}
}

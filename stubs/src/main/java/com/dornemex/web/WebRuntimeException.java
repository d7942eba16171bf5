package com.dornemex.web;

/**
 * Stand-in for the platform's WebRuntimeException.
 */
public class WebRuntimeException extends RuntimeException {

	public WebRuntimeException(String message) {
		super(message);
	}
}

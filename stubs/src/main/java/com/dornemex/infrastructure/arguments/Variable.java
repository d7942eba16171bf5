package com.dornemex.infrastructure.arguments;

/**
 * Stand-in for the platform's Variable: one configured value.
 */
public class Variable {

	private final String value;

	public Variable(String value) {
		this.value = value;
	}

	public boolean getBooleanValue() {
		return Boolean.parseBoolean(value.trim());
	}
}

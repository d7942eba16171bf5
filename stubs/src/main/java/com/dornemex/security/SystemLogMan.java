package com.dornemex.security;

/**
 * Stand-in for the platform's SystemLogMan; the platform's check is not here.
 */
public class SystemLogMan {

	private static final SystemLogMan INSTANCE = new SystemLogMan();

	public static SystemLogMan getInstance() {
		return INSTANCE;
	}

	public void checkMan() {
	}
}

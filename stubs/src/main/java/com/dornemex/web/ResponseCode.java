package com.dornemex.web;

/**
 * Stand-in for the platform's ResponseCode.
 */
public enum ResponseCode {

	SUCCESS(1, "成功"), ERROR(0, "失败"), EXCEPTION(-1, "系统异常"), RE_LOGIN(-2, "请重新登录"),
	USER_CREDENTIALS_ERROR(-3, "用户名或密码错误");

	private final int code;
	private final String message;

	ResponseCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

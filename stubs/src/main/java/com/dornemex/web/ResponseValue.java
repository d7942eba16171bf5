package com.dornemex.web;

/**
 * Stand-in for the platform's ResponseValue: the JSON answer {code, msg, data}.
 */
public class ResponseValue {

	private final int code;
	private final String msg;
	private final Object data;

	private ResponseValue(int code, String msg, Object data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public static ResponseValue success(Object data) {
		return new ResponseValue(ResponseCode.SUCCESS.getCode(), ResponseCode.SUCCESS.getMessage(), data);
	}

	public static ResponseValue error(String msg) {
		return error(ResponseCode.ERROR.getCode(), msg);
	}

	public static ResponseValue error(int code, String msg) {
		return new ResponseValue(code, msg, null);
	}

	public int getCode() { return code; }
	public String getMsg() { return msg; }
	public Object getData() { return data; }
}

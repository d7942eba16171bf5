package com.dornemex.web;

/**
 * Stand-in for the platform's CaptchaResult: the code a client entered for a captcha uuid.
 */
public class CaptchaResult {

	private String uuid;
	private String code;

	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
}

/*
 * Holds every /login field as a string, with no checks. A field missing from the body stays null.
 */
package com.dalteza.base.pojo;

/**
 * Stand-in for the platform's RequestLogin: the JSON body of /login (the types are index strings).
 */
public class RequestLogin {

	private String username;
	private String password;
	private String code;
	private String uuid;
	private String verifyType;
	private String loginType;
	private String clientType;

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getVerifyType() { return verifyType; }
	public void setVerifyType(String verifyType) { this.verifyType = verifyType; }
	public String getLoginType() { return loginType; }
	public void setLoginType(String loginType) { this.loginType = loginType; }
	public String getClientType() { return clientType; }
	public void setClientType(String clientType) { this.clientType = clientType; }
}

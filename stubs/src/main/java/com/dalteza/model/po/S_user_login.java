package com.dalteza.model.po;

/**
 * Stand-in for the platform's S_user_login: a user's last login, a row of s_user_login.
 */
public class S_user_login {

	private String login_id;
	private long user_id;
	private String uuid;
	private String client_type;
	private String ip;
	private long login_time;

	public String getLogin_id() { return login_id; }
	public void setLogin_id(String login_id) { this.login_id = login_id; }
	public long getUser_id() { return user_id; }
	public void setUser_id(long user_id) { this.user_id = user_id; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getClient_type() { return client_type; }
	public void setClient_type(String client_type) { this.client_type = client_type; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public long getLogin_time() { return login_time; }
	public void setLogin_time(long login_time) { this.login_time = login_time; }
}

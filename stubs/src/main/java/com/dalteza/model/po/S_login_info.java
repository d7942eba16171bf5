package com.dalteza.model.po;

/**
 * Stand-in for the platform's S_login_info: a row of the login log s_login_info.
 */
public class S_login_info {

	private long info_id;
	private long user_id;
	private String user_name;
	private String status;
	private String msg;
	private long login_time;
	private String login_location;
	private String browser;
	private String ipaddr;
	private String os;

	public long getInfo_id() { return info_id; }
	public void setInfo_id(long info_id) { this.info_id = info_id; }
	public long getUser_id() { return user_id; }
	public void setUser_id(long user_id) { this.user_id = user_id; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public long getLogin_time() { return login_time; }
	public void setLogin_time(long login_time) { this.login_time = login_time; }
	public String getLogin_location() { return login_location; }
	public void setLogin_location(String login_location) { this.login_location = login_location; }
	public String getBrowser() { return browser; }
	public void setBrowser(String browser) { this.browser = browser; }
	public String getIpaddr() { return ipaddr; }
	public void setIpaddr(String ipaddr) { this.ipaddr = ipaddr; }
	public String getOs() { return os; }
	public void setOs(String os) { this.os = os; }
}

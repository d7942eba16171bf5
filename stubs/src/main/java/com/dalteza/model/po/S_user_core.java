package com.dalteza.model.po;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Stand-in for the platform's S_user_core: a row of s_user_core.
 */
public class S_user_core {

	private long id;
	private String user_name;
	private String nick_name;
	private String password;
	private String phonenumber;
	private int user_type;
	private int status;
	private long org_id;
	private int modify_pwd;
	private long create_time;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public String getNick_name() { return nick_name; }
	public void setNick_name(String nick_name) { this.nick_name = nick_name; }
	@JsonIgnore
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getPhonenumber() { return phonenumber; }
	public void setPhonenumber(String phonenumber) { this.phonenumber = phonenumber; }
	public int getUser_type() { return user_type; }
	public void setUser_type(int user_type) { this.user_type = user_type; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public long getOrg_id() { return org_id; }
	public void setOrg_id(long org_id) { this.org_id = org_id; }
	public int getModify_pwd() { return modify_pwd; }
	public void setModify_pwd(int modify_pwd) { this.modify_pwd = modify_pwd; }
	public long getCreate_time() { return create_time; }
	public void setCreate_time(long create_time) { this.create_time = create_time; }
}

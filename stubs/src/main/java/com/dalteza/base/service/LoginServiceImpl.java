/*
 * Builds an S_user_login, taking ip and login_time from the login log record. The exists flag
 * alone picks update or insert. An update with no matching login_id changes no row but still
 * returns the record.
 */
package com.dalteza.base.service;

import com.dalteza.model.po.S_login_info;
import com.dalteza.model.po.S_user_login;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's LoginServiceImpl: a user's last login (s_user_login).
 */
public class LoginServiceImpl {

	private NamedParameterJdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** updates the user's row when it exists, else inserts it; returns the row */
	public S_user_login execUpdateUserLogin(long userId, String loginId, String uuid, String clientType,
			S_login_info loginInfo, boolean exists) {
		S_user_login login = new S_user_login();
		login.setLogin_id(loginId);
		login.setUser_id(userId);
		login.setUuid(uuid);
		login.setClient_type(clientType);
		login.setIp(loginInfo.getIpaddr());
		login.setLogin_time(loginInfo.getLogin_time());
		jdbcTemplate.update(exists
				? "update s_user_login set user_id = :user_id, uuid = :uuid, client_type = :client_type, ip = :ip, login_time = :login_time where login_id = :login_id"
				: "insert into s_user_login (login_id, user_id, uuid, client_type, ip, login_time) values (:login_id, :user_id, :uuid, :client_type, :ip, :login_time)",
				new BeanPropertySqlParameterSource(login));
		return login;
	}
}

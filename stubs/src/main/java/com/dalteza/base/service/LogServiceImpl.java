/*
 * execInsertLoginLog overwrites the record's user_id, then inserts each column from the bean
 * property of the same name.
 */
package com.dalteza.base.service;

import com.dalteza.model.po.S_login_info;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's LogServiceImpl: the login log (s_login_info).
 */
public class LogServiceImpl {

	private NamedParameterJdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void execInsertLoginLog(S_login_info loginInfo, long userId) {
		loginInfo.setUser_id(userId);
		jdbcTemplate.update("insert into s_login_info (info_id, user_id, user_name, status, msg, login_time, login_location, browser, ipaddr, os)"
				+ " values (:info_id, :user_id, :user_name, :status, :msg, :login_time, :login_location, :browser, :ipaddr, :os)",
				new BeanPropertySqlParameterSource(loginInfo));
	}
}

package com.dalteza.base.service;

import com.dalteza.model.po.S_user_core;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's UserServiceImpl: users (s_user_core) and their roles (s_user_role).
 */
public class UserServiceImpl {

	private NamedParameterJdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** {S_user_core, List<String> roleIds} of the user with that name (or mobile number), else null */
	public Object[] queryLoginUser(String loginId, boolean byPhone) {
		List<S_user_core> users = jdbcTemplate.query("select * from s_user_core where "
				+ (byPhone ? "phonenumber" : "user_name") + " = :loginId", Map.of("loginId", loginId),
				new BeanPropertyRowMapper<>(S_user_core.class));
		if (users.isEmpty()) {
			return null;
		}
		S_user_core user = users.get(0);
		List<String> roleIds = jdbcTemplate.queryForList("select role_id from s_user_role where user_id = :id",
				Map.of("id", user.getId()), String.class);
		return new Object[] { user, roleIds };
	}

	/** the data scope menu ids ("data_scope,..." in s_role_menu) of those roles */
	public List<String> queryUserDataScopeMenuIdList(List<String> roleIds) {
		return jdbcTemplate.queryForList("select distinct menu_id from s_role_menu where role_id in (:ids) and menu_id like 'data_scope,%'",
				Map.of("ids", roleIds), String.class);
	}
}

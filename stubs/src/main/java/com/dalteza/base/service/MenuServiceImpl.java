/*
 * A null or empty role list gives an empty list, without running a query.
 */
package com.dalteza.base.service;

import com.dornemex.infrastructure.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's MenuServiceImpl: the menus granted to roles (s_role_menu).
 */
public class MenuServiceImpl {

	private NamedParameterJdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<String> queryRoleMenuIdList(List<String> roleIds) {
		if (StringUtils.isEmptyList(roleIds)) {
			return new ArrayList<>();
		}
		return jdbcTemplate.queryForList("select distinct menu_id from s_role_menu where role_id in (:ids)",
				Map.of("ids", roleIds), String.class);
	}
}

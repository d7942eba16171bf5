/*
 * Queries s_dept on every call, with no caching. An unknown id gives null.
 */
package com.dalteza.base.cache;

import com.dalteza.model.po.S_dept;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's department cache: departments of s_dept by id.
 */
public class DeptCacheProvider {

	private NamedParameterJdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public S_dept getDept(long id) {
		List<S_dept> list = jdbcTemplate.query("select * from s_dept where id = :id", Map.of("id", id), new BeanPropertyRowMapper<>(S_dept.class));
		return list.isEmpty() ? null : list.get(0);
	}
}

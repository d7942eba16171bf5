/*
 * Counts the user name's failed s_login_info rows from the last 10 minutes, where status equals
 * ResponseCode.ERROR's code, and refuses the login at 5 or more. hasUserLogin checks the in-memory
 * cache before s_user_login.
 */
package com.dalteza.base.support.strategy;

import com.dalteza.base.UserLoginCache;
import com.dalteza.base.pojo.RequestLogin;
import com.dalteza.model.po.S_user_login;
import com.dornemex.infrastructure.utils.DateUtils;
import com.dornemex.web.ResponseCode;

import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's LoginStrategyManager: refuses a user name after too many recent
 * failed logins (s_login_info), and keeps the login cache.
 */
public class LoginStrategyManager {

	private static final int MAX_FAILED = 5;
	private static final int LOCK_MINUTES = 10;

	private NamedParameterJdbcTemplate jdbcTemplate;
	private UserLoginCache userLoginCache;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setUserLoginCache(UserLoginCache userLoginCache) {
		this.userLoginCache = userLoginCache;
	}

	/** the refusal message, or null */
	public String execute(RequestLogin requestLogin) {
		Integer failed = jdbcTemplate.queryForObject("select count(*) from s_login_info where user_name = :name and status = :status and login_time >= :since",
				Map.of("name", requestLogin.getUsername(), "status", String.valueOf(ResponseCode.ERROR.getCode()),
						"since", DateUtils.getDateTimeNumber(System.currentTimeMillis() - LOCK_MINUTES * 60000L)), Integer.class);
		return failed >= MAX_FAILED ? "登录失败次数过多，请" + LOCK_MINUTES + "分钟后再试" : null;
	}

	public boolean hasUserLogin(String loginId) {
		return userLoginCache.getCacheData(loginId) != null || jdbcTemplate.queryForObject(
				"select count(*) from s_user_login where login_id = :id", Map.of("id", loginId), Integer.class) > 0;
	}

	public void putUserLoginCache(S_user_login login) {
		userLoginCache.putCacheData(login.getLogin_id(), login, 0);
	}

	public void updateUserLoginCache(S_user_login login) {
		putUserLoginCache(login);
	}
}

package com.dalteza.base.util;

import com.dalteza.base.DefaultUserPrincipal;
import com.dalteza.model.po.S_user_core;
import com.dornemex.web.UserPrincipal;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's UserUtils.
 */
public class UserUtils {

	/** the in-memory supervisor (user type 0), not stored in the database */
	public static UserPrincipal<S_user_core> createSupervisor(String password) {
		S_user_core user = new S_user_core();
		user.setUser_name("supervisor");
		user.setNick_name("超级管理员");
		user.setPassword(password);
		user.setModify_pwd(1);
		return new DefaultUserPrincipal(user);
	}

	/** the user's public fields, no password */
	public static Map<String, Object> acquireClientUserInfo(S_user_core user, String token) {
		Map<String, Object> info = new HashMap<>(8);
		info.put("id", user.getId());
		info.put("user_name", user.getUser_name());
		info.put("nick_name", user.getNick_name());
		info.put("phonenumber", user.getPhonenumber());
		info.put("user_type", user.getUser_type());
		info.put("org_id", user.getOrg_id());
		info.put("token", token);
		return info;
	}
}

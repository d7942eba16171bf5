/*
 * Builds a DefaultUserPrincipal around a minimal S_user_core for calls that need a user identity.
 */
package com.dalteza.security.util;

import com.dalteza.base.DefaultUserPrincipal;
import com.dalteza.model.po.S_user_core;
import com.dornemex.infrastructure.utils.DateUtils;
import com.dornemex.web.UserPrincipal;

public class MockPrincipalUtils {

	
	/***
	 * 模拟一个普通用户的身份信息，便于需要 UserPrincipal<S_user_core> 的接口传递身份信息
	 * */
	@Deprecated
	public static final UserPrincipal<S_user_core> createNormalUser(String id){
		S_user_core userCore = new S_user_core();
		// The id string serves as both the numeric id and user_name, so it must parse as a long;
		// user_type 2 keeps this user out of the type 0 wildcard path.
		userCore.setId(Long.parseLong(id));
		userCore.setCreate_time(DateUtils.getDateTimeNumber(System.currentTimeMillis()));
		userCore.setStatus(0);
		userCore.setUser_name(id);
		userCore.setNick_name("演示用户");
		userCore.setPassword("123456");
		userCore.setUser_type(2);
		return new DefaultUserPrincipal(userCore);
	}
	
	
	
	
	
}

/*
 * Id and user name are read from the wrapped S_user_core on each call. Role ids stay null until
 * setRoleIdList is called.
 */
package com.dalteza.base;

import com.dalteza.model.po.S_user_core;
import com.dornemex.web.UserPrincipal;

import java.util.List;

/**
 * Stand-in for the platform's DefaultUserPrincipal: a logged-in user and its role ids.
 */
public class DefaultUserPrincipal implements UserPrincipal<S_user_core> {

	private final S_user_core userInfo;
	private List<String> roleIdList;
	private long lastLoginTime;

	public DefaultUserPrincipal(S_user_core userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public long getId() {
		return userInfo.getId();
	}

	@Override
	public String getUserName() {
		return userInfo.getUser_name();
	}

	@Override
	public S_user_core getUserInfo() {
		return userInfo;
	}

	@Override
	public List<String> getRoleIdList() {
		return roleIdList;
	}

	@Override
	public void setRoleIdList(List<String> roleIdList) {
		this.roleIdList = roleIdList;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}

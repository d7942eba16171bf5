/*
 * Adapts the platform UserPrincipal to Spring Security's UserDetails. Username, password, enabled
 * state and the supervisor flag are read from the wrapped user record, and authorities are role
 * ids added one at a time. After the roles are added, setRoleIdListToPrincipal copies them into
 * the principal, so code that sees only the principal gets the same list.
 */
package com.dalteza.security;

import com.dalteza.model.po.S_user_core;
import com.dornemex.web.UserPrincipal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 登录用户详情，包装平台的用户主体，角色id即授权名称
 */
public class DefaultUserDetails implements UserDetails {

	private final UserPrincipal<S_user_core> userPrincipal;
	/**
	 * getAuthorities returns this list itself rather than a copy; the capacity of 8 only sets its
	 * initial size.
	 */
	private final List<GrantedAuthority> authorities = new ArrayList<>(8);

	public DefaultUserDetails(UserPrincipal<S_user_core> userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	public UserPrincipal<S_user_core> getUserPrincipal() {
		return userPrincipal;
	}

	public void addGrantedAuthority(String roleId) {
		authorities.add(new SimpleGrantedAuthority(roleId));
	}

	@Override
	public List<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	/**
	 * Builds a new list of authority names in the order they were added.
	 */
	public List<String> getRoleIdList() {
		List<String> roleIdList = new ArrayList<>(authorities.size());
		for (GrantedAuthority authority : authorities) {
			roleIdList.add(authority.getAuthority());
		}
		return roleIdList;
	}

	//将角色信息设置到认证主体中
	public void setRoleIdListToPrincipal() {
		// Roles added after this call are not copied, so call it last.
		userPrincipal.setRoleIdList(getRoleIdList());
	}

	//用户类型0：超级管理员
	public boolean isSupervisor() {
		return userPrincipal.getUserInfo().getUser_type() == 0;
	}

	@Override
	public String getPassword() {
		return userPrincipal.getUserInfo().getPassword();
	}

	@Override
	public String getUsername() {
		return userPrincipal.getUserInfo().getUser_name();
	}

	//状态0：正常
	@Override
	public boolean isEnabled() {
		return userPrincipal.getUserInfo().getStatus() == 0;
	}
}

package com.dornemex.web;

import java.util.List;

/**
 * Stand-in for the platform's UserPrincipal.
 */
public interface UserPrincipal<T> {

	long getId();

	String getUserName();

	T getUserInfo();

	List<String> getRoleIdList();

	void setRoleIdList(List<String> roleIdList);
}

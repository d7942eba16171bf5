package com.dalteza.base.callback;

import com.dalteza.base.util.menu.SystemMenu;
import com.dalteza.model.po.S_user_core;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's SecurityCallback: the host's business code may register one as a bean
 * to decide permissions, user info and menus.
 */
public interface SecurityCallback {

	Set<String> loadUserPermission(S_user_core user, List<String> menuIdList);

	void acquireUserInfo(Map<String, Object> data, S_user_core user);

	List<SystemMenu> loadUserMenu(S_user_core user, List<String> roleIdList);
}

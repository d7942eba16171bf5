package com.dalteza.base.cache;

import com.dalteza.base.util.menu.SystemMenu;
import com.dalteza.model.vo.RouterVo;
import com.dornemex.infrastructure.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the platform's MenuCacheProvider: menus of s_menu and their roles (s_role_menu),
 * read from the database on each call so that changes show at once.
 */
public class MenuCacheProvider {

	private static final String SQL_MENU = "select * from s_menu";
	private static final String SQL_ORDER = " order by order_num, menu_id";

	private NamedParameterJdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public SystemMenu getCacheData(String menuId) {
		List<SystemMenu> list = query(" where menu_id = :id", Map.of("id", menuId));
		return list.isEmpty() ? null : list.get(0);
	}

	/** roleIds null: the menus of that scope (0: all menus); else the menus granted to those roles */
	public List<SystemMenu> getMenuList(List<String> roleIds, int scope) {
		if (roleIds == null) {
			return query(scope == 0 ? "" : " where scope = :scope", Map.of("scope", scope));
		}
		if (roleIds.isEmpty()) {
			return new ArrayList<>();
		}
		return query(" where menu_id in (select menu_id from s_role_menu where role_id in (:ids))", Map.of("ids", roleIds));
	}

	/** the perms of those menus, or of all menus of that scope */
	public Set<String> getPermissionSet(List<String> menuIds, boolean all, int scope) {
		List<SystemMenu> menus = all ? getMenuList(null, scope)
				: StringUtils.isEmptyList(menuIds) ? List.of() : query(" where menu_id in (:ids)", Map.of("ids", menuIds));
		Set<String> perms = new LinkedHashSet<>();
		for (SystemMenu menu : menus) {
			if (StringUtils.isNotEmpty(menu.getPerms())) {
				perms.add(menu.getPerms());
			}
		}
		return perms;
	}

	public List<String> getMenuRoleIdList(String menuId) {
		return jdbcTemplate.queryForList("select role_id from s_role_menu where menu_id = :id", Map.of("id", menuId), String.class);
	}

	/** the old router list: the menus as a tree */
	public List<RouterVo> buildMenus(List<SystemMenu> menus) {
		Map<String, RouterVo> routers = new HashMap<>();
		for (SystemMenu menu : menus) {
			RouterVo router = new RouterVo();
			router.setName(menu.getMenu_name());
			router.setPath(menu.getUrl());
			router.setComponent(menu.getComponent());
			router.setHidden("1".equals(menu.getVisible()));
			router.setTitle(menu.getMenu_name());
			router.setIcon(menu.getIcon());
			routers.put(menu.getMenu_id(), router);
		}
		List<RouterVo> tree = new ArrayList<>();
		for (SystemMenu menu : menus) {
			RouterVo parent = routers.get(menu.getParent_id());
			(parent == null ? tree : parent.getChildren()).add(routers.get(menu.getMenu_id()));
		}
		return tree;
	}

	private List<SystemMenu> query(String where, Map<String, ?> params) {
		return jdbcTemplate.query(SQL_MENU + where + SQL_ORDER, params, new BeanPropertyRowMapper<>(SystemMenu.class));
	}
}

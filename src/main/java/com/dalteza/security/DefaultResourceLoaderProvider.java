/*
 * Anonymous and permit-listed URLs map to null, and each menu URL maps to ROLE_SUPERVISOR plus the
 * role ids granted that menu. loadResource builds a fresh map and swaps it in through the volatile
 * field, so readers see either the old map or the new one whole, never a half-built one.
 * reloadResource rebuilds the map the same way.
 */
package com.dalteza.security;

import com.dalteza.base.cache.MenuCacheProvider;
import com.dalteza.base.util.menu.SystemMenu;
import com.dornemex.infrastructure.utils.StringUtils;
import com.dornemex.web.security.ResourceLoadProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;

/**
 * URL鉴权规则：菜单url对应授权该菜单的角色（及超级管理员），
 * 登录后即可访问和匿名访问的url没有规则，只看是否认证
 */
public class DefaultResourceLoaderProvider implements ResourceLoadProvider<Collection<ConfigAttribute>> {

	private MenuCacheProvider menuCacheProvider;
	private List<String> permitAccessUrls;
	private List<String> anonymousUrlList;

	private volatile Map<String, Collection<ConfigAttribute>> resourceMap = new LinkedHashMap<>();

	public void setMenuCacheProvider(MenuCacheProvider menuCacheProvider) {
		this.menuCacheProvider = menuCacheProvider;
	}

	public void setPermitAccessUrls(List<String> permitAccessUrls) {
		this.permitAccessUrls = permitAccessUrls;
	}

	public void setAnonymousUrlList(List<String> anonymousUrlList) {
		this.anonymousUrlList = anonymousUrlList;
	}

	@Override
	public void loadResource() {
		Map<String, Collection<ConfigAttribute>> map = new LinkedHashMap<>();
		// Null lists are skipped, so unset configuration adds no entries; a URL in both lists
		// still ends up as a single null entry.
		for (List<String> urls : List.of(anonymousUrlList, permitAccessUrls)) {
			if (urls != null) {
				urls.forEach(url -> map.put(url, null));
			}
		}
		for (SystemMenu menu : menuCacheProvider.getMenuList(null, 0)) {
			String url = menu.getUrl();
			// A menu URL already listed as anonymous or permitted stays rule-free instead of
			// gaining roles.
			if (StringUtils.isEmpty(url) || (map.containsKey(url) && map.get(url) == null)) {
				continue;
			}
			Collection<ConfigAttribute> attributes = map.computeIfAbsent(url,
					k -> new ArrayList<>(List.of(new SecurityConfig("ROLE_SUPERVISOR"))));
			for (String roleId : menuCacheProvider.getMenuRoleIdList(menu.getMenu_id())) {
				attributes.add(new SecurityConfig(roleId));
			}
		}
		this.resourceMap = map;
	}

	@Override
	public void reloadResource() {
		loadResource();
	}

	@Override
	public Map<String, Collection<ConfigAttribute>> getResourceMap() {
		return resourceMap;
	}
}

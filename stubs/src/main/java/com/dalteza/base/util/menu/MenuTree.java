package com.dalteza.base.util.menu;

import com.dalteza.model.vo.MenuVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's MenuTree: nests menus under their parent (pid).
 */
public class MenuTree {

	private final List<MenuVo> menuList;

	public MenuTree(List<MenuVo> menuList) {
		this.menuList = menuList;
	}

	public List<MenuVo> buildTree() {
		Map<Long, MenuVo> menus = new HashMap<>();
		for (MenuVo menu : menuList) {
			menus.put(menu.getId(), menu);
		}
		List<MenuVo> tree = new ArrayList<>();
		for (MenuVo menu : menuList) {
			MenuVo parent = menus.get(menu.getPid());
			(parent == null ? tree : parent.getChildren()).add(menu);
		}
		return tree;
	}
}

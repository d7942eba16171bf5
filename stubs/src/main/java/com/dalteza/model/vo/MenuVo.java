package com.dalteza.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's MenuVo: a node of the menu tree.
 */
public class MenuVo {

	private long id;
	private long pid;
	private String name;
	private String perms;
	private String component;
	private int sort;
	private String icon;
	private String menuType;
	private String iconNormal;
	private String iconActive;
	private List<MenuVo> children = new ArrayList<>();

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getPid() { return pid; }
	public void setPid(long pid) { this.pid = pid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPerms() { return perms; }
	public void setPerms(String perms) { this.perms = perms; }
	public String getComponent() { return component; }
	public void setComponent(String component) { this.component = component; }
	public int getSort() { return sort; }
	public void setSort(int sort) { this.sort = sort; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getMenuType() { return menuType; }
	public void setMenuType(String menuType) { this.menuType = menuType; }
	public String getIconNormal() { return iconNormal; }
	public void setIconNormal(String iconNormal) { this.iconNormal = iconNormal; }
	public String getIconActive() { return iconActive; }
	public void setIconActive(String iconActive) { this.iconActive = iconActive; }
	public List<MenuVo> getChildren() { return children; }
	public void setChildren(List<MenuVo> children) { this.children = children; }
}

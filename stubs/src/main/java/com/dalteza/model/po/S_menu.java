package com.dalteza.model.po;

/**
 * Stand-in for the platform's S_menu: a row of s_menu (menu_type M: folder, C: menu, F: button).
 */
public class S_menu {

	private String menu_id;
	private String parent_id;
	private String menu_name;
	private String menu_type;
	private String url;
	private String perms;
	private String component;
	private int order_num;
	private String icon;
	private String icon_info;
	private Integer status;
	private String visible;
	private int scope;

	public String getMenu_id() { return menu_id; }
	public void setMenu_id(String menu_id) { this.menu_id = menu_id; }
	public String getParent_id() { return parent_id; }
	public void setParent_id(String parent_id) { this.parent_id = parent_id; }
	public String getMenu_name() { return menu_name; }
	public void setMenu_name(String menu_name) { this.menu_name = menu_name; }
	public String getMenu_type() { return menu_type; }
	public void setMenu_type(String menu_type) { this.menu_type = menu_type; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getPerms() { return perms; }
	public void setPerms(String perms) { this.perms = perms; }
	public String getComponent() { return component; }
	public void setComponent(String component) { this.component = component; }
	public int getOrder_num() { return order_num; }
	public void setOrder_num(int order_num) { this.order_num = order_num; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getIcon_info() { return icon_info; }
	public void setIcon_info(String icon_info) { this.icon_info = icon_info; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public String getVisible() { return visible; }
	public void setVisible(String visible) { this.visible = visible; }
	public int getScope() { return scope; }
	public void setScope(int scope) { this.scope = scope; }
}

package com.dalteza.model.po;

/**
 * Stand-in for the platform's department row of s_dept; menu_type is its menu scope.
 */
public class S_dept {

	private int menu_type;

	public int getMenu_type() { return menu_type; }
	public void setMenu_type(int menu_type) { this.menu_type = menu_type; }
}

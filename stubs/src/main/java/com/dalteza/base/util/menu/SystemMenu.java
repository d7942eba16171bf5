package com.dalteza.base.util.menu;

import com.dalteza.model.po.S_menu;

/**
 * Stand-in for the platform's SystemMenu: a menu of the menu cache.
 */
public class SystemMenu extends S_menu {

}

package com.dalteza.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's RouterVo: a node of the old router list.
 */
public class RouterVo {

	private String name;
	private String path;
	private String component;
	private boolean hidden;
	private String title;
	private String icon;
	private List<RouterVo> children = new ArrayList<>();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getComponent() { return component; }
	public void setComponent(String component) { this.component = component; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public List<RouterVo> getChildren() { return children; }
	public void setChildren(List<RouterVo> children) { this.children = children; }
}

package com.dornemex.web.security;

import java.util.Map;

/**
 * Stand-in for the platform's ResourceLoadProvider: URL pattern to the rule that guards it
 * (null: no rule).
 */
public interface ResourceLoadProvider<T> {

	void loadResource();

	void reloadResource();

	Map<String, T> getResourceMap();
}

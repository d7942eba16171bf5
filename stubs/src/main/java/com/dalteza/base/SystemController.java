/*
 * Helpers look up beans through BeanContextAware on each call. getPlatformCallback gives null when
 * no such bean exists.
 */
package com.dalteza.base;

import com.dalteza.base.cache.DeptCacheProvider;
import com.dalteza.base.callback.PlatformCallbackPostProcessor;
import com.dalteza.core.BeanContextAware;
import com.dalteza.model.po.S_user_core;
import com.dornemex.web.UserPrincipal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's SystemController: the base of controllers.
 */
public abstract class SystemController {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected UserPrincipal<S_user_core> getCurrentUserPrincipal() {
		return BeanContextAware.getBeanByType(SecuritySpi.class).getCurrentUserPrincipal();
	}

	protected <T> T getPlatformCallback(Class<T> clazz) {
		return PlatformCallbackPostProcessor.getCallbackObject(clazz);
	}

	protected DeptCacheProvider getDeptCacheProvider() {
		return BeanContextAware.getBeanByType(DeptCacheProvider.class);
	}
}

package com.dalteza.base.callback;

import com.dalteza.core.BeanContextAware;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Stand-in for the platform's PlatformCallbackPostProcessor: the callback bean of a type, or null.
 */
public class PlatformCallbackPostProcessor {

	public static <T> T getCallbackObject(Class<T> clazz) {
		try {
			return BeanContextAware.getBeanByType(clazz);
		} catch (NoSuchBeanDefinitionException e) {
			return null;
		}
	}

	public static <T> T getCallbackMultipleBean(Class<T> clazz) {
		return getCallbackObject(clazz);
	}
}

package com.dalteza.core;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the platform's BeanContextAware: beans of the running application context.
 */
public class BeanContextAware implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static <T> T getBeanByType(Class<T> clazz) {
		return applicationContext.getBean(clazz);
	}

	public static Object getBeanByName(String name) {
		return applicationContext.getBean(name);
	}
}

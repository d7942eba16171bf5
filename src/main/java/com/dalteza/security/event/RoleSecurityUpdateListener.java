/*
 * Reloads the security resource data whenever a RoleSecurityChangeEvent is published, then logs a
 * banner saying that role permissions were reloaded.
 */
package com.dalteza.security.event;

import com.dalteza.base.event.RoleSecurityChangeEvent;
import com.dornemex.web.security.ResourceLoadProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;

public class RoleSecurityUpdateListener implements ApplicationListener<RoleSecurityChangeEvent>{

	  
	  private Logger logger = LoggerFactory.getLogger(this.getClass());
	  private ResourceLoadProvider resourceLoaderProvider;
	  
	  @SuppressWarnings("rawtypes")
	  public void setResourceLoaderProvider(ResourceLoadProvider resourceLoadProvider){
		  this.resourceLoaderProvider = resourceLoadProvider;
	  }
	  
	  
	  
	  @Override
	  public void onApplicationEvent(RoleSecurityChangeEvent event) {
		// The provider comes only from the setter, which must run before the first event arrives,
		// since it is used here without a null check.
		this.resourceLoaderProvider.reloadResource();
		logger.info("*************************************************");
		logger.info("*  系统重新加载了角色权限数据");
		logger.info("*************************************************");
	  }

	  
	  
}

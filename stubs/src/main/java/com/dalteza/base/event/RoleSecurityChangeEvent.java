package com.dalteza.base.event;

import org.springframework.context.ApplicationEvent;

/**
 * Stand-in for the platform's RoleSecurityChangeEvent: published when role permissions change.
 */
public class RoleSecurityChangeEvent extends ApplicationEvent {

	public RoleSecurityChangeEvent(Object source) {
		super(source);
	}
}

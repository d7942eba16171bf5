package com.dornemex.web.security;

import java.util.Collection;

import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * Stand-in for the platform's DefaultAccessDecisionManager: grants when the user holds one of the
 * rule's roles.
 */
@SuppressWarnings("deprecation")
public class DefaultAccessDecisionManager implements AccessDecisionManager {

	@Override
	public void decide(Authentication authentication, Object object, Collection<ConfigAttribute> attributes) {
		if (attributes == null) {
			return;
		}
		for (ConfigAttribute attribute : attributes) {
			for (GrantedAuthority authority : authentication.getAuthorities()) {
				if (authority.getAuthority().equals(attribute.getAttribute())) {
					return;
				}
			}
		}
		throw new AccessDeniedException("没有访问权限");
	}

	@Override
	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}
}

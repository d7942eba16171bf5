package com.dornemex.web.security;

import java.util.Collection;
import java.util.Map;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.util.AntPathMatcher;

/**
 * Stand-in for the platform's DefaultSecurityMetadataSource: the rule of the first URL pattern that
 * matches the request, else null.
 */
public class DefaultSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {

	private final AntPathMatcher matcher = new AntPathMatcher();
	private ResourceLoadProvider<Collection<ConfigAttribute>> resourceLoaderProvider;

	@SuppressWarnings("unchecked")
	public void setResourceLoaderProvider(@SuppressWarnings("rawtypes") ResourceLoadProvider resourceLoaderProvider) {
		this.resourceLoaderProvider = resourceLoaderProvider;
	}

	@Override
	public Collection<ConfigAttribute> getAttributes(Object object) {
		String url = ((FilterInvocation) object).getRequestUrl();
		int query = url.indexOf('?');
		String path = query < 0 ? url : url.substring(0, query);
		for (Map.Entry<String, Collection<ConfigAttribute>> entry : resourceLoaderProvider.getResourceMap().entrySet()) {
			if (matcher.match(entry.getKey(), path)) {
				return entry.getValue();
			}
		}
		return null;
	}

	@Override
	public Collection<ConfigAttribute> getAllConfigAttributes() {
		return null;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return FilterInvocation.class.isAssignableFrom(clazz);
	}
}

package com.dornemex.web;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's WebAgentService: ip, browser and OS from the request.
 */
public class WebAgentService {

	public WebUserAgent getWebUserAgent(String userAgent, HttpServletRequest request) {
		String agent = userAgent == null ? "" : userAgent;
		return new WebUserAgent(request.getRemoteAddr(),
				find(agent, "Edg", "Chrome", "Firefox", "Safari", "MicroMessenger", "curl"),
				find(agent, "Windows", "Android", "iPhone", "Mac OS", "Linux"));
	}

	private static String find(String agent, String... names) {
		for (String name : names) {
			if (agent.contains(name)) {
				return name;
			}
		}
		return "Unknown";
	}
}

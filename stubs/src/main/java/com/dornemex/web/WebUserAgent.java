package com.dornemex.web;

/**
 * Stand-in for the platform's WebUserAgent; location stays empty (no geo-IP service here).
 */
public class WebUserAgent {

	private final String ip;
	private final String browserName;
	private final String osName;

	public WebUserAgent(String ip, String browserName, String osName) {
		this.ip = ip;
		this.browserName = browserName;
		this.osName = osName;
	}

	public String getIp() { return ip; }
	public String getBrowserName() { return browserName; }
	public String getOsName() { return osName; }
	public String getLocation() { return ""; }
}

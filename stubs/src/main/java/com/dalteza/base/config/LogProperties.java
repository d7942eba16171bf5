/*
 * Binds log.login-enabled, which is false when unset.
 */
package com.dalteza.base.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Stand-in for the platform's LogProperties (log.*).
 */
@ConfigurationProperties(prefix = "log")
public class LogProperties {

	private boolean loginEnabled;	//记录登录日志，启用登录策略

	public boolean isLoginEnabled() { return loginEnabled; }
	public void setLoginEnabled(boolean loginEnabled) { this.loginEnabled = loginEnabled; }
}

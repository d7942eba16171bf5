/*
 * Binds tcp.enabled, false when unset, and tcp.websocket-uri, null when unset.
 */
package com.dalteza.base.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Stand-in for the platform's TcpProperties (tcp.*): the websocket service.
 */
@ConfigurationProperties(prefix = "tcp")
public class TcpProperties {

	private boolean enabled;
	private String websocketUri;

	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public String getWebsocketUri() { return websocketUri; }
	public void setWebsocketUri(String websocketUri) { this.websocketUri = websocketUri; }
}

/*
 * Binds security.user.pass-default-modify, which is false when unset.
 */
package com.dalteza.base.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Stand-in for the platform's SecurityUserProperties (security.user.*).
 */
@ConfigurationProperties(prefix = "security.user")
public class SecurityUserProperties {

	private boolean passDefaultModify;	//强制修改默认密码

	public boolean isPassDefaultModify() { return passDefaultModify; }
	public void setPassDefaultModify(boolean passDefaultModify) { this.passDefaultModify = passDefaultModify; }
}

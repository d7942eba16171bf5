package com.dalteza.core;

/**
 * Stand-in for the platform's TokenEntity: the uuid and login id of the current token.
 */
public class TokenEntity {

	private final String uuid;
	private final String loginId;

	public TokenEntity(String uuid, String loginId) {
		this.uuid = uuid;
		this.loginId = loginId;
	}
}

package com.dornemex.web;

/**
 * Stand-in for the platform's LoginType: the type index is what the client sends as loginType.
 */
public enum LoginType {

	UserPassword("0"), SmsCode("1"), MobilePassword("2"), ThirdParty("3"), Wechat("4");

	private final String index;

	LoginType(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}

	/** null for an unknown index */
	public static LoginType getType(String index) {
		for (LoginType type : values()) {
			if (type.index.equals(index)) {
				return type;
			}
		}
		return null;
	}
}

package com.dornemex.web;

/**
 * Stand-in for the platform's CaptchaType: the type index is what the client sends as verifyType.
 */
public enum CaptchaType {

	None("0"), InputCode("1"), SmsCode("2"), Slide("3"), Jigsaw("4"), ThirdParty("5");

	private final String index;

	CaptchaType(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}

	/** null for an unknown index */
	public static CaptchaType getType(String index) {
		for (CaptchaType type : values()) {
			if (type.index.equals(index)) {
				return type;
			}
		}
		return null;
	}
}

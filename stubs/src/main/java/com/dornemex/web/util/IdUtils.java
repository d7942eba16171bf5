package com.dornemex.web.util;

import java.util.UUID;

/**
 * Stand-in for the platform's IdUtils.
 */
public class IdUtils {

	public static String simpleUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

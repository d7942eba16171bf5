package com.dornemex.infrastructure.utils;

import java.util.Collection;

/**
 * Stand-in for the platform's StringUtils; the delimited-list helpers are Spring's.
 */
public class StringUtils extends org.springframework.util.StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmptyList(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}

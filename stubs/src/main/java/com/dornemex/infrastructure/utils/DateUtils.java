package com.dornemex.infrastructure.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the platform's DateUtils: date-times as the digits yyyyMMddHHmmss.
 */
public class DateUtils {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault());

	public static String getDateTimeSecondForShow() {
		return FORMAT.format(Instant.now());
	}

	public static long getDateTimeNumber(long millis) {
		return Long.parseLong(FORMAT.format(Instant.ofEpochMilli(millis)));
	}
}

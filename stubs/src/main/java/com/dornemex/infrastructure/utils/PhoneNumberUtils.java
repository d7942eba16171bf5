package com.dornemex.infrastructure.utils;

/**
 * Stand-in for the platform's PhoneNumberUtils: mainland cell phone numbers.
 */
public class PhoneNumberUtils {

	public static boolean isCellPhoneNumber(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}
}

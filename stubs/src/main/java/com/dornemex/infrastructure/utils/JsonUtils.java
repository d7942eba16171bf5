package com.dornemex.infrastructure.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the platform's JsonUtils, on Jackson.
 */
public class JsonUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String objectToJsonString(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> T jsonStringToObject(String json, Class<T> clazz) throws Exception {
		return MAPPER.readValue(json, clazz);
	}
}

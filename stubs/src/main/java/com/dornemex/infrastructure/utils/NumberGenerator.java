package com.dornemex.infrastructure.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's NumberGenerator: unique, increasing numbers.
 */
public class NumberGenerator {

	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

	public static long getLongSequenceNumber() {
		return SEQUENCE.incrementAndGet();
	}
}

package com.dalteza.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's PlatformConfiguration: the base of module configurations.
 */
public abstract class PlatformConfiguration {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
}

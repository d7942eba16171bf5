package com.dornemex.infrastructure.arguments;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

/**
 * Stand-in for the platform's ArgumentsManager: variables are read from the configuration.
 */
public class ArgumentsManager implements EnvironmentAware {

	private Environment environment;

	@Override
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/** null when the key is not configured */
	public Variable getVariable(String key) {
		String value = environment.getProperty(key);
		return value == null ? null : new Variable(value);
	}
}

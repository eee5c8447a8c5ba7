package com.evravex.manager.constant;

public interface EnvironmentConfig {
	/**
	 * UNKNOWN covers names that match no environment.
	 */
	public enum Environment2 {
		TEST, STAGE, MOCK, PRODUCT, UNKNOWN
	}

	Environment2 getEnvironment();

	Environment2 environmentByName(String name);

	void setEnvironment(Environment2 environment);

	String getUrlFor(Environment2 environment);

	String getServerUrl();

	String getCdnUrl();

	String getStaticUrl();
}

package com.evravex.manager.constant;

public interface EnvironmentConfig {
	/**
	 * UNKNOWN covers names that match no environment.
	 */
	public enum Environment {
		TEST, STAGE, MOCK, PRODUCT, UNKNOWN
	}

	Environment getEnvironment();

	Environment environmentByName(String name);

	void setEnvironment(Environment environment);

	String getUrlFor(Environment environment);

	String getServerUrl();

	String getCdnUrl();

	String getStaticUrl();

	/** Host of the web pages; the same as {@link #getStaticUrl()}. */
	default String getBaseUrl() {
		return getStaticUrl();
	}

	default String getWebBaseUrl() {
		return getStaticUrl();
	}

	/** Host that image paths are appended to; the same as {@link #getCdnUrl()}. */
	default String getImageBaseUrl() {
		return getCdnUrl();
	}

	default String getImageUrlPrefix() {
		return getCdnUrl();
	}

	default String getImageServerUrl() {
		return getCdnUrl();
	}
}

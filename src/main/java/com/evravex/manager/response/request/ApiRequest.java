/*
 * Describes one API call: request code, expected response class, HTTP method, and refresh and
 * enabled flags. Every constructor chains down to the first one, so requestCode and responseClass
 * are always set; the other fields keep their defaults unless a constructor overrides them.
 */
package com.evravex.manager.response.request;

public class ApiRequest {
	/**
	 * -100 never survives construction, since every constructor reaches the one that sets
	 * requestCode.
	 */
	public int requestCode = -100;
	public Class<?> responseClass;
	public boolean forceRefresh = false;
	public boolean enabled = true;
	public RequestMethod requestMethod = RequestMethod.REQ_POST;

	public ApiRequest(int requestCode, Class<?> responseClass) {
		this.requestCode = requestCode;
		this.responseClass = responseClass;
	}

	public ApiRequest(int requestCode, boolean forceRefresh, Class<?> responseClass) {
		this(requestCode, responseClass);
		this.forceRefresh = forceRefresh;
	}

	public ApiRequest(int requestCode, RequestMethod rMethod, Class<?> responseClass) {
		this(requestCode, responseClass);
		requestMethod = rMethod;
	}

	/**
	 * The method is set by the chained constructor and forceRefresh afterwards, so both override
	 * their defaults.
	 */
	public ApiRequest(int requestCode, boolean forceRefresh, RequestMethod rMethod, Class<?> responseClass) {
		this(requestCode, rMethod, responseClass);
		this.forceRefresh = forceRefresh;
	}

	public ApiRequest(int requestCode, RequestMethod rMethod, boolean enabled, Class<?> responseClass) {
		this(requestCode, rMethod, responseClass);
		this.enabled = enabled;
	}

	public static enum RequestMethod {
		REQ_POST, REQ_GET, REQ_FILE
	};
}

package com.evravex.manager.constant;

import c.ab;
import c.e_2;
import c.f;

import com.evravex.common.request.CommonBaseRequest;

import java.io.IOException;

public interface HttpClient {

	/**
	 * Synchronous call that can throw IOException. The enqueue variants deliver their result to
	 * the callback.
	 */
	ab execute(String url, CommonBaseRequest params) throws IOException;

	e_2 enqueue(String url, CommonBaseRequest param, f callback);

	e_2 enqueueCached(String url, CommonBaseRequest param,
			boolean isCacheable, f callback);

	e_2 enqueueWithRetry(String url, CommonBaseRequest param,
			boolean isCacheable, f callback);
}

/*
 * Declares how a CommonBaseRequest is sent to a URL over OkHttp. execute blocks and returns the
 * Response or throws IOException, while the enqueue variants deliver to a Callback and return the
 * Call.
 */
package com.evravex.manager.constant;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.evravex.common.request.CommonBaseRequest;

import java.io.IOException;

public interface HttpClient {

	Response execute(String url, CommonBaseRequest params) throws IOException;

	Call enqueue(String url, CommonBaseRequest param, Callback callback);

	Call enqueueCached(String url, CommonBaseRequest param,
			boolean isCacheable, Callback callback);

	Call enqueueWithRetry(String url, CommonBaseRequest param,
			boolean isCacheable, Callback callback);
}

package com.evravex.manager.task;

import com.evravex.common.request.CommonBaseRequest;
import com.evravex.manager.response.request.ApiRequest;

/**
 *      *请求监听接口
 *     
 */
public interface RequestListener extends ResultListener {
	/**
	 * 请求操作
	 * 
	 * @param path
	 * @param params
	 * @param request
	 * @throws Exception
	 */
	void doRequest(String path, CommonBaseRequest params, ApiRequest request) throws Exception;

	/**
	 * Frees what the listener holds; RequestTask calls it before dropping its listener.
	 */
	void release();
}

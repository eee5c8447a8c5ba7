/*
 * Callbacks a request reports through, each tagged with the code it was started with.
 */
package com.evravex.manager.task;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * 请求结果接口
 * 
 */
public interface ResultListener {

	void onStart(int requestCode);

	void onError(int requestCode, JsonObjectWrapper error);

	void onSuccess(int requestCode, Object result);

	void onFailure(int requestCode);
}

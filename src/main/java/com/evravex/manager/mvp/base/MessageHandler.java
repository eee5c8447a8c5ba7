/*
 * Callback contract: a refresh hook, two handlers for Android Message objects, and a typed-data
 * delegate that returns a boolean.
 */
package com.evravex.manager.mvp.base;

import android.os.Message;

/**
 * C	@description : 消息处理接口.
 * C	@fileName : MessageHandler.java
 *
 */
public interface MessageHandler {

	void onRefresh();
	
	void handlePtrMessage(Message msg);

	boolean handleMessageDelegate(int type, Object data);

	void handleErrorMessage(Message msg);

}

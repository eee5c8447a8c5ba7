/*
 * Loads a message list for what 7 and answers what 8 with an empty message. For code 7 it stops
 * with showEmpty when the total is zero, stores the unread count in the application's transfer
 * cache, parses each message, and sends a MessageResult through the handler.
 */
package com.evravex.manager.controller.model.message;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageController extends BaseViewController {

	public MessageController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrListView();
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 7:
			List<CMYMessage> messages = new ArrayList<CMYMessage>();
			// The zero check comes first, so an empty inbox returns before the unread count or the
			// array is read.
			int messagesCount = data.getInt("messagesCount");
			if (messagesCount == 0) {
				showEmpty(what, "暂无消息");
				return;
			}
			// The unread count arrives as a string and is parsed to an int before it is cached.
			int unreadMessageCount = Integer.parseInt(data
					.getString("unreadMessageCount"));
			JsonArray j_messages = data.getJsonArray("messages");
			// keep the unread count for other screens
			CMYApplication.getInstance().getTransferCache()
					.put("key_tranfer_unreadMessageCount", unreadMessageCount);
			if (j_messages.length() > 0) {
				for (int i = 0; i < j_messages.length(); i++) {
					CMYMessage message = JsonUtils.fromJson(
							j_messages.getItem(i).toString(), CMYMessage.class);
					messages.add(message);
				}
			}

			// The message is sent through the handler directly, not through postMessage, because
			// its payload combines the list and the total.
			Message msg = handler.obtainMessage(what);
			MessageResult result = new MessageResult();
			result.messages = messages;
			result.messageCount = messagesCount;
			msg.obj = result;
			handler.sendMessage(msg);
			break;
		case 8:
			postEmptyMessage(what);
			break;
		}

	}

	/**
	 * messageCount holds the server's messagesCount, which is read apart from the array, so it
	 * need not equal messages.size().
	 */
	public class MessageResult {
		public List<CMYMessage> messages;
		public int messageCount;
	}

}

/*
 * Lists the user's messages with pull-to-refresh, fetching pages of ten from getMessage and
 * appending each page to one list. Opening an unread message first sends readMessage; the screen
 * opens the detail only when that response arrives, while a message already read opens straight
 * away. The unread count is cached as a string under "unread" in the application storage. The
 * chosen message is handed to CMYMessageDetailActivity under "msg_details". The last value of
 * requestType tells onDataReceived which reply it is handling.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.MessageAdapter;
import com.evravex.dtd.adapter.MessageItemListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.Message;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class CMYMessageActivity extends CMYActivity implements MessageItemListener {

	private List messages = null;

	private String selectedMessageId = "";
	private RelativeLayout emptyLayout = null;

	private ListView listView = null;
	private boolean loadingMore = false;

	private MessageAdapter messageAdapter = null;

	private Message selectedMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 开启上拉刷新
		pullRefreshEnabled = true;

		setContentView(R.layout.cmy_activity_message);

		initTopBar();

		titleText.setText(getStringRes(R.string.cmy_str_message));

		pullListView = (PullToRefreshListView) findViewById(R.id.message_listview);

		listView = (ListView) pullListView.getRefreshableView();

		setupPullListView();

		messages = new ArrayList();
		messageAdapter = new MessageAdapter(this, messages);

		listView.setAdapter(messageAdapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		// 回调
		messageAdapter.setItemListener(this);

		emptyLayout = (RelativeLayout) findViewById(R.id.notdata_layout);

		showProgress();
		// The first load goes through the same reset path as a refresh, starting from page 1.
		onPullUpLoad();
	}

	/**
	 * 显示选中消息内容
	 */
	private void openSelectedMessage() {
		// 未读减1
		Object unread = CMYApplication.getInstance().getStorage().get("unread");

		if (unread != null) {
			// The stored value must be a String holding a number. The decrement is clamped, so "0"
			// stays "0" rather than becoming "-1".
			int unreadCount = Integer.parseInt((String) unread);

			unreadCount--;

			if (unreadCount < 0) {
				unreadCount = 0;
			}

			CMYApplication.getInstance().getStorage().put("unread", unreadCount + "");
		}

		// 已读赋值
		for (int i = 0; i < messages.size(); i++) {
			Message item = (Message) messages.get(i);

			if (item.getId().equals(this.selectedMessageId)) {
				// A new Message is built with read flag "1" in place of the old one; only the
				// first item with a matching id is replaced.
				item = new Message(item.getContent(), item.getType(), "1", item.getTime(), item.getTitle(), item.getId(), item.getPayload(), item.getExtra());

				this.messages.set(i, item);

				break;
			}
		}

		messageAdapter.setMessages(messages);

		Intent intent = new Intent();

		// 传递对象
		CMYApplication.getInstance().getStorage().put("msg_details", selectedMessage);
		// The detail screen reads the message from storage, not from the intent.
		startActivityWithIntent(CMYMessageDetailActivity.class, intent);
	}

	/**
	 * 请求获取消息
	 * 
	 * @param p
	 *            页码
	 */
	private void requestMessages(String p) {
		requestType = 34;

		RequestParams params = createRequestParams();

		params.put("p", p);
		// Ten messages per page; onPullDownRefresh moves pageIndex on by one for the next page.
		params.put("pageRows", String.valueOf(10));

		ApiClient.request("getMessage", params, responseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			Intent back = new Intent();

			back.putExtra("key_intent_select_type", messages.size());

			this.setResult(RESULT_OK);
			this.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the screen the same way as the top back button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back = new Intent();

			back.putExtra("key_intent_select_type", messages.size());

			this.setResult(RESULT_OK);
			this.finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onPullDownRefresh() {
		// Marks this request as a follow-up page, so an empty reply means there are no more
		// messages.
		loadingMore = true;
		pageIndex++;

		requestMessages(pageIndex + "");
	}

	@Override
	public final void onPullUpLoad() {
		loadingMore = false;
		pageIndex = 1;

		// The list is cleared before page 1 is requested, so the reply replaces what was shown
		// instead of being added to it.
		messages.clear();

		// 请求获取消息
		requestMessages("1");
	}

	@Override
	public final void onDataReceived(JsonObject result) {

		switch (requestType) {
		case 34:
			JsonObject json = result.getJsonObject("data");

			int unread = Integer.parseInt(json.getString("unread"));
			JsonArray msgs = json.getJsonArray("messages");

			// 缓存未读消息数
			CMYApplication.getInstance().getStorage().put("unread", unread + "");

			// An empty follow-up page shows a toast and leaves the list as it is. An empty first
			// page falls through and shows the empty layout.
			if (loadingMore && msgs.length() == 0) {
				showToast(getStringRes(R.string.cmy_str_error_nomore));
			} else {
				// 加载消息列表
				for (int i = 0; i < msgs.length(); i++) {
					JsonObject item = msgs.getJsonObject(i);

					Message message = new Message(item, unread);

					messages.add(message);
				}

				if (messages.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}

				messageAdapter.setMessages(messages);
			}

			break;
		// 消息已读
		case 35:
			openSelectedMessage();

			break;
		}
	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();

		emptyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onMessageClick(Message message) {
		if (message == null) {
			showToast(getStringRes(R.string.cmy_str_error_appfack));
		} else {
			this.selectedMessage = message;
			this.selectedMessageId = message.getId();

			// Any read flag other than "0" counts as read.
			boolean readed = !message.getReadFlag().equals("0");

			if (readed) {
				openSelectedMessage();
			} else {
				// 消息已读
				requestType = 35;
				RequestParams params = createRequestParams();

				params.put("message_ids", selectedMessageId);
				ApiClient.request("readMessage", params, responseHandler);
			}
		}
	}

}

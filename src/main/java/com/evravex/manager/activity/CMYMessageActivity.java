package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.model.Message;
import com.evravex.manager.adapter.MessageAdapter;
import com.evravex.manager.adapter.PullRefreshListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.net.ApiClient;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class CMYMessageActivity extends CMYActivity implements PullRefreshListener {
	private List messages = null;
	private MessageAdapter messageAdapter = null;
	private String selectedId = "";
	private RelativeLayout notDataLayout = null;
	private ListView listView = null;
	private boolean isLoadingMore = false;
	private Message selectedMessage = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pullRefreshEnabled = true;
		setContentView(R.layout.cmy_activity_message);

		initTopBar();
		topTitle.setText(getResString(R.string.cmy_str_message));
		
		pullListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		listView = (ListView) pullListView.getInnerView();
		initPullRefresh();
		
		messages = new ArrayList<>();
		messageAdapter = new MessageAdapter(this, messages);
		listView.setAdapter(messageAdapter);

		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);// 防止拖动时出现黑色背景
		messageAdapter.setListener(this);

		notDataLayout = (RelativeLayout) findViewById(R.id.notdata_layout);
		
		showLoading();
		onRefresh();

	}

	private void openMessageDetail() {

		// The app cache holds the unread count as a string. Decrement it by one and clamp at 0. A
		// non-numeric value makes parseInt throw.
		Object unread = CMYApplication.getInstance().getCache()
				.get("unread");
		if (unread != null) {
			int uNum = Integer.parseInt((String) unread);
			uNum--;
			if (uNum < 0) {
				uNum = 0;
			}
			CMYApplication.getInstance().getCache().put("unread", "" + uNum);

		}
		
		for (int i = 0; i < messages.size(); i++) {

			Message m = (Message) messages.get(i);

			if (m.getId().equals(selectedId)) {

				// Rebuilds only the first entry whose id matches, passing "1" as the third
				// constructor argument; the other fields are copied.
				Message mn = new Message(m.getContent(), m.getType(),
						"1", m.getTime(), m.getTitle(), m.getId(),
						m.getTarget(), m.getExtra());
				messages.set(i, mn);
				break;
			}
		}

		messageAdapter.setData(messages);
		Intent intent = new Intent();
		// The detail screen reads the message from the app cache under "msg_details" and removes
		// it there, not from the intent.
		CMYApplication.getInstance().getCache()
		.put("msg_details", selectedMessage);
		openActivity(CMYMessageDetailActivity.class, intent);
	}

	private void requestMessages(final String page) {
		requestType = 34;
		// 创建参数
		RequestParams params = getRequestParams();
		params.put("p", page);
		// Pages hold a fixed 10 rows.
		params.put("pageRows", String.valueOf(10));
		ApiClient.request("getMessage", params, responseHandler);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.top_action_back:
			Intent intent = new Intent();

			intent.putExtra("key_intent_select_type", messages.size());
			setResult(-1);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// 4 is KeyEvent.KEYCODE_BACK. It is handled like the top back button, and returning true
		// consumes the key.
		if (keyCode == 4) {
			Intent intent = new Intent();
			intent.putExtra("key_intent_select_type", messages.size());
			setResult(-1);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public final void onLoadMore() {
		isLoadingMore = true;
		// pageIndex is advanced before the request, so the next onLoadMore asks for the page after
		// this one.
		pageIndex++;
		requestMessages(String.valueOf(pageIndex));
	}

	@Override
	public final void onRefresh() {
		isLoadingMore = false;
		pageIndex = 1;
		// Cleared before page 1 is requested, because the response appends to messages.
		messages.clear();
		requestMessages("1");
	}

	@Override
	public final void onResponse(final JsonObject object) {
		switch (requestType) {
		case 34:
			
			JsonObject data = object.getObject(
					"data");

			int unread_messages_nums;
			// "unread" must be a numeric string or parseInt throws. It is also cached for
			// openMessageDetail to decrement.
			unread_messages_nums = Integer.parseInt(data.getString("unread"));

			JsonArray array = data.optArray(
					"messages");

			CMYApplication.getInstance().getCache()
			.put("unread", String.valueOf(unread_messages_nums));
			// An empty page during load-more only shows a toast. An empty first page falls through
			// and shows the no-data layout.
			if (isLoadingMore && array.length() == 0) {
				showToast(getResString(R.string.cmy_str_error_nomore));
			} else {
				for (int i = 0; i < array.length(); i++) {
					JsonObject message = array.getObject(i);
					Message mes = new Message(message,
							unread_messages_nums);
					messages.add(mes);
				}
				if (messages.size() == 0) {
					notDataLayout.setVisibility(View.VISIBLE);
				} else {
					notDataLayout.setVisibility(View.GONE);
				}
				messageAdapter.setData(messages);
			}
			break;
		case 35:
			// The readMessage call succeeded, so continue opening the message.
			openMessageDetail();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onRequestError() {
		super.onRequestError();
		notDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onMessageClicked(final Message message) {
		if (message == null) {
			showToast(getResString(R.string.cmy_str_error_appfack));
		} else {
			selectedMessage = message;
			selectedId = message.getId();
			// Any status other than "0" counts as read and opens directly. Unread messages first
			// call readMessage and open from response 35.
			boolean readed = !message.getReadStatus().equals("0");
			if (readed) {
				openMessageDetail();
			} else {
				requestType = 35;
				RequestParams params = getRequestParams();
				params.put("message_ids", selectedId);
				ApiClient.request("readMessage", params, responseHandler);
			}
		}
	}
}

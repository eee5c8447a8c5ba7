/*
 * Shows the member's messages as a paged list with pull to refresh. onRefresh clears mList and
 * asks for the first page under id 7, and sendNextPageRequest sends the same request for later
 * pages. Each reply is appended to mList and sets the total page count from messageCount. Tapping
 * a message stores it in mMessage. An unread one (Status "0") is first marked read with a POST
 * under id 8. When that reply arrives, readMessage runs again and now opens the message. Going
 * back returns the loaded message count as the result.
 */
package com.evravex.manager.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.base.BaseNextPageActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYMessageAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.message.MessageController;
import com.evravex.manager.request.CMYMsgRequest;
import com.evravex.manager.response.CMYMessage;
import com.evravex.manager.response.request.ApiRequest;
import com.handmark.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表界面
 */
public class CMYMessageActivity extends BaseNextPageActivity<MessageController>
		implements CMYBaseAdapter.ChildClickListener<CMYMessage> {

	/** 消息组 */
	private final List<CMYMessage> mList = new ArrayList<CMYMessage>();

	/** 点击控件，更新数据 */
	private CMYMessage mMessage = null;

	private CMYMessageAdapter mAdapter = null;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new MessageController(getLayoutInflater(), this,
				container);
		initActionBar(R.string.cmy_str_message, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		PullToRefreshListView plvMsg = (PullToRefreshListView) getElemetView(R.id.ptr_lv);

		ListView rf = plvMsg.getRefreshableView();

		mAdapter = new CMYMessageAdapter(this);

		rf.setAdapter(mAdapter);
		rf.setDividerHeight(0);
		rf.setVerticalScrollBarEnabled(false);
		// A cache color hint of 0 is transparent, so the list does not paint a solid background
		// while scrolling.
		rf.setCacheColorHint(0);

		mAdapter.setOnChildClickListener(this);

		onRefresh();
	}

	@Override
	public void sendNextPageRequest() {
		sendMessageRequest();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// The list is cleared before the first page is requested, so refreshed results are not
		// appended after the old ones.
		mList.clear();
		sendMessageRequest();
	}

	private void sendMessageRequest() {
		mController.dispatchRequest("v4/member/message",
				getPerPageRequest("", ""),
				7);
	}

	@Override
	public void launchBack() {
		Intent intent = new Intent();
		// Returns the number of messages loaded so far, not the unread count.
		intent.putExtra("key_intent_select_type", mList.size());
		setResult(RESULT_OK, intent);
		super.launchBack();
	}

	@Override
	public boolean handleMessageDelegate(int id, Object data) {
		boolean flag = true;
		switch (id) {
		case 7: {

			MessageController.MessageResult result = (MessageController.MessageResult) data;
			// The total page count comes from messageCount, and the base class uses it to decide
			// whether more pages can be requested.
			calculateTotalPage(result.messageCount);

			mList.addAll(result.messages);

			// An empty result leaves the adapter showing whatever it last had.
			if (mList.size() != 0) {
				mAdapter.invalidateData(mList);
			}

		}
			break;


		case 8: {// 消息已读结果

			// mMessage is the same object the user tapped, so setting its Status updates the entry
			// in mList directly.
			mMessage.Status = "1";

			// The cached unread count defaults to 0 and is stored only if it stays at 0 or above.
			// For example, 3 becomes 2, while 0 would become -1 and is left unchanged.
			int readMsgSize = CMYApplication.getInstance().getTransferCache()
					.getOrDefault("key_tranfer_unreadMessageCount", 0);
			--readMsgSize;

			if (readMsgSize >= 0) {
				CMYApplication.getInstance().getTransferCache()
						.put("key_tranfer_unreadMessageCount", readMsgSize);
			}

			// The first entry with a matching MessageID is replaced, and the loop stops there.
			for (int i = 0; i < mList.size(); i++) {
				CMYMessage msg = mList.get(i);
				if (msg.MessageID.equals(mMessage.MessageID)) {
					mList.set(i, mMessage);
					break;
				}
			}
			mAdapter.invalidateData(mList);

			// Status is now "1", so this call opens the message, and one tap on an unread message
			// both marks it read and opens it.
			readMessage();

		}
			break;
		default:
			flag = false;
			break;
		}

		// True only for ids 7 and 8.
		return flag;
	}


	@Override
	public void onChildClickListener(CMYMessage entity) {
		mMessage = entity;
		readMessage();
	}

	private void readMessage() {
		// 消息已读，跳转对应的界面
		boolean flag = !mMessage.Status.equals("0");
		// Type must be numeric text, or Integer.valueOf throws NumberFormatException.
		int type = Integer.valueOf(mMessage.Type);
		if (flag) {
			// Type 7 opens the main screen on tab 1. Every other type goes to the detail screen,
			// which reads the message back from the transfer cache under the same key.
			if (type == 7) {
				Intent intent = new Intent();
				intent.setClass(CMYMessageActivity.this, CMYMainActivity.class);
				intent.putExtra("intent_key_tab_show", 1);
				startNewActivity(intent);
			} else {
				// 带入消息对象，并跳转界面
				CMYApplication.getInstance().getTransferCache()
						.put("key_transfer_msg", mMessage);
				startNewActivity(CMYMessageDetailActivity.class);
			}
		} else {
			sendReadMessageRequest();
		}
	}

	/** 发送消息已读请求 */
	private void sendReadMessageRequest() {
		CMYMsgRequest request = new CMYMsgRequest(mMessage.MessageID);
		ApiRequest apiRequest = new ApiRequest(8,
				ApiRequest.RequestMethod.REQ_POST, null);
		mController.sendRequestAsync("v4/message/read", request,
				apiRequest);
	}

}

/*
 * Shows one message that the list screen put in the transfer cache under "key_transfer_msg" before
 * opening this page. beforeOnCreate reads it, and afterOnCreate fills in the title, content and
 * time. The action button is shown only when Type is not "1" and CoreData is non-empty. Types "2"
 * and "3" open order or reception details with CoreData as the id, and "4" opens CoreData as a web
 * address. Any other type does nothing when tapped.
 */
package com.evravex.manager.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.message.MessageDetailController;
import com.evravex.manager.response.CMYMessage;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 消息详情界面
 * 
 */
public class CMYMessageDetailActivity extends
		BaseActivity<MessageDetailController> {

	private CMYMessage mMessage = null;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new MessageDetailController(getLayoutInflater(), this,
				container);
		initActionBar(R.string.cmy_str_msgdetail, this);

		// The message is read from the cache rather than from the intent, so this page depends on
		// the list screen filling that key first.
		mMessage = (CMYMessage) CMYApplication.getInstance()
				.getTransferCache()
				.get("key_transfer_msg");
		if (mMessage == null) {
			showEmptyIntentError();
		}
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		TextView cmyMsgTitle = (TextView) getElemetView(R.id.cmy_msgdetail_title);
		TextView cmyMsgContext = (TextView) getElemetView(R.id.cmy_msgdetail_context);
		TextView cmyMsgTime = (TextView) getElemetView(R.id.cmy_msgdetail_time);
		Button leadBtn = (Button) getElemetView(R.id.messagedetail_btn);
		// The listener is set even when the message is missing, while the button's visibility is
		// left as the layout sets it.
		leadBtn.setOnClickListener(this);
		// If mMessage was null, showEmptyIntentError has already run, so nothing more is shown.
		if (mMessage == null) {
			return;
		}
		// Instime is shown through DateUtils.formatTimestampDate.
		cmyMsgTime.setText(DateUtils.formatTimestampDate((mMessage.Instime)));
		cmyMsgContext.setText(mMessage.Content);
		cmyMsgTitle.setText(mMessage.Title);
		// Type is compared as text here, whereas the list screen parses it as a number.
		if (!mMessage.Type.equals("1") && !isNullString(mMessage.CoreData)) {
			leadBtn.setVisibility(View.VISIBLE);
			leadBtn.setOnClickListener(this);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.messagedetail_btn:
			// The button is only made visible when a message is present, so mMessage is not null
			// when this branch runs.
			if (mMessage.Type.equals("2")) {
				Intent intent = new Intent();
				intent.putExtra("key_intent_id", mMessage.CoreData);
				intent.setClass(mContext, CMYOrderDetailActivity.class);
				startNewActivity(intent);
			} else if (mMessage.Type.equals("3")) {
				Intent intent = new Intent();
				intent.putExtra("key_intent_id", mMessage.CoreData);
				intent.setClass(CMYMessageDetailActivity.this,
						CMYReceptionDetailActivity.class);
				startNewActivity(intent);
			} else if (mMessage.Type.equals("4")) {
				Intent intent = new Intent();
				intent.putExtra("key_intent_title", mMessage.Title);
				intent.putExtra("key_intent_url", mMessage.CoreData);
				launchWebView(intent);
			}
			break;
		}

	}

	@Override
	public boolean handleMessageDelegate(int id, Object data) {
		// Returns true for any id; this page sends no request of its own.
		return true;
	}

}

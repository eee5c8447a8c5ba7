/*
 * Feedback page: the user types a message, optionally preceded by the names of their projects, and
 * submits it as a case; a phone row is also offered. onCreate shows the stored user name. When the
 * launching intent carries "key_intent_my_program", onCreate adds one small text row per project
 * name and reveals the project layout. Submitting puts the project names, each on its own line,
 * ahead of the typed text and sends the result to the "sendCase" API with case_type 2. When the
 * reply arrives, onDataReceived shows a success toast and returns to CMYMainActivity.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.c.JsonObject;
import com.evravex.common.d.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.f.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 意见反馈.
 *
 */
public class CMYHelpActivity extends CMYActivity {

	/**
	 * 意见反馈内容.
	 */
	private EditText contentEdit = null;
	/**
	 * 用户昵称.
	 */
	private TextView userNameText = null;

	/**
	 * 我的项目布局.
	 */
	private LinearLayout programLayout = null;

	/**
	 * 我的项目字符串数据集.
	 */
	private ArrayList programList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_help);

		// 设置top标题
		initTopBar();
		titleText.setText(R.string.cmy_str_help);
		// 设置当前用户名
		userNameText = (TextView) findViewById(R.id.cmy_user_name);

		// The empty-string preference default and the isEmpty check both turn a missing
		// "user_name" into an empty label.
		String username = (String) CMYApplication.getInstance().getPreferenceStore().getString("user_name", "");
		userNameText.setText(StringUtils.isEmpty(username) ? "" : username);
		View phoneLayout = findViewById(R.id.layout_phone);
		phoneLayout.setOnClickListener(this);
		programLayout = (LinearLayout) findViewById(R.id.layout_program);
		contentEdit = (EditText) findViewById(R.id.program_content);
		findViewById(R.id.program_submit).setOnClickListener(this);

		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_my_program")) {
			programList = intent.getStringArrayListExtra("key_intent_my_program");
			for (int i = 0; i < programList.size(); i++) {
				// Each project name becomes one row of programLayout (layout_program).
				addTextShortView(programLayout, (String) programList.get(i));
			}
			// The project block is revealed only when at least one name was passed; with zero
			// names it keeps the visibility set in the layout.
			if (programList.size() > 0) {
				programLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 向布局中添加一行小字.
	 */
	private void addTextShortView(LinearLayout layout, String text) {
		// Each call inflates a new item_text_small row, sets its text and appends it to the end of
		// the layout, so rows follow list order.
		View view = View.inflate(context, R.layout.item_text_small, null);
		((TextView) view.findViewById(R.id.text_small)).setText(text);
		layout.addView(view);
	}

	/**
	 * 提交与拨打电话的点击事件.
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.program_submit:
			String content = contentEdit.getText().toString();

			// Empty input shows the hint toast and sends nothing; text made only of spaces is not
			// empty and is submitted.
			if (TextUtils.isEmpty(content)) {
				ToastManager.getInstance().show(R.string.cmy_str_help_tip);
				return;
			}

			StringBuilder dialogInfo = new StringBuilder();

			// For example, projects P1 and P2 with the text hi produce P1, newline, P2, newline,
			// hi.
			if (programList != null && programList.size() > 0) {
				for (int i = 0; i < programList.size(); i++) {
					dialogInfo.append((String) programList.get(i) + "\n");
				}
			}

			dialogInfo.append(content);

			// Progress is shown before the request, and the inherited responseHandler receives the
			// reply.
			showProgress();

			RequestParams requestParams = createRequestParams();
			requestParams.put("case_type", Integer.valueOf(2));
			requestParams.put("content", dialogInfo.toString());

			ApiClient.request("sendCase", requestParams, responseHandler);
			break;
		case R.id.layout_phone:
			// Passes an empty string to the inherited callPhone helper.
			callPhone("");
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject obj) {
		handleResult(obj);
		ToastManager.getInstance().show(R.string.cmy_str_help_success);
		// CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
		// CMYMainActivity and delivers this intent to that instance instead of creating a new one;
		// finish() then closes this page.
		Intent intent = new Intent(this, CMYMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		finish();
	}
}

/*
 * Submits a help case. It shows the stored user name, lists any program strings passed in under
 * key_intent_my_program, and on submit sends those strings plus the typed text through the
 * sendCase request while a progress dialog is shown. handleResponse then shows a success toast and
 * returns to CMYMainActivity.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 *  提交工单
 */
public class CMYHelpActivity extends CMYActivity {
	private TextView userNameText;
	private LinearLayout programLayout;

	private EditText contentEdit;
	
	/**
	 * Stays null when the intent lacks key_intent_my_program; onClick checks for null before
	 * adding the prefix lines.
	 */
	private ArrayList<String> programs;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.program_submit:{
			String content = contentEdit.getText().toString();
			
			// Empty text shows a hint toast and sends nothing, even when program lines are
			// present.
			if (TextUtils.isEmpty(content)) {
				ToastManager.getInstance().show(R.string.cmy_str_help_tip);
				return;
			}
			
			// Each program line ends with a newline and the typed text comes last: programs A and
			// B with the text x give A\nB\nx.
			StringBuilder contentBuilder = new StringBuilder();
			
			if (programs != null && programs.size() > 0) {
				for (int i = 0; i < programs.size(); i ++) {
					contentBuilder.append(programs.get(i) + "\n");
				}
			}
			contentBuilder.append(content);
			
			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("case_type", Integer.valueOf(2));
			// 工单内容
			params.put("content", contentBuilder.toString());
			
			ApiClient.request("sendCase", params, responseHandler);
			}
			break;
		case R.id.layout_phone:
			launchTel("");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_help);

		initTitle(R.string.cmy_str_help, this);
		
		userNameText = (TextView) findViewById(R.id.cmy_user_name);
		
		// The preference lookup defaults to an empty string, so the label stays blank when no
		// user_name is stored.
		String userName = (String) CMYApplication.getInstance().getPreferences().get("user_name", "");
		userNameText.setText(StringUtils.isEmpty(userName) ? "" : userName);
		
		findViewById(R.id.layout_phone).setOnClickListener(this);
		programLayout = (LinearLayout) findViewById(R.id.layout_program);
		contentEdit = (EditText) findViewById(R.id.program_content);
		findViewById(R.id.program_submit).setOnClickListener(this);
		
		Intent it = getIntent();
		if (it.hasExtra("key_intent_my_program")) {
			programs = it.getStringArrayListExtra("key_intent_my_program");
			for(int i = 0; i < programs.size(); i ++) {
				LinearLayout layout = programLayout;
				View itemView = View.inflate(mContext, R.layout.item_text_small, null);
				((TextView) itemView.findViewById(R.id.text_small)).setText(programs.get(i));
				layout.addView(itemView);
			}
			// The program block is shown only when at least one string arrived.
			if(programs.size() > 0) {
				programLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public final void handleResponse(JsonObjectWrapper responseJson) {
		// The success toast is shown and the app returns to the main screen.
		ToastManager.getInstance().show(R.string.cmy_str_help_success);
		// 工单提交成功后返回主页
		Intent it = new Intent(this, CMYMainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings back an existing main screen in the task and
		// closes the screens above it, instead of stacking a new instance.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(it);
		finish();
	}
	
}

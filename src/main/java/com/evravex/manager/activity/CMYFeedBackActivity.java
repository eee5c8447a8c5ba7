/*
 * Shows a feedback form with the stored user name filled in, colours part of the tip text in
 * orange, and posts the typed text to the sendFeedback endpoint. The phone row, the phone button,
 * the back action and the submit action all arrive at onClick. A successful post comes back
 * through handleResponse, which shows a thank-you toast and closes the screen.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.data.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.util.CarNameFormatter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMYFeedBackActivity extends CMYActivity implements
		View.OnClickListener {
	private TextView userNameView = null;
	private EditText feedbackInput = null;
	private RelativeLayout phoneLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_feedback);

		initTitleBar();
		titleView.setText(textOf(R.string.cmy_str_Setting_feedback));
		submitView.setText(textOf(R.string.cmy_str_submit));

		userNameView = (TextView) findViewById(R.id.cmy_user_name);
		feedbackInput = (EditText) findViewById(R.id.cmy_activity_feedback_question);
		phoneLayout = (RelativeLayout) findViewById(R.id.cmy_layout_phone);

		// The user name comes from app preferences with an empty default, so a missing entry shows
		// a blank label instead of failing.
		String userName= (String) CMYApplication.getInstance().getPrefs().get("user_name", "");
		userNameView.setText(userName);

		TextView tipView = (TextView) findViewById(R.id.feedback_textview);
		String strContent = tipView.getText().toString();
		int start = strContent.indexOf("");
		int end = strContent.indexOf("") + 1;
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.cmy_font_orange));
		// Maps a start index to an end index and is passed to CarNameFormatter.highlight together
		// with the one orange colour in the list; when the check below fails the map stays empty.
		Map<Integer, Integer> positions = new HashMap<Integer, Integer>();
		if (start!=-1 && end!=-1) {
			positions.put(start, end);
		}		
		tipView.setText(CarNameFormatter.highlight(strContent, colors, positions));
		phoneLayout.setOnClickListener(this);
		findViewById(R.id.cmy_activity_feedback_phone_btn).setOnClickListener(this);
		feedbackInput.setOnKeyListener(keyListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmy_layout_phone:
		case R.id.cmy_activity_feedback_phone_btn:
			callPhone("");
			break;
		case R.id.top_action_back:
			finish();
			break;
		case R.id.top_action_go_tv:
			String inputString = feedbackInput.getText().toString(); // 获得输入内容
			if (TextUtils.isEmpty(inputString)) { // 如果输入为空
				showToast(textOf(R.string.cmy_str_error_feekback));
			} else { // 不为空调转接口
				// The loading indicator is shown before the post, so the user sees progress while
				// the request is in flight.
				showLoading();
				RequestParams params = createParams();
				params.put("content", inputString);
				ApiClient.post("sendFeedback",params,callback);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shows the success toast and then finishes the activity, so the form closes once the reply
	 * has been handled.
	 */
	@Override
	public final void handleResponse(JsonObject response) {
		showToast(textOf(R.string.cmy_str_feetback_su));
		finish();

	}

}

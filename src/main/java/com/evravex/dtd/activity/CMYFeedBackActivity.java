/*
 * Collects user feedback. onCreate shows the stored user name, colours part of the tip text and
 * wires the phone row, the call button and the top "submit" text. Submit posts non-empty text to
 * sendFeedback, and any data response counts as success: a toast is shown and the screen closes.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.CMYJSONObject;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.util.FormatUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：用户意见反馈
 *
 */
public class CMYFeedBackActivity extends CMYActivity implements View.OnClickListener {
	private TextView userNameView=null;
	private EditText feedbackInput=null;
	private RelativeLayout phoneLayout=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_feedback);
		initTopBar();
		titleText.setText(getResString(R.string.cmy_str_Setting_feedback));
		goText.setText(getResString(R.string.cmy_str_submit));

		userNameView = (TextView) findViewById(R.id.cmy_user_name);
		feedbackInput = (EditText) findViewById(R.id.cmy_activity_feedback_question);
		phoneLayout = (RelativeLayout) findViewById(R.id.cmy_layout_phone);

		// Shows the user_name stored at login, or "" when none is stored.
		String name = (String) CMYApplication.getInstance().getPreferences().get("user_name", "");
		userNameView.setText(name);
		TextView textView2 = (TextView) findViewById(R.id.feedback_textview);
		String tipText = textView2.getText().toString();
		// The coloured range runs from the first "C" through the first "i". For "abCdei", start is
		// 2 and end is 6, which covers "Cdei". Because end is indexOf + 1, it is 0 rather than -1
		// when there is no "i", so only start decides whether a range is added.
		int start = tipText.indexOf("C");
		int end = tipText.indexOf("i") + 1;
		List<Integer> colors = new ArrayList<Integer>();
		// One colour is paired with the single range in the map.
		colors.add(getResources().getColor(R.color.cmy_font_orange)); // 字体1的颜色值
		Map<Integer, Integer> ranges = new HashMap<Integer, Integer>();
		if (start != -1 && end != -1) {
			ranges.put(start, end);
		}
		SpannableStringBuilder ssb = FormatUtils.colorText(tipText, colors, ranges);
		textView2.setText(ssb);

		phoneLayout.setOnClickListener(this);
		findViewById(R.id.cmy_activity_feedback_phone_btn).setOnClickListener(this);
		feedbackInput.setOnKeyListener(keyListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.top_action_go_tv:
			String explain = feedbackInput.getText().toString();
			// Empty feedback only shows an error toast; no request is sent.
			if (TextUtils.isEmpty(explain))
				showToast(getResString(R.string.cmy_str_error_feekback));
			else {
				showProgress();
				RequestParams params = createRequestParams();
				params.put("content", explain);
				ApiClient.request("sendFeedback", params, responseHandler);
			}
			break;
		case R.id.cmy_layout_phone:
		case R.id.cmy_activity_feedback_phone_btn:
			// The phone row and the phone button both call callPhone with an empty string.
			callPhone("");
			break;
		}
	}
	

	@Override
	public final void onDataReceived(CMYJSONObject result)  {
		showToast(getResString(R.string.cmy_str_feetback_su));
		finish();
	}
}

/*
 * Shows one advice-type service case passed in the fragment arguments and lets the user rate it
 * yes or no. bindReception fills the inherited header and then the advice text and the advisor's
 * reply. Only for status -2 or 7 does it also show the yes/no boxes, and only for -2 the submit
 * button. Taps on the boxes set evaluateValue. The submit button sends that value with the case ID
 * under message id 102. When that reply arrives, the host activity finishes with RESULT_OK.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.request.reception.CMYAdviceEvaluateRequest;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 服务建议fragment
 */
public class CMYReceptionAdviceFragment extends CMYReceptionShowFragment {
	private View contentView;
	private TextView titleTv;
	private TextView descTv;

	private View saReplyView;
	private TextView saReplyTitleTv;
	private TextView saReplyDescTv;

	private View serviceValueView;
	private CheckBox serviceYesBox;
	private CheckBox serviceNoBox;
	/**
	 * Starts at "1", so pressing submit without tapping either box sends the yes value.
	 */
	private String evaluateValue = "1";

	@Override
	protected void beforeOnCreate(LayoutInflater inflater,
			@Nullable View contentView, @Nullable Bundle savedInstanceState) {
		super.beforeOnCreate(inflater, contentView, savedInstanceState);

		// The arguments must hold the case under this key. receptionId is copied from its CaseID
		// for the inherited code before any binding runs.
		receptionInfo = (CMYReceptionInfo) getArguments().getSerializable(
				"key_intent_reception");
		receptionId = receptionInfo.CaseID;

		bindReception(receptionInfo);
	}

	private void submitEvaluate() {
		CMYAdviceEvaluateRequest request = new CMYAdviceEvaluateRequest(
				receptionInfo.CaseID, evaluateValue);
		// Message id 102 is matched in handleMessageDelegate.
		mController.request("v4/case/advice-evaluate", request,
				102);
	}

	private void bindContent() {
		// A ViewStub can be inflated only once, so the inflated view and its text views are
		// cached. Later binds only update the text.
		if (contentView == null) {
			contentView = ((ViewStub) getElemetView(R.id.reception_list))
					.inflate();
			titleTv = (TextView) contentView
					.findViewById(R.id.reception_part_titletv);
			descTv = (TextView) contentView
					.findViewById(R.id.reception_part_desctv);
		}
		titleTv.setText(receptionInfo.Title);
		// An empty or null Content hides the description, leaving just the title.
		if (TextUtils.isEmpty(receptionInfo.Content)) {
			descTv.setVisibility(View.GONE);
		} else {
			descTv.setText(receptionInfo.Content);
			descTv.setVisibility(View.VISIBLE);
		}

	}

	private void bindSaReply() {
		if (saReplyView == null) {
			saReplyView = ((ViewStub) getElemetView(R.id.reception_list2))
					.inflate();
			saReplyTitleTv = (TextView) saReplyView
					.findViewById(R.id.reception_part_titletv);
			saReplyDescTv = (TextView) saReplyView
					.findViewById(R.id.reception_part_desctv);
		}
		// The title always comes from a fixed string resource; only the description comes from
		// SaReply.
		saReplyTitleTv.setText(R.string.cmy_reception_sareplay);
		if (TextUtils.isEmpty(receptionInfo.SaReply)) {
			saReplyDescTv.setVisibility(View.GONE);
		} else {
			saReplyDescTv.setText(receptionInfo.SaReply);
			saReplyDescTv.setVisibility(View.VISIBLE);
		}
	}

	private void bindServiceValue() {
		// Status must be numeric, or parseInt throws. The section is shown only for -2, where it
		// is editable, and 7, where it shows the stored answer read-only. Any other status leaves
		// the stub uninflated.
		int status = Integer.parseInt(receptionInfo.Status);
		if (status != -2 && status != 7) {
			return;
		}

		if (serviceValueView == null) {
			serviceValueView = ((ViewStub) getElemetView(R.id.reception_service_value))
					.inflate();
			serviceYesBox = (CheckBox) serviceValueView
					.findViewById(R.id.service_value_yes);
			serviceNoBox = (CheckBox) serviceValueView
					.findViewById(R.id.service_value_no);
			// Hides the stub's text field, since only the two boxes are used.
			serviceValueView.findViewById(R.id.editText).setVisibility(
					View.GONE);
		}

		if (status == -2) {
			serviceYesBox.setClickable(true);
			serviceYesBox.setOnClickListener(this);
			serviceNoBox.setClickable(true);
			serviceNoBox.setOnClickListener(this);
		} else if (status == 7) {
			// For status 7, replyEvaluate must be non-null. An Evaluate of "1" checks yes; any
			// other value, including null, checks no.
			if ("1".equals(receptionInfo.replyEvaluate.Evaluate)) {
				serviceYesBox.setChecked(true);
				serviceNoBox.setChecked(false);
			} else {
				serviceYesBox.setChecked(false);
				serviceNoBox.setChecked(true);
			}
		}

	}

	private void bindEvaluateButton() {

		// The button is wired and styled only for status -2. For other statuses it is left as the
		// layout defines it.
		if (Integer.valueOf(receptionInfo.Status) == -2) {
			Button evaluateBtn = (Button) getElemetView(R.id.reception_evaluate_btn);
			evaluateBtn.setOnClickListener(this);
			styleButton(evaluateBtn, R.color.cmy_reception_orange,
					R.string.cmy_str_arrange_immediately_submit,
					R.color.text_color_white, true);
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reception_evaluate_btn: {
			submitEvaluate();
		}
			break;
		case R.id.service_value_yes: {
			// The two boxes act as a pair: each tap checks one and clears the other, and records
			// "1" for yes or "2" for no.
			serviceYesBox.setChecked(true);
			serviceNoBox.setChecked(false);
			evaluateValue = "1";
		}
			break;
		case R.id.service_value_no: {
			serviceYesBox.setChecked(false);
			serviceNoBox.setChecked(true);
			evaluateValue = "2";
		}
			break;
		}

	}

	/**
	 * Public so the case can be rebound later. Each bind reuses the stub views inflated the first
	 * time.
	 */
	public void bindReception(CMYReceptionInfo reception) {
		this.receptionInfo = reception;

		// The order matters here. showCaseCode and showSaInfo come first, then the sections, and the
		// evaluation parts read the same receptionInfo.
		showCaseCode();
		showSaInfo();
		bindContent();
		bindSaReply();
		bindServiceValue();
		bindEvaluateButton();
	}

	@Override
	public boolean handleMessageDelegate(int msgId, Object o) {
		boolean ret = false;

		switch (msgId) {
		case 102: {
			// mContext is the host activity. On a successful evaluation reply, the activity
			// reports RESULT_OK to its caller and closes.
			mContext.setResult(Activity.RESULT_OK);
			mContext.finish();
			ret = true;
		}
			break;
		}

		return ret;
	}

}

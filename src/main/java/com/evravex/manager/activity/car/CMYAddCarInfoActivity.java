/*
 * Collects a line of feedback text and sends it to "v4/member/feedback" through LackCarController.
 * The title and the prefilled text come from the "key_intent_title" and "key_intent_data" extras,
 * read in beforeOnCreate and applied in afterOnCreate. The submit button is disabled while the
 * field is empty. When handleMessageDelegate receives code 130 it records success and shows a
 * dialog toast. After that, the same button closes the screen instead of sending again.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.controller.model.view.LackCarController;
import com.evravex.manager.request.car.CMYFeedbackRequest;
import com.evravex.manager.view.EditTextWithDelete;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYAddCarInfoActivity extends BaseActivity<LackCarController> {
	
	/** 输入要反馈内容 */
	private EditTextWithDelete mAddCarName = null;
	/** 反馈信息按钮 */
	private Button mSubmitButton = null;
	/** 反馈信息是否成功 */
	private boolean mIdFeedSuccess = false;
	/**传递过来服务器请求数据*/
	private String mCarInfoStr = "";
	
	/**
	 * An empty value makes afterOnCreate fall back to the default title resource.
	 */
	private String mCarTitleStr = "";
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new LackCarController(getLayoutInflater(), this, container);
		
		Intent intent = getIntent();
		
		// A missing extra leaves the default "", which afterOnCreate treats as no prefill and no
		// title.
		if(intent.hasExtra("key_intent_data")){
			mCarInfoStr = intent.getExtras().getString("key_intent_data");
		}
		
		if(intent.hasExtra("key_intent_title")){
			mCarTitleStr = intent.getExtras().getString("key_intent_title");
		}
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		if(TextUtils.isEmpty(mCarTitleStr)){
			initActionBar(R.string.dtd_str_nohava_cartype,this);
		}else{
			initActionBar(String.valueOf(mCarTitleStr),this);
		}
		
		mAddCarName = (EditTextWithDelete) getElemetView(R.id.cmy_addcar_name);
		mSubmitButton = (Button) getElemetView(R.id.cmy_submit_button);
		mSubmitButton.setOnClickListener(this);
		// With no prefill, the button starts disabled until the user types. Prefilled text puts
		// the cursor at its end.
		if(TextUtils.isEmpty(mCarInfoStr)){
			mSubmitButton.setEnabled(false);
			mSubmitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		}else{
			mAddCarName.setText(mCarInfoStr);
			mAddCarName.setSelection(mCarInfoStr.length());
		}
		
		
		ProgressDialogUtil.showKeyboardDelayed(500);
		mAddCarName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This reads the field itself on every change. TextUtils.isEmpty checks only
				// length, so text of spaces alone still enables the button.
				if(TextUtils.isEmpty(mAddCarName.getText().toString())){
					mSubmitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
					mSubmitButton.setEnabled(false);
				}else{
					mSubmitButton.setBackgroundResource(R.drawable.button9_orange_normal);
					mSubmitButton.setEnabled(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cmy_submit_button:
			// Once feedback has succeeded, a tap only closes the screen, so the text is not sent
			// twice.
			if(mIdFeedSuccess){
				finish();
				return;
			}
			String inputString = mAddCarName.getText().toString();
			if(TextUtils.isEmpty(inputString)){
				showToast(R.string.cmy_str_error_feekback);
				return;
			}
			CMYFeedbackRequest req = new CMYFeedbackRequest(inputString);
			// 130 is the message code that handleMessageDelegate matches to mark success.
			mController.dispatchRequest("v4/member/feedback", req, 130);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessageDelegate(int msgCode, Object data) {
		// Returns true only for code 130 and false for any other code.
		boolean result = true;
		
		switch (msgCode) {
		case 130:
			mIdFeedSuccess = true;
			showDialogToast(R.string.cmy_str_feetback_carsu);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
}

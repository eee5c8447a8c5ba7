/*
 * Lets the user type a question and send it with the current location to "v4/question/ask". On
 * creation the title includes the name extra when one is given, the banner avatar loads from the
 * URL extra, and "v8/member/index" is requested under id 5 to fetch the user's avatar path. When
 * the ask request returns under id 208, its string body is passed as an id to
 * CMYAskResultActivity. A text watcher keeps a character counter in step with the input.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.QuestionController;
import com.evravex.manager.request.CMYQuestionAskRequest;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.CMYCircleImageView;
import com.evravex.manager.view.EditTextWithDelete;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYQuestionPageActivity extends CMYLocationActivity<QuestionController> implements TextWatcher{

	private CMYCircleImageView userIv;
	
	private EditTextWithDelete mQuestionEdt;
	private TextView mFontNumTv;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new QuestionController(getLayoutInflater(), this,container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// With a name extra the title is the fixed prefix plus that name; otherwise it is the
		// string resource.
		if(intent.hasExtra("key_intent_name")){
			initActionBar("专属车管家-"+intent.getStringExtra("key_intent_name"),null, null,this);
		}else{
			initActionBar(R.string.cmy_str_carkeeper_title,null, null,this);
		}

		mFontNumTv = (TextView) mController.findView(R.id.cmy_insure_font_number);
		userIv = (CMYCircleImageView) mController.findView(R.id.user_iv);
		CMYCircleImageView banner_iv = (CMYCircleImageView) mController.findView(R.id.sa_avator_iv);
		Button mPublishBtn = (Button) mController.findView(R.id.publish_publish_btn);

		mQuestionEdt = (EditTextWithDelete) mController.findView(R.id.quesiton_edt);
		mQuestionEdt.addTextChangedListener(this);
		if(intent.hasExtra("key_intent_url")){
			 CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext,
                 	intent.getStringExtra("key_intent_url"), banner_iv);
		}
		
		mPublishBtn.setOnClickListener(this);
		// Id 5 ties this request to the case 5 branch in handleMessageDelegate, which expects the
		// body to be an image path string.
		ApiRequest apiRequest = new ApiRequest(5,true,null);
		mController.sendRequestAsync("v8/member/index",null,apiRequest);
		
	}

	@Override
	public boolean handleMessageDelegate(int msgId, Object body) {
		// Both cases act on the result but still return false, the same as for unhandled ids.
		switch (msgId) {
			case 5:
				String path=(String)body;
				// The avatar is loaded only when the returned path is not empty.
				if(!StringFormatUtils.isEmptyList(path)){
					CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext,
							path, userIv);
				}
				break;
			case 208:
				String id = (String)body;
				Intent intent = new Intent();
				intent.putExtra("key_intent_id", id);
				intent.setClass(mContext, CMYAskResultActivity.class);
				startNewActivity(intent);
				break;
			default:
				break;
		}
		return false;
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO analytics agent before the base handling runs.
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
			case R.id.publish_publish_btn:
				String question = mQuestionEdt.getText().toString();
				// An empty question produces a toast and no request; the text itself is sent as
				// typed.
				if(StringFormatUtils.isEmptyList(question)){
					showToast("输入内容不能为空");
				}else{
					// mLocationX and mLocationY come from CMYLocationActivity and hold whatever
					// location it has at the moment of the click.
					CMYQuestionAskRequest mRequest = new CMYQuestionAskRequest(question,
							mLocationX, mLocationY);
					mController.dispatchRequest("v4/question/ask",mRequest, 208);
				}
				break;
			default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The counter shows the current length, e.g. a 12-character entry formats 12 into the
		// limit string.
		int fontNum = s.length();
		mFontNumTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_font_num_limit, fontNum));
	}

}

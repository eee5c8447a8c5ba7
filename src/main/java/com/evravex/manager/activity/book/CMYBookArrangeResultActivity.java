/*
 * Result screen shown after a booking request. Whether the "key_intent_id" extra is present and
 * non-empty picks the success or the failure layout and logs a matching analytics event. In the
 * success case the detail button's text changes when the id is not "-1", and the click handler
 * later reads that text to decide whether to open the reception detail for that id. The return and
 * detail buttons bring the main activity to the top with type 0 and close this screen.
 */
package com.evravex.manager.activity.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYBookArrangeResultActivity extends CMYActivity {

	/** 确认预约后查看预约详情按钮 */
	private Button mCheckDetailBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_book_result);
		initView();
	}

	/** 查找界面元素 */
	private void initView() {
		mCheckDetailBtn = (Button) getElemetView(R.id.look_detail);
		mCheckDetailBtn.setOnClickListener(this);
		getElemetView(R.id.return_main).setOnClickListener(this);
		getElemetView(R.id.rebook).setOnClickListener(this);
		initActionBar(R.string.cmy_str_book_result, this);
    	// An id of "-1", which CMYBookInfoActivity sends when the add reply carried no id, still
    	// counts as success, but the button keeps its layout text and so opens no detail.
    	if (getIntent().hasExtra("key_intent_id") && !isNullString(getIntent().getStringExtra("key_intent_id"))){
    		if (!getIntent().getExtras().getString("key_intent_id").equals("-1")){
    			mCheckDetailBtn.setText("查看受理动态");
    		}
    		PageAnalytics.recordContextEvent(mContext, "click_book_success");
    		getElemetView(R.id.fail_layout).setVisibility(View.GONE);
    		getElemetView(R.id.success_layout).setVisibility(View.VISIBLE);
    	}else{
    		PageAnalytics.recordContextEvent(mContext, "click_book_fail");
    		getElemetView(R.id.fail_layout).setVisibility(View.VISIBLE);
    		getElemetView(R.id.success_layout).setVisibility(View.GONE);
    	}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		Intent in = null;
		switch (v.getId()) {
		
		// 重新预约
		case R.id.rebook:
			finish();
			break;
			
		// 查看受理详情	
		case R.id.look_detail:
			// launchBack first brings up the main activity. The detail screen is then started on
			// top of it only when the button text shows that a real id is present.
			if (getIntent().hasExtra("key_intent_id")){
				launchBack();
				if(mCheckDetailBtn.getText().toString().equals("查看受理动态")){
    				in =  new Intent();
    				in.putExtra("key_intent_id", getIntent().getExtras().getString("key_intent_id"));
    				in.setClass(mContext, CMYReceptionDetailActivity.class);
					startNewActivity(in);
					finish();
    			}
			}else{
				finish();
			}
			break;
		// 返回首页
		case R.id.return_main:
			in = new Intent(mContext, CMYMainActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an existing main activity and closes every
			// activity above it instead of stacking a new copy.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			in.putExtra("key_intent_type", 0);
			startActivity(in);
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void launchBack() {
		Intent in = new Intent(mContext, CMYMainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		in.putExtra("key_intent_type", 0);
		startActivity(in);
		finish();
	}
}

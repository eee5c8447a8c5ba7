/*
 * Result screen whose one button opens the reception detail for the case id passed in the
 * key_intent_id extra. The button does nothing if no id arrived.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.manager.R;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYAskResultActivity extends CMYActivity {
	private String mCaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_ask_result);
        initView();
    }

    private void initView() {
    	initActionBar(R.string.cmy_str_home_question, this);
        // Reuses the layout's publish button but relabels it.
        Button btn = getElemetView(R.id.publish_publish_btn);
        btn.setText(R.string.cmy_str_order_accepted_status);
        btn.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // mCaseId stays null when the extra is absent, and onClick then skips navigation.
        if(getIntent().hasExtra("key_intent_id")){
            mCaseId=extras.getString("key_intent_id");
		}
	}

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.publish_publish_btn:
            	if(mCaseId!=null){
                    Intent intent=new Intent();
                    // The detail screen receives the id under the same key_intent_id name.
                    intent.putExtra("key_intent_id", mCaseId);
                    intent.setClass(mContext, CMYReceptionDetailActivity.class);
                    startNewActivity(intent);
            	}
                break;
            default:
                break;
        }
    }
}

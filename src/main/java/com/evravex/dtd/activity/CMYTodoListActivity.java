/*
 * Popup of four to-do entries: a tap opens the matching screen for a logged-in user, or the login
 * screen otherwise, and a touch outside the popup closes it.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.R;

public class CMYTodoListActivity extends CMYActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_todo);		
		findViewById(R.id.todo_baoyang).setOnClickListener(this);
		findViewById(R.id.todo_weixiu).setOnClickListener(this);
		findViewById(R.id.todo_weizhang).setOnClickListener(this);
		findViewById(R.id.todo_chuxian).setOnClickListener(this);
		// A null listener still marks the popup clickable, so taps inside it never reach
		// onTouchEvent.
		findViewById(R.id.todo_pop_layout).setOnClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public final void handleResponse(JsonObjectWrapper responseObject) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// When the user is not logged in only launchLogin runs; finish is skipped, so the popup
		// stays open.
		if(!CMYApplication.getInstance().getAccountManager().isLogin()){
			launchLogin();
		}else{
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.todo_baoyang:
				it.putExtra("key_intent_select_type", 1);
				it.setClass(mContext, com.evravex.manager.activity.CMYBookSaActivity.class);
				startNewActivity(it);
				break;
			case R.id.todo_weixiu:
				it.setClass(mContext, com.evravex.manager.activity.CMYLaunchRepairActivity.class);
				startNewActivity(it);
				break;
			case R.id.todo_weizhang:
				it.putExtra("key_intent_select_type", 2);
				it.setClass(mContext, com.evravex.manager.activity.CMYIllegalActivity.class);
				startNewActivity(it);
				break;
			case R.id.todo_chuxian:
				startNewActivity(DTDInsureActivity.class);
				break;


			default:
				break;
			}
			finish();
		}

	}


}

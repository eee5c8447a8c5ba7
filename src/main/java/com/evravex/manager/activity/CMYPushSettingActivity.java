/*
 * Lets the user switch push message categories on or off and set a push time window. onCreate
 * restores the toggles from the saved "push_tag_add" list and the time label from preferences;
 * tapping the label opens a picker whose result comes back with request code 106. When the screen
 * is destroyed, the toggle states become lists of tags to add and to delete. These lists are
 * saved, the time label is saved, and both lists are sent to PushManager.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.evravex.common.data.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.pop.CMYSelectTimePopWindow;

import java.util.ArrayList;
import java.util.List;

public class CMYPushSettingActivity extends CMYActivity {
	private ToggleButton sysToggle, activityToggle, maintainToggle, beautyToggle,
		checkToggle, couponToggle, insuranceToggle, illegalToggle;
	
	// same order as tagNames
	private ToggleButton[] toggles;
	
	private TextView timeLimitView;
	
	/**
	 * Both lists start empty for each instance, so onDestroy builds them only from the current
	 * toggles.
	 */
	private List tagsToAdd = new ArrayList();
	private List deleteTags = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_push_setting);
		
		initTitleBar();
		titleView.setText(R.string.cmy_str_push_setting);	
		sysToggle = (ToggleButton) findViewById(R.id.push_msg_sys_tb);
		activityToggle = (ToggleButton) findViewById(R.id.push_msg_huodong_tb);
		maintainToggle = (ToggleButton) findViewById(R.id.push_msg_maintain_tb);
		beautyToggle = (ToggleButton) findViewById(R.id.push_msg_beauty_tb);
		checkToggle = (ToggleButton) findViewById(R.id.push_msg_check_tb);
		couponToggle = (ToggleButton) findViewById(R.id.push_msg_coupon_tb);
		insuranceToggle = (ToggleButton) findViewById(R.id.push_msg_insurance_tb);
		illegalToggle = (ToggleButton) findViewById(R.id.push_msg_illegal_tb);
		
		toggles = new ToggleButton[]{sysToggle, activityToggle,
				maintainToggle, beautyToggle, checkToggle, couponToggle,
				insuranceToggle, illegalToggle}; 
		
		timeLimitView = (TextView) findViewById(R.id.push_time_limit_tv);
		timeLimitView.setOnClickListener(this);
		
		String addTags = (String) CMYApplication.getInstance().getPrefs().getString("push_tag_add", "");
		String delSaved = (String) CMYApplication.getInstance().getPrefs().getString("push_tag_del", "");
		// The toggles are restored only if either saved value is non-empty; otherwise they keep
		// their layout defaults. Only the add list decides each state.
		if(!TextUtils.isEmpty(addTags) || !TextUtils.isEmpty(delSaved)){
			// Trailing empty strings are dropped, e.g. "a,b," splits into ["a", "b"]; an empty add
			// value gives [""], which unchecks every toggle with a non-empty name.
			String[] addTagNames = addTags.split(",");
			
			for(int i=0; i<tagNames.length; i++){
				boolean isChecked = false;
				for(String tag : addTagNames){
					if(tag.equals(tagNames[i])){
						toggles[i].setChecked(true);
						isChecked = true;
						break;
					}
				}
				// Every toggle is set explicitly, so a tag missing from the saved list is turned
				// off.
				if(!isChecked)
					toggles[i].setChecked(false);
			}
		}
		
		String timeLimit = (String) CMYApplication.getInstance().getPrefs().getString("push_time_limit", "");
		if(!TextUtils.isEmpty(timeLimit))
			timeLimitView.setText(timeLimit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code matches the 106 used in onClick; the picker's reply is read from
		// "intent_date", and an empty value restores the default label.
		if(resultCode == RESULT_OK && requestCode == 106){
			String time = data.getExtras().get("intent_date").toString();
			if(!TextUtils.isEmpty(time)){
				timeLimitView.setText(time);
			}else{
				timeLimitView.setText(R.string.cmy_str_push_time_limit_default);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.push_time_limit_tv:
			Intent data = new Intent();
			// Sends the label's current text to the picker under "intent_time".
			data.putExtra("intent_time", timeLimitView.getText().toString());
			openActivityForResult(CMYSelectTimePopWindow.class, data, 106, false);
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each tag goes into exactly one of the two lists; the contains and remove checks keep a
		// tag from sitting in both.
		for(int i=0; i<toggles.length; i++){
			if(toggles[i].isChecked()){
				tagsToAdd.add(tagNames[i]);
				if(deleteTags.contains(tagNames[i]))
					deleteTags.remove(tagNames[i]);
			}else{
				deleteTags.add(tagNames[i]);
				if(tagsToAdd.contains(tagNames[i]))
					tagsToAdd.remove(tagNames[i]);
			}
		}
		
		// Each tag is followed by a comma, e.g. "a,b,", and the string is encoded before saving; an
		// empty add list is saved empty, while an empty delete list leaves its stored value unchanged.
		StringBuffer sb = new StringBuffer();
		if(tagsToAdd.size() > 0){
			for(int i=0; i<tagsToAdd.size(); i++){
				sb.append((String) tagsToAdd.get(i) + ",");
			}
		}
		String addTags = sb.toString();
		CMYApplication.getInstance().getPrefs().putString("push_tag_add", CarNameFormatter.encode(addTags));
		
		// With nothing to delete, the previously saved delete value stays as it was.
		if(deleteTags.size() > 0){
			StringBuffer sd = new StringBuffer();
			for(int i=0; i<deleteTags.size(); i++){
				sd.append((String) deleteTags.get(i) + ",");
			}
			String delTags = sd.toString();
			CMYApplication.getInstance().getPrefs().putString("push_tag_del", CarNameFormatter.encode(delTags));
		}
		
		// Both tag lists are sent every time the screen is destroyed, even if nothing changed.
		PushManager.setTags(context, tagsToAdd);
		PushManager.delTags(context, deleteTags);
		
		// The label is saved exactly as shown, including the default text when no window was
		// chosen.
		CMYApplication.getInstance().getPrefs().putString("push_time_limit", timeLimitView.getText().toString());
	}
	
	@Override
	public final void onResponse(JsonObject jsonObject) {
		
	}
}

/*
 * Shows eight push-message toggles, each mapped to the entry of tagNames at the same index, plus a
 * time-limit text, and saves both when the screen is destroyed. On start the toggles are restored
 * from the comma-separated "push_tag_add" preference and the text from "push_time_limit". Tapping
 * the text opens CMYSelectTimePopWindow under request code 106, and its result replaces the text.
 * In onDestroy each tag is sorted into the added or removed list by toggle state. Both lists are
 * stored in preferences and sent to the Baidu push service with setTags and delTags.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.pop.CMYSelectTimePopWindow;
import com.evravex.dtd.util.StringUtils;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：推送设置
 */
public class CMYPushSettingActivity extends CMYActivity
{
	/**
	 * Same order as tagNames, so toggles[i] switches tag tagNames[i].
	 */
	private ToggleButton[] toggles;
	private ToggleButton sysToggle, activityToggle, maintainToggle,
			beautyToggle, checkToggle, couponToggle, insuranceToggle,
			illegalToggle;
	private TextView timeLimitText;

	private List<String> tagsAdded = new ArrayList<String>();// 添加的标签
	private List<String> tagsRemoved = new ArrayList<String>();// 去除的标签

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_push_setting);

		initTopBar();
		titleText.setText(R.string.cmy_str_push_setting);
		sysToggle = (ToggleButton) findViewById(R.id.push_msg_sys_tb);
		activityToggle = (ToggleButton) findViewById(R.id.push_msg_huodong_tb);
		maintainToggle = (ToggleButton) findViewById(R.id.push_msg_maintain_tb);
		beautyToggle = (ToggleButton) findViewById(R.id.push_msg_beauty_tb);
		checkToggle = (ToggleButton) findViewById(R.id.push_msg_check_tb);
		couponToggle = (ToggleButton) findViewById(R.id.push_msg_coupon_tb);
		insuranceToggle = (ToggleButton) findViewById(R.id.push_msg_insurance_tb);
		illegalToggle = (ToggleButton) findViewById(R.id.push_msg_illegal_tb);
		toggles = new ToggleButton[]
		{ sysToggle, activityToggle, maintainToggle, beautyToggle, checkToggle,
				couponToggle, insuranceToggle, illegalToggle };
		timeLimitText = (TextView) findViewById(R.id.push_time_limit_tv);

		timeLimitText.setOnClickListener(this);

		String tagsText = (String) CMYApplication.getInstance().getPrefs()
				.get("push_tag_add", "");
		String removedText = (String) CMYApplication.getInstance().getPrefs()
				.get("push_tag_del", "");
		// Toggles are only overwritten when at least one tag preference is stored, and a toggle
		// ends up checked exactly when its tag is in the add list; e.g. "a,b," splits to "a" and
		// "b", since split drops the trailing empty piece.
		if (!TextUtils.isEmpty(tagsText) || !TextUtils.isEmpty(removedText))
		{
			// 初始化标签开关
			String[] tags = tagsText.split(",");
			for (int i = 0; i < tagNames.length; i++)
			{
				boolean isHave = false;
				for (String tag : tags)
				{
					if (tag.equals(tagNames[i])) isHave = true;// 标签已添加
				}
				if (isHave)
					toggles[i].setChecked(true);
				else
					toggles[i].setChecked(false);
			}
		}

		// An empty stored time leaves the layout's default text in place.
		String timeText = (String) CMYApplication.getInstance().getPrefs()
				.get("push_time_limit", "");
		if (!TextUtils.isEmpty(timeText))
			timeLimitText.setText(timeText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		// 106 is the request code used when the time picker is opened in onClick.
		case 106:
		{
			// 返回结果不存在or不为OK,直接返回
			if (resultCode != RESULT_OK) return;

			// Reads the "intent_date" extra; an empty value falls back to the default time-limit
			// string.
			String time = data.getExtras().get("intent_date")
					.toString();
			if (!TextUtils.isEmpty(time))
				timeLimitText.setText(time);
			else
				timeLimitText.setText(R.string.cmy_str_push_time_limit_default);
		}
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.push_time_limit_tv:
		{
			Intent _intent = new Intent();
			_intent.putExtra("intent_time", timeLimitText.getText()
					.toString());
			// The picked time comes back to onActivityResult under code 106.
			startActivityForResultWith(CMYSelectTimePopWindow.class, _intent,
					106, false);
		}
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Settings are saved and applied here, so they take effect however the screen is left.
		super.onDestroy();
		/** 储存标签,设置标签 **/
		for (int i = 0; i < toggles.length; i++)
		{
			// Each tag ends up in exactly one list: checked tags go to tagsAdded and leave
			// tagsRemoved, unchecked ones the reverse; e.g. only the first toggle on gives
			// tagsAdded [tagNames[0]] and the other seven in tagsRemoved.
			if (toggles[i].isChecked())// 被选中
			{
				tagsAdded.add(tagNames[i]);
				if (tagsRemoved.contains(tagNames[i])) tagsRemoved
						.remove(tagNames[i]);
			} else
			// 没有被选中
			{
				tagsRemoved.add(tagNames[i]);
				if (tagsAdded.contains(tagNames[i])) tagsAdded
						.remove(tagNames[i]);
			}
		}

		/** 记录标签更改信息 **/
		StringBuffer buf = new StringBuffer();
		// The saved text ends with a comma, for example "a,b,". It is written empty when every
		// toggle is off.
		if (tagsAdded.size() > 0)
		{
			for (int i = 0; i < tagsAdded.size(); i++)
			{
				String tag = tagsAdded.get(i);
				buf.append(tag + ",");
			}
		}
		// push_tag_add is always overwritten, so the next onCreate sees the current set of checked
		// tags.
		String text = buf.toString();
		CMYApplication.getInstance().getPrefs()
				.put("push_tag_add", StringUtils.encode(text));
		// push_tag_del is only written when some tag is off; with every toggle on, the earlier
		// value stays.
		if (tagsRemoved.size() > 0)
		{
			StringBuffer buf2 = new StringBuffer();
			for (int i = 0; i < tagsRemoved.size(); i++)
			{
				String tag = tagsRemoved.get(i);
				buf2.append(tag + ",");
			}
			String text2 = buf2.toString();
			CMYApplication.getInstance().getPrefs()
					.put("push_tag_del", StringUtils.encode(text2));
		}

		/** 设置标签 **/
		PushManager.setTags(context, tagsAdded);
		// Both lists go to the push service on every exit, unchanged tags included; after this,
		// the shown time-limit text is saved as is.
		PushManager.delTags(context, tagsRemoved);

		/** 记录免扰时间性息 **/
		CMYApplication.getInstance().getPrefs()
				.put("push_time_limit", timeLimitText.getText().toString());
	}

	/**
	 * This screen sends no request, so there is no reply to handle.
	 */
	@Override
	public final void onDataReceived(JsonObject response)
	{

	}
}

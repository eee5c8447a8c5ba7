/*
 * Shows a booking-time picker over the previous screen. It fetches a schedule from
 * "v7/case/schedule" and builds a row of date cells, and for the chosen date a row of time-slot
 * cells. On confirm it returns the picked slot in the "key_intent_date" result extra.
 * afterOnCreate enqueues the request, and the callback parses the JSON and posts it to
 * handleResponse on the UI thread. The date and time click listeners share mLastDateIndex,
 * mLastTimeIndex and mChosenDate, resetting and updating them. On first load a date is clicked
 * automatically, and that click in turn auto-clicks a free slot.
 */
package com.evravex.manager.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.request.reception.CMYBookDateRequest;
import com.evravex.manager.response.CMYBookDateReponse;
import com.evravex.manager.response.CMYBookDateReponse.BookDate;
import com.evravex.manager.response.CMYBookDateReponse.BookTime;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.IOException;

public class CMYSelectBookDateActivity extends CMYActivity {
	/**
	 * 日期选择，最新的日期索引
	 */
	private int mLastDateIndex = -1;
	/**
	 * 时间选择，最新的时间索引
	 */
	private int mLastTimeIndex = -1;
	/**
	 * 存放所有日期的布局layout
	 */
	private LinearLayout mGallery;
	/**
	 * 布局几个有时间段提示的layout
	 */
	private LinearLayout mTimeLayout;
	/**
	 * 时间段提示的textview
	 */
	private TextView mTimeTipTv;
	/**
	 * 所选择的预约时间
	 */
	private String mChosenDate;
	
	/**
	 * 日期选择的对话框，如果点击别的地方，对话框消失
	 */
	private LinearLayout mBookDateLayout;
	
	/**
	 * 日期第一次进入是否点击
	 */
	private boolean isDateClicked = false;
	/**
	 * Set once a slot of the currently shown date has been auto-selected. Each date click resets
	 * it, so the newly built time row gets its own first free slot picked.
	 */
	private boolean isTimeClicked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status and navigation bar flags exist only from API 19.
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.cmy_activity_book_date);
		afterOnCreate();
	}
	
	/**
	 * 用来监听外面的view的touch事件，隐藏日期对话框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here. A touch above the top edge of the
		// date panel closes the screen, and other touches pass on.
		if(event.getY() < mBookDateLayout.getTop()){
			this.finish();
		}
		return super.onTouchEvent(event);
	}

	private void afterOnCreate(){
		mBookDateLayout = (LinearLayout) getElemetView(R.id.book_date_linear);
		mGallery = (LinearLayout) getElemetView(R.id.weeks_layout);
		mTimeTipTv = (TextView) getElemetView(R.id.time_tip);
		mTimeLayout = (LinearLayout) getElemetView(R.id.time_layout);
		getElemetView(R.id.btn_confirm).setOnClickListener(this);
		// The request carries the "key_intent_select_type" extra, which is null when the caller
		// did not set it.
		CMYBookDateRequest req = new CMYBookDateRequest(getIntent().getStringExtra("key_intent_select_type"));
		try {
			CMYApplication.getInstance().getOkHttpManager().enqueueCached("v7/case/schedule", req, false,new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					showToast(R.string.common_str_no_data);
				}
				@Override
				public void onResponse(Call responses, Response response) throws IOException {
					// A status outside 200–299 produces no toast and no UI change.
					if(response.isSuccessful()){
						JsonObjectWrapper jsonObject = null;
						String result = response.body().string();
						try {
							jsonObject = new JsonObjectWrapper(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (jsonObject != null) {
							if(jsonObject.optInt("flag") >= 0){
								if(jsonObject.has("data")){
									final JsonObjectWrapper jsonResult = jsonObject;
									runOnUiThread(new Runnable() {
										public void run() {
											// handleResponse inflates and adds views, so it runs
											// on the UI thread rather than in the network
											// callback.
											handleResponse(jsonResult);
										}
									});
								}else{
									showToast(R.string.common_str_no_data);
								}
							}else{
								showToast(R.string.common_str_no_data);
							}
						}else{
							showToast(R.string.common_str_no_data);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void handleResponse(JsonObjectWrapper jsonObject){
		// Each entry of model.data becomes one date cell, in list order.
		CMYBookDateReponse model = JsonUtils.fromJson(jsonObject.toString(), CMYBookDateReponse.class);
		int screenWith = AppUtils.getScreenWidth();
		// Date cells are a fifth of the screen wide. For example, a 1080 px screen gives 216 px
		// cells, so five fill the width.
		int itemWidth = screenWith / 5;
		final LayoutInflater inflater = getLayoutInflater();
		for(int i = 0;i < model.data.size(); i++){
			final BookDate bookDate = model.data.get(i);
			final View dataView = inflater.inflate(R.layout.item_book_date, null);
			TextView dateTv = (TextView) dataView.findViewById(R.id.date);
			dateTv.setText(bookDate.date);
			
			TextView weekTv = (TextView) dataView.findViewById(R.id.week);
			weekTv.setText(bookDate.week);
			final int index = i;
			// The tag is read back as mLastDateIndex and later used with mGallery.getChildAt. It
			// matches the child position as long as mGallery holds only these cells, added in
			// order.
			dataView.setTag(index);
			dataView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Clearing the previous time selection first means a date switch never keeps a
					// slot or hint from the old date.
					mLastTimeIndex = -1;
					mTimeTipTv.setText("");
					mChosenDate = "";
					isTimeClicked = false;
					mTimeLayout.removeAllViews();
					// An empty times list leaves the row empty and shows no hint below.
					for(int j = 0; j < bookDate.times.size();j++){
						final BookTime time = bookDate.times.get(j);
						final View timeView = inflater.inflate(R.layout.item_book_content, null);
						TextView tipTv = (TextView) timeView.findViewById(R.id.tip);
						TextView timeTv = (TextView) timeView.findViewById(R.id.time);
						tipTv.setText(time.tip);
						timeTv.setText(time.time);
						// The slot type picks the background. Type 3 is also the one type that
						// cannot be selected (see the checks below), and types outside 0–3 get no
						// background.
						if(time.type == 0){
							ProgressDialogUtil.setViewBackground(timeView, R.drawable.img_retangle_3dc87e);
						}else if(time.type == 1){
							ProgressDialogUtil.setViewBackground(timeView, R.drawable.img_retangle_ffb853);
						}else if(time.type == 2){
							ProgressDialogUtil.setViewBackground(timeView, R.drawable.img_retangle_ff7878);
						}else if(time.type == 3){
							ProgressDialogUtil.setViewBackground(timeView, R.drawable.img_retangle_cecece);
						}
						final int jindex = j;
						timeView.setTag(jindex);
						timeView.setOnClickListener(new View.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								// mLastTimeIndex is a child position in mTimeLayout, which holds
								// exactly this date's slots in order because it was cleared before
								// they were added.
								if(mLastTimeIndex != -1){
									mTimeLayout.getChildAt(mLastTimeIndex).findViewById(R.id.status).setVisibility(View.INVISIBLE);
								}
								// For a type 3 slot only the remark is updated, and mLastTimeIndex
								// and mChosenDate keep their values.
								if(time.type != 3){
									mLastTimeIndex = (Integer) timeView.getTag();
									mChosenDate = DateUtils.formatTimestampMinute(bookDate.times.get(mLastTimeIndex).real_time);
									timeView.findViewById(R.id.status).setVisibility(View.VISIBLE);
								}
								int index = (Integer) timeView.getTag();
								mTimeTipTv.setText(bookDate.times.get(index).remark);
							}
						});
						// Slots split the screen width evenly, for example 4 slots on 1080 px give
						// 270 px each, at a fixed 130 dp height.
						int itemTimeWidth = AppUtils.getScreenWidth() / bookDate.times.size();
						int height = AppUtils.dpToPx(130.0F);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemTimeWidth, height);
						timeView.setLayoutParams(params);
						
						mTimeLayout.addView(timeView);

						// 自动选择第一个可点击的时间，以及时间提示
						
						if(!isTimeClicked && time.type != 3){
							isTimeClicked = true;
							// performClick runs the listener above synchronously, setting
							// mLastTimeIndex, mChosenDate and the hint for the first slot whose
							// type is not 3.
							timeView.performClick();
						}
					}
					// If every slot is type 3, nothing is selected and the first slot's remark is
					// shown instead.
					if(!isTimeClicked && !bookDate.times.isEmpty()){
						mTimeTipTv.setText(bookDate.times.get(0).remark);
					}
					
					
					//点击日期处理
					
					final ImageView logo = (ImageView) dataView.findViewById(R.id.status);  
					
					// Hides the previous date's marker before marking this one. It is skipped on
					// the first click, when the index is still -1.
					if(mLastDateIndex != -1){
						mGallery.getChildAt(mLastDateIndex).findViewById(R.id.status).setVisibility(View.INVISIBLE);
					}
					mLastDateIndex = (Integer) dataView.getTag();
					logo.setVisibility(View.VISIBLE);
				}
			});
			dataView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			mGallery.addView(dataView);
			
			// 第一次进入时自动选择第一个可预约的日期
			if(!isDateClicked){
				// Only the first three slots are checked, so a day whose only free slot comes
				// after the third is never auto-selected.
				for(int k = 0;k < 3 && k < bookDate.times.size(); k++){
					if(bookDate.times.get(k).type != 3){
						// This runs the date listener, which fills mTimeLayout and marks this
						// cell. Later dates are still added but not clicked, because isDateClicked
						// is now true. If no date qualifies, mChosenDate stays null.
						dataView.performClick();
						isDateClicked = true;
						break;
					}
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_confirm:
				Intent intent = new Intent();
				// The extra is null if no date was ever clicked, and an empty string if the chosen
				// date has no selectable slot.
				intent.putExtra("key_intent_date", mChosenDate);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}
}

/*
 * Translucent grid picker for CMYCommonBean items. The list comes from the application's transfer
 * cache under key_intent_Car_baseinfo, and the intent supplies the item layout, the title and
 * whether selection is single or multiple. Tapping an item changes the beans' isSelect flags and
 * refreshes the grid. The confirm button joins the selected ids and titles with commas into the
 * result intent, and any touch that reaches the activity closes it with no result set.
 */
package com.evravex.manager.pop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYCommonBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 弹出窗口选择（grid）.
 */
public class CMYCommonPopGridActivity extends CMYActivity {
	
	/** grid适配器*/
	private GridAdapter mAdapter;
	/** grid列表数据*/
	private List<CMYCommonBean> mList;
	/** 标题*/
	private String title;
	/** 单选*/
	private boolean isSingleChoose = true;
	/** 适配器布局ID*/
	private int adapterLayoutId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		setContentView(R.layout.cmy_activity_common_pop_grid);
		
		mList = (List<CMYCommonBean>) CMYApplication.getInstance().getTransferCache().get("key_intent_Car_baseinfo");

		
		// Intent extras are read only when the list has items; otherwise the error path runs and
		// initView still follows with the field defaults.
		if(mList!=null && mList.size()!=0){
			Intent intent = getIntent();

			if (intent != null) {
				// Defaults are the item_common_pop_grid layout and single choice, plus the generic
				// choose string when isNullString reports the title missing.
				adapterLayoutId = intent.getIntExtra("key_intent_id", R.layout.item_common_pop_grid);

				title = intent.getStringExtra("key_intent_title");
				isSingleChoose = intent.getBooleanExtra("key_intent_boolean", true);

				if (isNullString(title)) {
					title = getString(R.string.cmy_str_choose);
				}
			}
		} else {
			this.showEmptyIntentError();
		}

		initView();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.pop_title);
		TextView btnTv = (TextView)findViewById(R.id.pop_btn);
		btnTv.setOnClickListener(this);
		
		titleTv.setText(title);
		GridView gv = (GridView) findViewById(R.id.pop_gv);
		mAdapter = new GridAdapter();
		mAdapter.invalidateData(mList);
		
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* instrumented by growingio */
				VdsAgent.onItemClick(this, parent, view, position, id);
				
				CMYCommonBean serverAddr = mList.get(position);
				
				// Single choice clears every flag before setting the tapped one; multiple choice
				// toggles only the tapped item.
				if (isSingleChoose) {
					for(CMYCommonBean item : mList){
						item.isSelect = false;
					}
					serverAddr.isSelect = true;
				} else {
					serverAddr.isSelect = !serverAddr.isSelect;
				}
				// getView reads isSelect, so this refresh repaints the selection colours.
				mAdapter.notifyDataSetChanged();
				
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		/* instrumented by growingio */
		VdsAgent.onClick(this, v);
		
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.pop_btn:
			Intent intent = new Intent();
			// A null or empty list skips the join and returns RESULT_OK with an empty intent.
			if (mList != null && mList.size() > 0) {
				StringBuilder ids = new StringBuilder();
				StringBuilder titles = new StringBuilder();
				for (CMYCommonBean dict : mList) {
					if (dict.isSelect) {
						ids.append(dict.id + ",");
						titles.append(dict.title + ",");
					}
				}
				// With nothing selected, a toast asks for a choice and the screen stays open.
				if (titles.length() == 0) {
					showToast(getString(R.string.cmy_str_pleasechoose) + title);
					return;
				} else {
					// Example: selected beans with ids 3 and 7 and titles A and B give ids 3,7 and
					// titles A,B once the trailing comma is cut.
					String newTitle = ids.substring(0, ids.length() - 1);
					intent.putExtra("key_intent_select_type", titles.substring(0, titles.length() - 1));
					// The ids go back under key_intent_id, the same key that carried the layout id
					// in.
					intent.putExtra("key_intent_id", newTitle);
				}
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	class GridAdapter extends CMYBaseAdapter<CMYCommonBean> {

		public GridAdapter() {
			super(CMYCommonPopGridActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CMYBaseAdapter.TextHolder holder;
			if (convertView == null) {

				// Rows are inflated without a parent from the layout id taken from the intent, and
				// they reuse holders stored as the view tag.
				convertView = LayoutInflater.from(mContext).inflate(
						adapterLayoutId, null);
				holder = new CMYBaseAdapter.TextHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (CMYBaseAdapter.TextHolder) convertView.getTag();
			}

			if (list != null && list.size() > 0) {
				CMYCommonBean nameInfo = list.get(position);
				holder.textView.setText(nameInfo.title);

				// Selected items use orange text and the img_re_nore background; others revert to
				// dark text and img_re_status, which recycled rows need.
				if (nameInfo.isSelect) {
					holder.textView.setTextColor(getResources().getColor(
							R.color.cmy_text_orange));
					holder.textView.setBackgroundResource(R.drawable.img_re_nore);
				} else {
					holder.textView
							.setTextColor(getResources().getColor(R.color.cmy_text_dark_light));
					holder.textView
							.setBackgroundResource(R.drawable.img_re_status);
				}
			}
			return convertView;
		}
	}
}

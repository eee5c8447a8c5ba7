/*
 * Abstract base for a translucent screen with two linked wheel pickers fed by a map from key to
 * string array. The first wheel lists the map's keys and the second lists the array of the
 * selected key; onChanged swaps the second wheel's adapter whenever the first wheel moves. Confirm
 * joins both selections as first-second into the result extra key_intent_addr, while cancel or a
 * touch that reaches the activity calls launchBack and sets no result. Subclasses must call
 * setResParams before initView runs in onCreate.
 */
package com.evravex.manager.pop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.utils.ManagerBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.wheel.WheelChangeListener;
import com.wheel.WheelView;
import com.wheel.adapter.WheelAdapter;

import java.util.Map;

public abstract class CMYBasePopOptionActivity extends CMYActivity implements WheelChangeListener{
	
	/** 字段类型*/
	private int mContentType = 0;
	/** select标题*/
	protected TextView mTitleTv;
	/** wheelView数*/
	private int mWvCount = 2;
	/** wheelView*/
	private WheelView[] mWvs;
	/** wheelView适配器*/
	private WheelAdapter<?>[] mWvAdapters;
	/** 数据列表*/
	private Map<String, String[]> mResParams;
	private String[] keys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		setContentView(R.layout.pop_wheel);
		
		initView();
	}
	
	/**
	 * 设置当前项
	 * @param wvCurPosition
	 * @param curItem
	 */
	protected void setWheelCurrentItem(int wvCurPosition, int curItem){
		// wvCurPosition is 0 for the key wheel or 1 for the value wheel; any other value is
		// outside the array.
		mWvs[wvCurPosition].setCurrentItem(curItem);
	}
	
	/**
	 * 设置参数
	 * @param resParams
	 */
	protected void setResParams(Map<String, String[]> resParams) {
		this.mResParams = resParams;
	}
	
	/**
	 * 初始化View
	 */
	protected void initView() {

		mTitleTv = (TextView) getElemetView(R.id.title);
		
		int width = ManagerBase.getScreenWidth();
		// Each wheel gets an equal share of the screen width with weight 1, for example 540 px
		// each on a 1080 px screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / mWvCount,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		
		mWvs = new WheelView[mWvCount];
		mWvAdapters = new WheelAdapter<?>[mWvCount];
		
		// toArray fills keys in the map's iteration order, which fixes the key wheel's order and
		// the index that onChanged uses.
		keys = new String[mResParams.keySet().size()];
		mResParams.get(mResParams.keySet().toArray(keys));
		
		for (int i = 0; i < mWvCount; i++) {
			mWvs[i] = new WheelView(mContext);
			if (i == 0) {
				mWvAdapters[i] = new WheelAdapter<String>(mContext, keys);
			} else {
				// The value wheel starts on the array for keys[0]; an empty map makes keys[0]
				// throw here.
				mWvAdapters[i] = new WheelAdapter<String>(mContext, mResParams.get(keys[0]));
			}
			mWvs[i].setAdapter(mWvAdapters[i]);
			mWvs[i].addChangeListener(this);
			layout.addView(mWvs[i], params);
		}

		TextView cancelBtn = (TextView) findViewById(R.id.cancel);
		TextView select = (TextView) findViewById(R.id.confirm);
		
		cancelBtn.setOnClickListener(this);
		select.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		launchBack();
		return true;
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		/* instrumented by growingio */
		VdsAgent.onClick(this, v);
		
		switch (v.getId()) {
		case R.id.cancel:
			launchBack();
			break;
		case R.id.confirm:
			launchGo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView view, int oldValue, int newValue) {
		// Only the key wheel triggers a rebuild; newValue indexes keys, so the value wheel shows
		// that key's array.
		if (view == mWvs[0]) {
			mWvAdapters[1] = new WheelAdapter<String>(mContext, mResParams.get(keys[newValue]));
			mWvs[1].setAdapter(mWvAdapters[1]);
		}
	}
	
	@Override
	public void launchBack(){
		super.launchBack();
	}
	
	@Override
	public void launchGo(){
		super.launchGo();
		
		try {
			StringBuilder strBuilder = new StringBuilder();
			// Example: with the key wheel on an item shown as A and the value wheel on B, the
			// extra becomes A-B.
			String first = mWvAdapters[0].getItem(mWvs[0].getCurrentItem()).toString();
			strBuilder.append(first);								
			
			String second = mWvAdapters[1].getItem(mWvs[1].getCurrentItem()).toString();
			strBuilder.append("-");
			strBuilder.append(second);
			
			Intent intent = new Intent();
			intent.putExtra("key_intent_addr", strBuilder.toString());
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("请选择正确的区域");
		}
		
		finish();
	}

}

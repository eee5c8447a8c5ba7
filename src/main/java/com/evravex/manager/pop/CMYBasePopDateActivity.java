/*
 * Base for pop-up wheel pickers: a subclass fills wheelItems with one row per wheel and then calls
 * initWheels, which builds a WheelView and WheelAdapter per row and lays them side by side. Each
 * wheel change reaches adjustWheels, where subclasses rebuild dependent wheels through resetWheel.
 * The cancel button and unconsumed touches end the picker through cancel(). The done button calls
 * confirm(), which subclasses override to return the result.
 */
package com.evravex.manager.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.utils.AppUtils;
import com.wheel.WheelChangeListener;
import com.wheel.WheelView;
import com.wheel.adapter.WheelAdapter;

public abstract class CMYBasePopDateActivity extends CMYActivity implements WheelChangeListener {
	/**
	 * 滚轮容器
	 */
	private LinearLayout wheelContainer;
	
	/**
	 * 取消按钮
	 */
	private TextView cancelView;
	
	/**
	 * 确认按钮
	 */
	private TextView confirmView;	
	
	/**
	 * 滚轮组件
	 */
	protected WheelView[] wheelViews;
	
	/**
	 * 滚轮数据适配器
	 */
	protected WheelAdapter[] wheelAdapters;
	
	/**
	 * 滚轮数据组件
	 */
	protected Object[][] wheelItems;
	
	
	/**
	 * 滚轮的数目
	 * <p>默认数目为1，子类可以重新定义该值以增加滚轮的数目</P>
	 */
	protected int wheelCount = 1;
	
	/**
	 * 设置年份显示样式
	 */
	protected String yearFormat = "%1$d年";
	/**
	 * 设置月份显示样式
	 */
	protected String monthFormat = "%1$d月";
	/**
	 * 设置日显示样式
	 */
	protected String dayFormat = "%1$d日";
	/**
	 * 设置小时显示样式
	 */
	protected String hourFormat = "%1$d时";
	/**
	 * 设置分钟显示样式
	 */
	protected String minuteFormat = "%1$d分";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_pop_date);
		super.onCreate(savedInstanceState);
		initWheels();
	}
	
	protected void initWheels() {
		int dw = AppUtils.getScreenWidth();
		// Subclasses must set wheelItems first; its row count, not the default of one, decides how
		// many wheels are built.
		if(wheelItems != null) {
			wheelCount = wheelItems.length;
		}
		
		// Each wheel gets an equal share of the screen width, e.g. 1080 pixels over 3 wheels gives
		// 360 each, and weight 1 splits any leftover space evenly.
		LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(dw/wheelCount, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		wheelContainer = (LinearLayout)findViewById(R.id.wheel_container);

		wheelViews = new WheelView[wheelCount];
		wheelAdapters = new WheelAdapter[wheelCount];
		
		for (int i = 0; i < wheelCount; i++) {
			wheelViews[i] = new WheelView(mContext);
			
			wheelAdapters[i] = new WheelAdapter(mContext, wheelItems[i]);
			wheelViews[i].setAdapter(wheelAdapters[i]);
			// Element 3 of a row, a boxed int, is the initial selection; shorter rows keep the
			// wheel's default position.
			if(wheelItems[i] != null && wheelItems[i].length > 3) {
				wheelViews[i].setCurrentItem((Integer) wheelItems[i][3]);
			}
			wheelViews[i].addChangingListener(this);

			wheelContainer.addView(wheelViews[i], wheelParams);
		}
		
		cancelView = (TextView) findViewById(R.id.cancel);
		confirmView = (TextView) findViewById(R.id.done);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}
	
	/**
	 * 重新设置Wheel控件的数据
	 */
	protected final void resetWheel(int resetWheelIndex, int startNum, int endNum, String format) {
		// Lets a subclass change one wheel's numeric range after another wheel moves; the index
		// must be below wheelCount.
		wheelAdapters[resetWheelIndex] = new WheelAdapter(mContext, startNum, endNum, format);
		wheelViews[resetWheelIndex].setAdapter(wheelAdapters[resetWheelIndex]);
	}


	
    @Override public boolean onTouchEvent(MotionEvent event) {
            cancel();
            return true;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				cancel();
				break;
			case R.id.done:
				confirm();
				break;
	
			default:
				break;
		}
	}

	/**
	 * 取消
	 */
	public final void cancel() {
		Intent it = new Intent();
		// Cancelling also reports RESULT_OK, so callers can tell it from a real choice only by the
		// empty date string.
		it.putExtra("key_intent_date", "");
		setResult(RESULT_OK,it);
		finish();
	}
	
	/**
	 * 确定
	 */
	public void confirm() {
		
	}
	
	@Override
	public void onWheelChanged(WheelView whell, int newIndex) {
		// The base adjustWheels is empty and package-private, so only subclasses in this package
		// react to wheel changes.
		adjustWheels(whell, newIndex);
	}
	
	/**
	 * 重新调整滚轮
	 * @param whell	滚轮对象
	 * @param newIndex	滚轮新位置
	 */
	void adjustWheels(WheelView whell, int newIndex) {
	}

}

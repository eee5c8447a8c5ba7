/*
 * Routes the picker base's wheel setup through the overridable initView. initWheels calls
 * initView, which hands mResParams to the base as wheelItems and lets super.initWheels build the
 * wheels. Only after that does it take the aliases, so mWvs and mWvAdapters are null until the
 * wheels exist.
 */
package com.evravex.common.activity;

import com.evravex.manager.pop.CMYBasePopDateActivity;
import com.wheel.WheelView;
import com.wheel.adapter.WheelAdapter;

/**
 * CMYBasePopDateActivity under its older member names: the subclass fills mResParams in initView
 * and calls super.initView, which builds the wheels; mWvs and mWvAdapters are the same arrays as
 * wheelViews and wheelAdapters, and the done button calls launchGo.
 */
public abstract class BasePopDateActivity extends CMYBasePopDateActivity {

	protected Object[][] mResParams;

	protected WheelView[] mWvs;

	protected WheelAdapter[] mWvAdapters;

	@Override
	protected void initWheels() {
		initView();
	}

	protected void initView() {
		wheelItems = mResParams;
		super.initWheels();
		mWvs = wheelViews;
		mWvAdapters = wheelAdapters;
	}

	/**
	 * 重新设置Wheel控件的数据，params同mResParams的一行
	 */
	protected void setAdapter(int index, Object[] params) {
		// Replaces one wheel's adapter in the array and on its view. index must fall within the
		// rows of mResParams.
		wheelAdapters[index] = new WheelAdapter(mContext, params);
		wheelViews[index].setAdapter(wheelAdapters[index]);
	}

	protected void setAdapter(int index, int startNum, int endNum, String format) {
		resetWheel(index, startNum, endNum, format);
	}

	@Override
	public void confirm() {
		launchGo();
	}
}

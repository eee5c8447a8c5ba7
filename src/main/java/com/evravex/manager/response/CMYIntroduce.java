/*
 * Introduction-guide entry that ties a View to a preference key. The two-argument constructor maps
 * the key to a type number and reads from the application preferences whether the guide was
 * already shown.
 */
package com.evravex.manager.response;

import android.view.View;

import com.evravex.manager.application.CMYApplication;

public class CMYIntroduce extends BaseResponse {

	/**
	 * 引导是否已显示过
	 */
	public boolean mTypeValue;

	/**
	 * 引导类型，由mTypeKey决定
	 */
	public int mType;

	public String mTypeKey;

	public View mView;

	public CMYIntroduce() {

	}

	public CMYIntroduce(View view, String type) {

		this.mView = view;
		this.mTypeKey = type;
		// An unrecognised key leaves mType at 0, and a null type throws on this call.
		if (type.equals("prefs_key_introduce_car_store")) {
			this.mType = 3;
		} else if (type.equals("prefs_key_introduce_reception_car")) {
			this.mType = 7;
		} else if (type.equals("prefs_key_introduce_main_card")) {
			this.mType = 9;
		} else if (type.equals("prefs_key_introduce_main_car")) {
			this.mType = 10;
		}

		this.mTypeValue = CMYApplication.getInstance().getPreference()
				.getBoolean(type, false);

	}
}

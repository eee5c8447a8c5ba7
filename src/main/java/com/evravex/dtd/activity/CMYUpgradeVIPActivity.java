/*
 * Shows a static upgrade layout and makes no request of its own, so its response hook is empty.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.R;

public class CMYUpgradeVIPActivity extends CMYActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_upgradevip);// 布局文件
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {
	}
}

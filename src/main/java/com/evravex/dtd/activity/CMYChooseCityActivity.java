package com.evravex.dtd.activity;

import com.evravex.common.json.JsonObject;

/**
 * Placeholder screen with no layout and no reply handling.
 */
public class CMYChooseCityActivity extends CMYActivity {
	   
	@Override
	public final void onDataReceived(JsonObject jsonObject) {
	}
	
}

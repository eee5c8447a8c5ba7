/*
 * Activity with no setup of its own whose response handler ignores every reply.
 */
package com.evravex.dtd.activity;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYActivity;

public class CMYChooseCityActivity extends CMYActivity {
	   
	@Override
	public final void handleResponse(JsonObjectWrapper jsonObject) {
	}
	
}

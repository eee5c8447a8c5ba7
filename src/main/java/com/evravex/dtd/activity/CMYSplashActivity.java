/*
 * Entry screen: for a logged-in user with a network it starts BkdService and sends an initMyData
 * request with the stored push ids, and it always schedules SplashDelayRunnable after 3000 ms. The
 * reply stores the unread count, and an empty reply waits for AppReadyChecker before moving on
 * through goNext.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evravex.common.json.JsonObject;
import com.evravex.common.json.ResponseCallback;
import com.evravex.dtd.application.AppReadyChecker;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.service.BkdService;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

public class CMYSplashActivity extends CMYActivity {

	ResponseCallback responseListener = new SplashResponseListener(this);
	
	/**
	 * first_enter defaults to true, so every launch opens the guide until false is stored; either
	 * way the splash finishes, so Back cannot return to it.
	 */
	final void goNext() {
		boolean isFirstEnter = (Boolean)CMYApplication.getInstance().preferenceStore().get("first_enter", true);
		if(isFirstEnter) {
			startActivityOf(CMYGuideActivity.class);
		}else {
			startActivity(new Intent(context,CMYMainActivity.class));
		}		
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_splash);
		if(isLoggedIn() && isNetworkConnected()) {	
			startService(new Intent(context,BkdService.class));
			// Set before the request so that the switch in onDataReceived handles the reply as
			// case 56.
			requestType = 56;
			String push_user_id = (String) CMYApplication.getInstance().preferenceStore().get("push_user_id", "");
			// Missing push ids are sent as empty strings.
			String push_channel_id = (String) CMYApplication.getInstance().preferenceStore().get("push_channel_id", "");

			RequestParams params = createRequestParams();
			params.put("push_user_id", push_user_id);
			params.put("push_channel_id", push_channel_id);
			
			ApiClient.request("initMyData", params, responseListener);
		}
		handler.postDelayed(new SplashDelayRunnable(this), 3000);
	}
	
	@Override
	public final void onDataReceived(JsonObject responseObject) {
		// A null or empty reply leaves the stored unread count unchanged.
		if(responseObject == null || responseObject.length() == 0)
			return;
		JsonObject json = responseObject.getJsonObject("data");
		switch (requestType) {
			case 56:
				String number = json.getString("unread");
				CMYApplication.getInstance().storage().put("unread", number);
				break;
	
			default:
				break;		
		}					
	}

	@Override
	public final void onDataEmpty() {
		while(AppReadyChecker.isReady() != true){
			// busy-wait until the application reports ready
		}
		goNext();
	}
}

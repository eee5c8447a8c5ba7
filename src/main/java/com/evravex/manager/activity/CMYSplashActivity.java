/*
 * Splash screen that starts the push service, then shows a cached splash image or the bundled one,
 * and asks the server for the next splash picture. The reply tagged 133, or message 20005,
 * schedules launchNext after three seconds, and error -200 calls it at once. launchNext uses
 * isUsed so only its first call opens the guide or main screen and finishes. Because the cached
 * image is shown before the reply arrives, a URL saved from the reply appears only on a later
 * launch.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.message.SplashController;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.AppInfoUtils;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.litesuits.log.LogUtils;

public class CMYSplashActivity extends BaseActivity<SplashController> {

	/**
	 * Set by the first launchNext call, so the delayed and error paths cannot open the next screen
	 * twice.
	 */
	private boolean isUsed = false;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		PushManager.startWork(getApplicationContext(), 0,
				AppUtils.getMetaDataValue(this, "api_key"));
		mController = new SplashController(getLayoutInflater(), this, container);
		getWindow().getDecorView().findViewById(R.id.actionbar).setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		int bits = 0;
		// Below API 19, bits stays 0, so the test passes but OR-ing 0 leaves the flags unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		if ((winParams.flags & bits) == 0) {
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		ImageView ivSplash = (ImageView) getElemetView(R.id.splash_iv);
		// An empty URL means no current campaign was saved by an earlier reply, so the bundled
		// image is used.
		String url = CMYApplication.getInstance().getPreference().get("key_splash_url", "");
		LogUtils.logDebug("IMAGE:", "" + url);
		if (TextUtils.isEmpty(url)) {
			ivSplash.setImageResource(R.drawable.img_splash);
		} else {
			try {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, url, ivSplash, R.color.transparent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		com.umeng.analytics.AnalyticsConfig.setChannel(AppInfoUtils.getAppInfo(mContext
				.getApplicationContext()));
		CMYApplication.getInstance().getAccountManager()
				.getFeedbackAgent(mContext.getApplicationContext()).c();// 初始化用户信息
		sendSplashRequest();
	}

	private void sendSplashRequest() {
		ApiRequest apiReq = new ApiRequest(133,
				ApiRequest.RequestMethod.REQ_POST, false, null);
		mController.sendRequestAsync("v6/guide/pic", null, apiReq);
	}

	private void launchNext() {
		// The flag is set before navigating, so a second call returns without doing anything.
		if (!isUsed) {
			isUsed = true;
			// "first_enter" defaults to true, so an unset preference routes to the guide screen.
			if (CMYApplication.getInstance().getPreference().get("first_enter",
					true)) {
				startNewActivity(CMYGuideActivity.class);
			} else {
				startNewActivity(CMYMainActivity.class);
			}
			finish();
		}
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		switch (what) {
		case 133:
			// Navigation is delayed three seconds whatever the reply holds, and the fields are
			// processed right after scheduling it.
			mController.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					launchNext();
				}
			}, 3 * 1000);
			JsonObjectWrapper joe= (JsonObjectWrapper)obj;
			if (joe.has("EndTime")) {
				String endTime = joe.optString("EndTime");
				if(StringFormatUtils.isNotEmpty(endTime)){
					String splashUrl = joe.optString("Img");
					String startTime = joe.optString("StartTime");
					// The reply's times are compared as epoch seconds. For example, with StartTime
					// 100, EndTime 200 and now 150, the URL is saved; any other case removes it.
					long callTime = System.currentTimeMillis() / 1000l;
					if (StringFormatUtils.isNotEmpty(startTime)
							&& callTime >=Long.valueOf(startTime)
							&& callTime <=Long.valueOf( endTime)) {
						
						// The saved address is the CDN base followed by the reply's Img path.
						String url = CMYApplication.getInstance()
								.getEnvironmentManager().getCdnUrl()
								+ splashUrl;
						CMYApplication.getInstance().getPreference()
								.put("key_splash_url", url);
					} else {
						CMYApplication.getInstance().getPreference()
								.remove("key_splash_url");
					}
				}else {
					CMYApplication.getInstance().getPreference()
					.remove("key_splash_url");
				}
			} else {
				CMYApplication.getInstance().getPreference()
						.remove("key_splash_url");
			}
			return true;
		case 20005:
			mController.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					launchNext();
				}
			}, 3 * 1000);
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void handleErrorMessage(Message msg) {
		LogUtils.logDebug("SplashLoginCode:", "" + msg.what);
		switch (msg.what) {
		// Only error -200 skips the delay and moves on at once; other errors only log.
		case -200:
			launchNext();
			break;
		default:
			break;
		}
	}
}

/*
 * Receives Baidu push callbacks. Binding stores the push user and channel ids and a bound flag in
 * preferences, then reports them to the server. Unbinding clears the flag, and the tag callbacks
 * only log. A clicked notification becomes an activity launch chosen by a numeric type in its JSON
 * payload. The context field is refreshed by onBind and onNotificationClicked and read by
 * updateMemberPush, so that method relies on onBind having set it first. Every launch goes through
 * the application context with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
 * activity from outside an activity.
 */
package com.evravex.manager.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYServiceDetailActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.countdown.CMYCountDownActivity;
import com.evravex.manager.activity.manager.CMYConserveManagerActivity;
import com.evravex.manager.activity.manager.CMYExamineReportNewActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.msg.CMYMessageActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.queryviolation.CMYVioLationQueryActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.request.CMYPushRequest;
import com.evravex.manager.utils.AppInfoUtils;
import com.evravex.manager.utils.DefaultsHolder;

import java.io.IOException;
import java.util.List;

public class CMYBaiduReceiver extends PushMessageReceiver {
	/**
	 * Holds the last context handed to onBind or onNotificationClicked, and is null until one of
	 * them runs.
	 */
	private Context context = null;
	private int pushState = CONNECT_TAG;
	private static final int CONNECT_TAG = 0x0;
	private static final int MEMBER_UPDATE_TAG = 0x29;

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		this.context = context;
		String responseString = "onBind errorCode=" + errorCode + " appId="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d("CMYBaiduReceiver", responseString);

		// 保存user_id与channel_id用于上传服务端
		CMYApplication.getInstance().getPreference()
				.put("push_user_id", userId);
		CMYApplication.getInstance().getPreference()
				.put("push_channel_id", channelId);
		// The ids are stored whatever the error code, but the bound flag is set only when binding
		// succeeded (errorCode 0).
		if (errorCode == 0) {
			CMYApplication.getInstance().getPreference()
					.put("baidu_binded", true);
		}
		// This call comes after both ids are saved, because it reads them back from preferences
		// and needs the context assigned above.
		updateMemberPush();

		DefaultsHolder.log(responseString);
	}

	/**
	 * Sends the saved push ids and the app info string to the v4/member/update endpoint through
	 * the app's HTTP manager. Both callbacks do nothing, and an exception while queuing is only
	 * printed, so a failed upload is not retried from here.
	 */
	private void updateMemberPush() {

		pushState = MEMBER_UPDATE_TAG;
		String userId = CMYApplication.getInstance().getPreference()
				.get("push_user_id", "");
		String channelId = CMYApplication.getInstance().getPreference()
				.get("push_channel_id", "");
		String appInfo = AppInfoUtils.getAppInfo(context);
		CMYPushRequest request = new CMYPushRequest(userId, channelId, appInfo);
		try {
			CMYApplication.getInstance().getOkHttpManager()
					.enqueueCached("v4/member/update", request, false, new Callback() {

						@Override
						public void onFailure(Call call, IOException e) {
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContent) {
		// An empty payload is skipped, and a payload that fails to parse as JSON is caught and
		// printed.
		if (!TextUtils.isEmpty(customContent)) {
			JsonObjectWrapper customJson;
			try {
				customJson = new JsonObjectWrapper(customContent);
				customJson.isNull("mykey");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContent;
		this.context = context;

		// Without a payload the main screen opens, and SINGLE_TOP reuses it if it is already on
		// top.
		if (TextUtils.isEmpty(customContent)) {
			Intent intent = new Intent(this.context, CMYMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.getApplicationContext().startActivity(intent);
		} else {
			JsonObjectWrapper customJson;
			try {
				customJson = new JsonObjectWrapper(customContent);
				// A missing type defaults to "0", which matches no case and falls to the message
				// screen. A non-numeric type throws, the catch below swallows it, and nothing
				// opens. Both value fields are read before the switch for every type, so if
				// reading either one throws, no screen opens even for types that ignore it.
				// Example: {"type":"4","value":"123","value2":""} opens the order detail screen
				// with key_intent_id "123".
				int type = Integer.parseInt(customJson.optString("type", "0"));
				String value = customJson.getString("value");
				String value2 = customJson.getString("value2");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Types 1, 10, 11 and 14 open the main screen with different extras. Types 3 and
				// 15 open the web screen with value as the URL. Types 2, 4, 6 and 7 pass value as
				// key_intent_id. Types 5, 8 and 9 pass no extras. Any type outside 1 to 15 opens
				// the message screen.
				switch (type) {
				case 1:
					intent.setClass(context, CMYMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.getApplicationContext().startActivity(intent);
					break;
				case 2:
					intent.setClass(context, CMYReceptionDetailActivity.class);
					intent.putExtra("key_intent_id", value);
					context.getApplicationContext().startActivity(intent);
					break;
				case 3:
					intent.setClass(context, CMYWebActivity.class);
					intent.putExtra("key_intent_url", value);
					context.getApplicationContext().startActivity(intent);
					break;
				case 4:
					intent.setClass(context, CMYOrderDetailActivity.class);
					intent.putExtra("key_intent_id", value);
					context.getApplicationContext().startActivity(intent);
					break;
				case 5:
					intent.setClass(context, CMYQuickOrderActivity.class);
					context.getApplicationContext().startActivity(intent);
					break;
				case 6:
					intent.setClass(context, CMYServiceDetailActivity.class);
					intent.putExtra("key_intent_id", value);
					context.getApplicationContext().startActivity(intent);
					break;
				case 7:
					intent.setClass(context, CMYProductDetailActivity.class);
					intent.putExtra("key_intent_id", value);
					context.getApplicationContext().startActivity(intent);
					break;
				case 8:
					intent.setClass(context, CMYExamineReportNewActivity.class);
					context.getApplicationContext().startActivity(intent);
					break;
				case 9:
					intent.setClass(context, CMYConserveManagerActivity.class);
					context.getApplicationContext().startActivity(intent);
					break;
				case 10:
					intent.setClass(context, CMYMainActivity.class);
					intent.putExtra("key_intent_type", 2);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.getApplicationContext().startActivity(intent);
					break;
				case 11:
					intent.setClass(context, CMYMainActivity.class);
					intent.putExtra("key_intent_type", 1);
					context.getApplicationContext().startActivity(intent);
					break;
				case 12:
					intent.setClass(context, CMYVioLationQueryActivity.class);
					intent.putExtra("key_intent_type", value);
					context.getApplicationContext().startActivity(intent);
					break;
				case 13:
					intent.setClass(context, CMYCountDownActivity.class);
					// Values "0" to "3" map to the four countdown keys, and any other value leaves
					// countDownKey unset. value2 is passed on in either case.
					if (value.equals("0")) {
						intent.putExtra("countDownKey", 8192);
					} else if (value.equals("1")) {
						intent.putExtra("countDownKey", 8193);
					} else if (value.equals("2")) {
						intent.putExtra("countDownKey", 8194);
					} else if (value.equals("3")) {
						intent.putExtra("countDownKey", 8195);
					}
					intent.putExtra("key_intent_type", value2);
					context.getApplicationContext().startActivity(intent);
					break;
				case 14:
					intent.setClass(context, CMYMainActivity.class);
					intent.putExtra("intent_key_tab_show", 1);
					context.getApplicationContext().startActivity(intent);
					break;
				case 15:
					intent.setClass(context, CMYWebActivity.class);
					intent.putExtra("key_intent_url", value);
					intent.putExtra("car_call_data", "8213");
					context.getApplicationContext().startActivity(intent);
					break;
				default:
					startMessageActivity(context, notifyString);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContent) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		DefaultsHolder.log(responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		DefaultsHolder.log(responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		DefaultsHolder.log(responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = "
				+ requestId;

		// The bound flag is cleared only when unbinding succeeded, so a failed unbind leaves the
		// stored flag as it was.
		if (errorCode == 0) {
			CMYApplication.getInstance().getPreference()
					.put("baidu_binded", false);
		}
		DefaultsHolder.log(responseString);
	}

	private void startMessageActivity(Context context, String notifyString) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), CMYMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
}

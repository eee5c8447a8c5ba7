// Stand-in for the Baidu push SDK: the receiver base. The push service (PushManager) broadcasts to
// the app's receiver registered for these actions, and onReceive turns each broadcast into its
// callback:
//   ACTION_RECEIVE with EXTRA_METHOD "method_bind" (EXTRA_ERROR, EXTRA_APP_ID, EXTRA_USER_ID,
//     EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID) -> onBind; "method_unbind" -> onUnbind;
//   ACTION_MESSAGE (EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT) -> onMessage;
//   ACTION_NOTIFICATION_CLICK (EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT) -> onNotificationClicked.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR = "error_msg";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_DESCRIPTION = "notification_content";
    public static final String EXTRA_CUSTOM_CONTENT = "extra_extra_custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only bind, unbind, message and notification-click broadcasts reach a callback here.
        // onSetTags, onDelTags, onListTags and onNotificationArrived are never called in this
        // stub, whereas the Baidu SDK calls them for tag results and for arrived notifications.
        if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int error = intent.getIntExtra(EXTRA_ERROR, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if ("method_bind".equals(method)) {
                onBind(context, error, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else if ("method_unbind".equals(method)) {
                onUnbind(context, error, requestId);
            }
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContent);
}

// Stand-in for the Baidu push SDK: startWork binds at once and tells the app's receiver (an
// ACTION_RECEIVE "method_bind" broadcast, see PushMessageReceiver) the ids of this install, made
// from the package and the api key; tags and quiet hours are kept by no push service.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        String seed = Integer.toHexString((context.getPackageName() + apiKey).hashCode());
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, "method_bind")
                .putExtra(PushMessageReceiver.EXTRA_ERROR, 0)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(apiKey))
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, "user" + seed)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "channel" + seed)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis())));
    }

    /**
     * Neither this nor delTags calls back onSetTags or onDelTags, unlike the Baidu SDK, which
     * reports each tag result to the receiver.
     */
    public static void setTags(Context context, List<String> tags) {
    }

    public static void delTags(Context context, List<String> tags) {
    }

    public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }
}

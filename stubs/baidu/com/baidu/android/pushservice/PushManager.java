// Stand-in for the Baidu push SDK: no-op, no push service is bound.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setTags(Context context, List<String> tags) {
    }

    public static void delTags(Context context, List<String> tags) {
    }

    public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }
}

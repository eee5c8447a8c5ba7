/*
 * Applies AnimationUtil's slide-in transition after a screen change.
 */
package com.evravex.manager.utils;

import android.app.Activity;
import android.content.Context;

import com.evravex.common.util.AnimationUtil;

/**
 * [页面切换动画]<br/>
 * 新页面从右侧进入，见 AnimationUtil.slideInActivity。
 */
public class AppUtilsExt {

    public static void applyTransition(Activity activity) {
        AnimationUtil.slideInActivity(activity);
    }

    /**
     * [页面切换动画]<br/>
     * context 不是 Activity 时不做处理。
     */
    public static void applyActivityTransition(Context context) {
        // Only an Activity has a transition to set; any other Context, such as the application, is
        // skipped.
        if (context instanceof Activity) {
            AnimationUtil.slideInActivity((Activity) context);
        }
    }

}

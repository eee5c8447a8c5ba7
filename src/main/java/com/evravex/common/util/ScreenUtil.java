/*
 * Reads the screen size from the application's display metrics on the first request and keeps it
 * in static fields for later calls.
 */
package com.evravex.common.util;

import android.util.DisplayMetrics;

import com.evravex.common.application.LXApplication;

/**
 * @explain 屏幕
 */
public class ScreenUtil {
    /**
     * 显示指标:分辨率,密度等
     */
    private static DisplayMetrics displayMetrics = null;
    /**
     * 屏幕高
     */
    private static int screenHeight = 0;
    /**
     * 屏幕宽 水平尺寸
     */
    private static int screenWidth = 0;
    /**
     * 密度
     */
    private static float density = 0;

    /**
     * @explain 初始化
     */
    private static void initMetrics() {
        displayMetrics = LXApplication.getInstance().getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        // 屏幕宽
        screenWidth = displayMetrics.widthPixels;
        // 密度
        density = displayMetrics.density;

    }

    public static int getScreenHeight() {
        // Zero means not yet loaded. One initMetrics call fills height, width and density
        // together, and they are not read again, so later changes to the metrics are not picked
        // up.
        if (screenHeight == 0) {
            initMetrics();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initMetrics();
        }
        return screenWidth;
    }
}

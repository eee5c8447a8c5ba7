/*
 * Holds static cleanup helpers for tearing down screens. release walks a view tree, detaching each
 * background drawable's callback and emptying containers. releaseWebView detaches and destroys a
 * WebView. The three window-manager setters and releaseWebView all go through setConfigCallback,
 * which uses reflection to set or clear a WindowManager held in a static WebView field. Where that
 * field chain does not exist, every call is a silent no-op.
 */
package com.evravex.manager.activity.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.lang.reflect.Field;

/**
 * 页面销毁时的释放，以及 WebView 的 WindowManager 设置
 */
public class ActivityUtils {

    /**
     * 解除 view 及其子 view 的背景回调并移除子 view，view 为 null 时不做处理
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // A Drawable keeps its view as its callback, so clearing it drops the drawable's
            // reference back to the view.
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are released depth-first before their parent is emptied, so the whole
                // subtree is reached.
                release(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are released but left in place.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    /**
     * 从父布局移除并销毁 WebView，同时清掉 applyWindowSettings 设置的 WindowManager
     */
    public static void releaseWebView(WebView webView) {
        // This runs before the null check, so the static reference is cleared even when no WebView
        // is passed.
        setConfigCallback(null);
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // The order is: detach from the parent, drop the children, then destroy.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 让 WebView 内部的配置回调使用应用的 WindowManager，避免持有页面导致泄漏
     */
    public static void applyWindowSettings(WindowManager windowManager) {
        // applyWindowSettings, applyWindowFlags and initWindowManager are identical; each just
        // stores the given manager.
        setConfigCallback(windowManager);
    }

    public static void applyWindowFlags(WindowManager windowManager) {
        setConfigCallback(windowManager);
    }

    public static void initWindowManager(WindowManager windowManager) {
        setConfigCallback(windowManager);
    }

    /**
     * 旧版 WebView 的 BrowserFrame.sConfigCallback 持有 WindowManager；新版没有这些字段，不做处理
     */
    private static void setConfigCallback(WindowManager windowManager) {
        try {
            // Each step looks up the next field on the declared type of the field before it:
            // WebView, then the mWebViewCore type, then the mBrowserFrame type.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // sConfigCallback is static, so it is read with a null target; when it has not been
            // created yet there is nothing to set.
            Object configCallback = field.get(null);
            if (configCallback == null) {
                return;
            }
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            // This writes the manager, or null when clearing, into the callback object's
            // mWindowManager.
            field.set(configCallback, windowManager);
        } catch (Exception e) {
            // 字段不存在
        }
    }
}

/*
 * Provides static view helpers: a typed findViewById that tolerates a null root, and formatting of
 * string resources through a Context.
 */
package com.evravex.manager.activity.util;

import android.content.Context;
import android.view.View;

/**
 * View 查找和字符串资源
 */
public class ViewUtils {

    /**
     * 在 root 下按 id 查找，root 为 null 时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View root, int id) {
        // The cast is unchecked, so a wrong V shows up as a ClassCastException where the caller
        // assigns the result, not here.
        return root == null ? null : (V) root.findViewById(id);
    }

    /**
     * 按 args 格式化字符串资源
     */
    public static String getString(Context context, int id, Object... args) {
        return context.getResources().getString(id, args);
    }
}

/*
 * Tests whether a text is blank: null, empty, whitespace-only or the word null in any case.
 */
package com.evravex.common.util;

import android.text.TextUtils;

/**
 * 字符处理
 */
public class StringUtils {

    /**
     * @return null、空白或 "null" 文本时为 true
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }
}

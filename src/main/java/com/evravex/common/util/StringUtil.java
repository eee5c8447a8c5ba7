/*
 * Treats null, an empty string, the texts "null" and "0", and one fixed date text as empty;
 * isNotEmpty negates that.
 */
package com.evravex.common.util;

import android.text.TextUtils;

/**
 * 字符处理
 *
 */
public class StringUtil {
    public static boolean isEmptyOrNull(String text) {
        if(TextUtils.isEmpty(text) || text.equals("null") || text.equals("0") || text.equals("1970-01-01"))
            return true;
        else
            return false;
    }

    public static boolean isNotEmpty(String text){
        return !isEmptyOrNull(text);
    }
}

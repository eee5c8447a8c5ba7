/*
 * String tests for values that come from the server. isEmpty and the methods built on it delegate
 * to the common StringUtils. isNotEmpty2 and isNotEmptyList check only null and length, so "null"
 * or "  " count as present there.
 */
package com.evravex.manager.utils;

/**
 * [字符串判断]<br/>
 * 服务端的空值常以 "null" 文本出现，按空处理。
 */
public class StringUtils {

    /**
     * [为空]<br/>
     * null、空白或 "null" 文本。
     */
    public static boolean isEmpty(String value) {
        return com.evravex.common.util.StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * [非空]<br/>
     * 只判断 null 和长度。
     */
    public static boolean isNotEmpty2(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * [非空列表]<br/>
     * 非空且不是 "[]"，与 StringFormatUtils.isEmptyList 相反。
     */
    public static boolean isNotEmptyList(String value) {
        // Only the exact text "[]" counts as an empty list; "[ ]" passes.
        return isNotEmpty2(value) && !value.equals("[]");
    }

    public static boolean hasText(String value) {
        return isNotEmpty(value);
    }

    public static boolean hasContent(String value) {
        return isNotEmpty(value);
    }

    /**
     * [非空白]<br/>
     * 不为 null 且去掉空白后仍有字符。
     */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * [有效ID]<br/>
     * 非空且不为 "0"。
     */
    public static boolean isValidId(String value) {
        // The value is trimmed before comparing, so " 0 " is also rejected.
        return isNotEmpty(value) && !"0".equals(value.trim());
    }

    /**
     * [数字]<br/>
     * 整数或小数，可带负号，如 "12"、"-0.5"。
     */
    public static boolean isNumeric(String value) {
        // No exponent, plus sign or bare leading dot is allowed: "1e5", "+3" and ".5" all fail.
        return value != null && value.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * [有效位置]<br/>
     * "纬度,经度"，如 "30.315138,120.265081"。
     */
    public static boolean isValidLocation(String value) {
        if (isEmpty(value)) {
            return false;
        }
        // There must be exactly one comma: "30.3,120.2" passes, while "30.3,120.2,5" has three
        // parts and fails.
        String[] parts = value.split(",");
        if (parts.length != 2 || !isNumeric(parts[0]) || !isNumeric(parts[1])) {
            return false;
        }
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        // The bounds are inclusive, so "90,180" passes and "90.1,0" fails.
        return Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }

}

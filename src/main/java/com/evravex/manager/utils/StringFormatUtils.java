/*
 * Formats strings for display: splitting comma lists, fixed-decimal and ten-thousand formatting,
 * colour spans and HTML font tags. formatTenThousand relies on isEmptyList, which in turn relies
 * on isNotEmpty2 inherited from StringUtils, and it uses formatWithDecimals for the decimal
 * places. The methods share no state.
 */
package com.evravex.manager.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * [字符串相关操作]<br/>
 */
public class StringFormatUtils extends StringUtils {

    public static String removeLastChar(String str) {
        // An empty string throws StringIndexOutOfBoundsException.
        return str.substring(0, str.length() - 1);
    }

    public static List<String> splitToList(String str) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            // String.split drops trailing empty pieces but keeps inner ones: "a,,b," gives a, "",
            // b.
            String[] strings = str.split(",");
            for (String s : strings) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * 保留多少位小数
     *
     * @param value        数值
     * @param logRentPrice 小数位类型
     * @return 格式化后的字符串
     */
    private static String formatWithDecimals(double value, int logRentPrice) {
        DecimalFormat fmt = new DecimalFormat("#0");
        // Type 0 and unknown types give whole numbers, 1 and 2 give that many decimals, and 3
        // gives four; DecimalFormat rounds half-even.
        switch (logRentPrice) {
            case 0:
                break;

            case 1:
                fmt = new DecimalFormat("#0.0");
                break;

            case 2:
                fmt = new DecimalFormat("#0.00");
                break;

            case 3:
                fmt = new DecimalFormat("#0.0000");
                break;

            default:
        }

        return fmt.format(value);
    }

    public static String formatTwoDecimals(double mailManage) {
        DecimalFormat fmt = new DecimalFormat("#0.00");
        // E.g. 3.14159 gives "3.14".
        return "" + fmt.format(mailManage);
    }

    /**
     * [取万]<br/>
     *
     * @param input 数值字符串
     * @return 不小于10000时按万格式化，否则原样返回
     */
    public static String formatTenThousand(String input) {
        String pritList = "";
        if (!isEmptyList(input)) {
            Double pritce = Double.valueOf(input);
            if (pritce >= 10000) {
                // A remainder under 1000 means the tenths digit is 0, so no decimal is shown:
                // 10500 gives "1" and 15000 gives "1.5"; non-numeric input throws
                // NumberFormatException.
                if (pritce % 10000 < 1000) {
                    pritList = formatWithDecimals((pritce / 10000.0), 0) + "";
                } else {
                    pritList = formatWithDecimals((pritce / 10000.0), 1) + "";
                }
            } else {
                // Values below 10000 keep their original text and get no unit.
                pritList = input + "";
            }
        }
        return pritList;
    }

    public static SpannableStringBuilder applyColorSpans(String text, List<Integer> colors, Map<Integer, Integer> maps) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        List<Integer> start = new ArrayList<Integer>();
        List<Integer> end = new ArrayList<Integer>();
        // Each entry maps a start index to an end index; entries are paired with colours in the
        // map's iteration order.
        for (Integer key : maps.keySet()) {
            start.add(key);
            end.add(maps.get(key));
        }

        for (int i = 0; i < maps.size(); i++) {
            // A single colour is applied to every range; otherwise colors needs at least as many
            // entries as maps.
            span.setSpan(colors.size() == 1 ? new ForegroundColorSpan(colors.get(0)) : new ForegroundColorSpan(
                    colors.get(i)), start.get(i), end.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    public static boolean isEmptyList(String value) {
        // "[]" counts as empty along with whatever isNotEmpty2 rejects.
        return (!isNotEmpty2(value)) || (value.equals("[]"));
    }

    public static String getStringById(Context context, int stringId) {
        return context.getResources().getString(stringId);
    }

    public static String wrapWithColorFont(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}

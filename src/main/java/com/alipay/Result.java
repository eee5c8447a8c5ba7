/*
 * Parses a payment result string that a caller first stores in the static `rawResult`, and keeps
 * the outcome in static fields shared by every caller. `parseResult` strips braces, cuts out the
 * status code between "resultStatus=" and ";memo", and maps it through a fixed table to a message
 * text. It appends the code in parentheses and keeps everything after "result=" in `resultData`.
 * Read `getStatusMessage` only after `parseResult` has run, or it returns null.
 */
package com.alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Result extends Activity {
    /**
     * Status code to message text, filled once by the static block below.
     */
    private static final Map<String, String> statusMessages = new HashMap<String, String>();
    public static String rawResult;
    static String resultData = null;
    static String statusMessage = null;

    static {
        statusMessages.put("9000", "操作成功");
        statusMessages.put("4000", "系统异常");
        statusMessages.put("4001", "数据格式不正确");
        statusMessages.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        statusMessages.put("4004", "该用户已解除绑定");
        statusMessages.put("4005", "绑定失败或没有绑定");
        statusMessages.put("4006", "订单支付失败");
        statusMessages.put("4010", "重新绑定账户");
        statusMessages.put("6000", "支付服务正在进行升级操作");
        statusMessages.put("6001", "用户中途取消支付操作");
        statusMessages.put("7001", "网页支付失败");
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    public static void parseResult() {
        try {
            String rawResult2 = rawResult.replace("{", "").replace("}", "");
            // For "resultStatus=9000;memo=..." this yields "9000"; a code missing from the table
            // gets the generic text below but still carries its code.
            String resultStatus = extractField(rawResult2, "resultStatus=", ";memo");
            if (Result.statusMessages.containsKey(resultStatus)) {
                statusMessage = Result.statusMessages.get(resultStatus);
            } else {
                statusMessage = "其他错误";
            }
            statusMessage += "(" + resultStatus + ")";
            resultData = extractField(rawResult2, "result=", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the whole input if the field cannot be cut out
    private static String extractField(String rawResult2, String targetStr, String targetNextStr) {
        String result = rawResult2;
        int start = rawResult2.indexOf(targetStr);
        int targetLength = targetStr.length();
        try {
            if (targetNextStr != null) {
                // The end index is the first occurrence of `targetNextStr` anywhere in the string;
                // if it lies before the start index, substring throws and the whole input is
                // returned.
                result = rawResult2.substring(start + targetLength, rawResult2.indexOf(targetNextStr));
            } else {
                result = rawResult2.substring(start + targetLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

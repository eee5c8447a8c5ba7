/*
 * Turns the payment result string stored in the static resultString into a readable status message
 * and the trailing result data, both kept in static fields. Set resultString first, then call
 * parseResult, then read getResultMessage. The class extends Activity, but all of its state and
 * methods are static.
 */
package com.evravex.alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Result extends Activity {

	// 支付结果返回值
	public static String resultString;

	/**
	 * Maps each status code to its message. A code missing from the table falls back to a generic
	 * message.
	 */
	private final static Map statusMessages = new HashMap();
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
	};

	static String resultMessage = null;
	static String resultData = null;

	public static String getResultMessage() {
		return resultMessage;
	}

	public static void parseResult() {
		try {
			// Braces are stripped before the search. For example,
			// "resultStatus={9000};memo={};result={x}" becomes "resultStatus=9000;memo=;result=x",
			// which gives the status "9000". A null resultString throws here, so the earlier field
			// values stay as they were.
			String content = resultString.replace("{", "").replace("}", "");
			String strStatus = getValue(content, "resultStatus=", ";memo");

			if (statusMessages.containsKey(strStatus)) {
				resultMessage = (String) statusMessages.get(strStatus);
			} else {
				resultMessage = "其他错误";
			}
			// The raw code is always appended, so an unknown code "1234" yields the fallback text
			// plus "(1234)".
			resultMessage = resultMessage + "(" + strStatus + ")";

			// The result data is taken from "result=" to the end of the string.
			resultData = getValue(content, "result=", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 截取 key 之后到 endKey 之前的内容，endKey 为空时截取到末尾
	private static String getValue(String content, String key, String endKey) {
		int keyIndex = content.indexOf(key);
		int keyLength = key.length();
		try {
			int start = keyIndex + keyLength;
			if (endKey != null) {
				// If endKey is absent, indexOf returns -1 and substring throws. The catch then
				// returns the whole content unchanged.
				content = content.substring(start, content.indexOf(endKey));
			} else {
				content = content.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}

/*
 * Static wrappers that pass page lifecycle, page-view and custom events to the MobclickAgent
 * analytics SDK; page-view and custom events also go to NBSAppAgent. Stay time is reported as
 * whole seconds since a start timestamp kept in a public static field. Callers must set that field
 * when the page or session resumes, before the matching record call.
 */
package com.evravex.common.activity.tracking;

import android.content.Context;

import com.evravex.common.application.LXApplication;
import com.networkbench.agent.impl.NBSAppAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PageAnalytics {

	/**
	 * Epoch milliseconds; if left at 0, a computed stay covers all the time since the epoch.
	 */
	public static long pageResumeTime = 0L;
	public static long sessionResumeTime = 0L;

	public static void recordEvent(String event) {
		// The text goes to reportError with the application instance, not to an event call.
		MobclickAgent.reportError(LXApplication.getInstance(), event);
	}

	public static void onPageStop(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onPageStart(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void startPage(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void endPage(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public static void recordCurrentPageView(Context context) {
		// The event id comes from the context's simple class name, so a context of class
		// MainActivity yields pv_MainActivity.
		MobclickAgent.onEvent(context, "pv_" + context.getClass().getSimpleName());
		NBSAppAgent.onEvent("pv_" + context.getClass().getSimpleName());
	}

	public static void recordPageView(Context context, String event) {
		MobclickAgent.onEvent(context, "pv_" + event);
		NBSAppAgent.onEvent("pv_" + event);
	}

	public static void recordContextEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);

		NBSAppAgent.onEvent(event);
	}

	public static void recordPageStay(Context context) {
		recordStayFrom(context, pageResumeTime);
	}

	public static void recordStay(Context context, String pageName) {
		recordStayNamed(context, pageResumeTime, pageName);
	}

	public static void recordSessionStay(Context context) {
		recordStayFrom(context, sessionResumeTime);
	}

	private static void recordStayFrom(Context context, long start_time) {
		recordStayNamed(context, start_time, context.getClass().getSimpleName());
	}

	public static void recordStayNamed(Context context, long start_time, String pageName) {
		Map<String, String> otherParams = new HashMap<>();

		// Truncated to whole seconds: a start 12,900 ms ago gives 12. The value is sent both as
		// the duration_pv parameter and as the numeric value of the event stay_ plus the page
		// name.
		int duration = (int) ((System.currentTimeMillis() - start_time) / 1000);
		otherParams.put("duration_pv", String.valueOf(duration));
		MobclickAgent.onEventValue(context, "stay_" + pageName, otherParams, duration);
	}

	public static void recordStayWithParams(Context context, Map<String, String> otherParams, long start_time) {
		int duration = (int) ((System.currentTimeMillis() - start_time) / 1000);
		// Writes into the caller's map, replacing any existing duration_pv entry; a null map
		// throws here.
		otherParams.put("duration_pv", String.valueOf(duration));
		MobclickAgent.onEventValue(context, "stay_" + context.getClass().getSimpleName(), otherParams, duration);
	}
}

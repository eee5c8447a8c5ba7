/*
 * Posts introduce overlays to the given Handler with a 100 millisecond delay, either for one view
 * with a tip or for a whole list of introduces. The Runnables capture the activity, view and list
 * and hand them to IntroduceLauncher only when the handler runs them.
 */
package com.evravex.manager.controller.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.evravex.manager.activity.core.impl.IntroduceLauncher;
import com.evravex.manager.response.CMYIntroduce;

import java.util.List;

/**
 * 
 * 延迟显示View 的工具
 * 
 */
public class DelayedDisplayHelper {

	/** 延迟显示 **/
	public static void showDelayedView(Handler handler, final Activity activity, final View view, final String tips) {
		// postDelayed returns at once; the introduce appears only after the handler's looper runs
		// this task.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IntroduceLauncher.showIntroduce(activity, view, tips);
			}
		}, 100);
	}

	/** 延迟显示 **/
	public static void showDelayedIntroduces(Handler handler, final Activity activity, final List<CMYIntroduce> intros) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IntroduceLauncher.showIntroduceList(activity, intros);
			}
		}, 100);
	}
}

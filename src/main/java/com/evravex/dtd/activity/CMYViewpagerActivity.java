/*
 * Base screen for a banner ViewPager that moves forward on its own every five seconds while the
 * screen is visible. onStart starts a single-thread scheduler whose ScrollTask advances
 * currentPage around imageUrls. The task posts to handler, which sets the pager item on the thread
 * that created handler. onStop shuts the scheduler down, and the next onStart creates a new one.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CMYViewpagerActivity extends CMYActivity {
	/**
	 * Subclasses must assign viewPager and fill imageUrls before the first tick; the task locks on
	 * viewPager and divides by the size of imageUrls.
	 */
	public ViewPager viewPager = null;
	List pageViews = null;
	public List titles;
	public List imageUrls;
	public List links;
	public int currentPage = 0;
	public ScheduledExecutorService scheduler;
	protected LinearLayout indicatorLayout = null;

	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageViews = new ArrayList();
		titles = new ArrayList();
		imageUrls = new ArrayList();
		links = new ArrayList();
	}
	@Override
	public final void handleResponse(JsonObjectWrapper result) {
	}

	@Override
	protected void onStart() {
		// A new executor is created on every start, because the one shut down in onStop cannot
		// accept tasks again.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 5 seconds after start, then one every 5 seconds.
		scheduler.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
		super.onStart();
	}
	@Override
	protected void onStop() {
		scheduler.shutdown();
		super.onStop();
	}

	// 定时切换到下一页
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// The index wraps around. For example, with 3 images, page 2 moves to (2 + 1) % 3
				// = 0.
				currentPage = (currentPage + 1) % imageUrls.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentPage);
		}
	};
}

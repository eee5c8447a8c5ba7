/*
 * Reception centre screen with three tabs over a ViewPager of three CMYReceptionBaseFragment
 * pages. onCreate measures the screen width, makes the indicator one third of it, and attaches the
 * tab click listeners and the page-change listener. That listener reads and writes the
 * package-visible indicator, screenWidth, currentPage and viewPager, and calls highlightTab. The
 * back key and the title bar's back action both close the screen.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.adapter.ViewPagerAdapter;
import com.evravex.manager.fragment.CMYReceptionBaseFragment;

import java.util.ArrayList;

/**
 * 接待中心Activity
 */
public class CMYReceptionCenterActivity extends CMYActivity implements View.OnClickListener {

	private TextView allText = null;
	private TextView alreadyText = null;
	private TextView notText = null;

	private LinearLayout allLayout = null;
	private LinearLayout alreadyLayout = null;
	private LinearLayout notLayout = null;

	/**
	 * These fields are package-visible because the page-change listener reads and writes them
	 * directly.
	 */
	ImageView indicator = null;
	int screenWidth;
	/**
	 * Starts at 0, which is the page the pager is first set to.
	 */
	int currentPage;

	ViewPager viewPager = null;
	private ViewPagerAdapter pagerAdapter = null;
	private ArrayList fragments;

	private CMYReceptionBaseFragment allFragment;
	private CMYReceptionBaseFragment alreadyFragment;
	private CMYReceptionBaseFragment notFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_receptioncenter);
		initTitleBar();

		titleView.setText(R.string.cmy_str_mine_receptioncenter);

		allLayout = (LinearLayout) findViewById(R.id.cmy_activity_mine_rc_all_layout);
		alreadyLayout = (LinearLayout) findViewById(R.id.cmy_activity_mine_rc_already_layout);
		notLayout = (LinearLayout) findViewById(R.id.cmy_activity_mine_rc_not_layout);

		allText = (TextView) findViewById(R.id.cmy_activity_mine_rc_all);
		alreadyText = (TextView) findViewById(R.id.cmy_activity_mine_rc_already);
		notText = (TextView) findViewById(R.id.cmy_activity_mine_rc_not);

		indicator = (ImageView) findViewById(R.id.cmy_activity_rc_alliv);
		viewPager = (ViewPager) findViewById(R.id.rc_ViewPager);

		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) indicator
				.getLayoutParams();
		// The indicator is one tab wide: a width of 1080 gives 360, the same step the page
		// listener moves it by for each page.
		mParams.width = screenWidth / 3;
		indicator.setLayoutParams(mParams);

		allLayout.setOnClickListener(new TabClickListener(this));
		alreadyLayout.setOnClickListener(new TabClickListener(this));
		notLayout.setOnClickListener(new TabClickListener(this));

		// The order in which fragments are added sets the page indices, and highlightTab pairs
		// index 0 with allText, 1 with alreadyText and 2 with notText.
		fragments = new ArrayList();
		allFragment = new CMYReceptionBaseFragment();
		alreadyFragment = new CMYReceptionBaseFragment();
		notFragment = new CMYReceptionBaseFragment();

		fragments.add(allFragment);
		fragments.add(alreadyFragment);
		fragments.add(notFragment);

		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new CMYReceptionCenterActivity$mOnPageChangeListener(this));
		viewPager.setCurrentItem(0);

		allLayout.setOnClickListener(new TabClickListener(this));
		alreadyLayout.setOnClickListener(new TabClickListener(this));
		notLayout.setOnClickListener(new TabClickListener(this));
	}

	/**
	 * Gives tab i the app style colour and the other two the light font colour; any value outside
	 * 0 to 2 changes nothing.
	 */
	public final void highlightTab(int i) {
		if (i == 0) {
			allText.setTextColor(getResources().getColor(
					R.color.app_style_color));
			alreadyText.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			notText.setTextColor(getResources()
					.getColor(R.color.cmy_font_light));
		} else if (i == 1) {
			allText.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			alreadyText.setTextColor(getResources().getColor(
					R.color.app_style_color));
			notText.setTextColor(getResources()
					.getColor(R.color.cmy_font_light));
		} else if (i == 2) {
			allText.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			alreadyText.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			notText.setTextColor(getResources().getColor(
					R.color.app_style_color));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		}
	}

	/**
	 * Left empty, so any reply passed here is ignored.
	 */
	@Override
	public final void onResponse(JsonObject data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen and is consumed; all other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

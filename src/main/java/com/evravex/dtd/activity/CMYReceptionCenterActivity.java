/*
 * Shows the reception center list as three swipeable pages: all cases, accepted and not accepted.
 * onCreate measures the screen, sizes the indicator to a third of its width, and builds the three
 * fragments in page order. It then attaches them to the ViewPager through ViewPagerAdapter and
 * registers the page-change listener. That listener drives highlightTab, the fragment reloads and
 * currentPage. Both back paths clear the application flag before finishing. onResume reloads the
 * visible page only when the application's consumeFlag returns true.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.ViewPagerAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.fragment.CMYReceptionCenterAccFragment;
import com.evravex.dtd.fragment.CMYReceptionCenterAllFragment;
import com.evravex.dtd.fragment.CMYReceptionCenterNotAccFragment;
import com.evravex.manager.R;

import java.util.ArrayList;

/**
 * 受理中心列表
 */
public class CMYReceptionCenterActivity extends CMYActivity implements
		View.OnClickListener {

	/** 受理中心全部 */
	CMYReceptionCenterAllFragment allFragment;
	/** 受理中心已受理 */
	CMYReceptionCenterAccFragment accFragment;
	/** 受理中心未受理 */
	CMYReceptionCenterNotAccFragment notAccFragment;

	/**
	 * Holds the fragments in page order: index 0 all, 1 accepted, 2 not accepted.
	 */
	private ArrayList fragments;

	private TextView allTab = null;
	private TextView alreadyTab = null;
	private TextView notTab = null;
	private LinearLayout allLayout = null;
	private LinearLayout alreadyLayout = null;
	private LinearLayout notLayout = null;
	/**
	 * Package-visible so the page-change listener can move it by changing its left margin.
	 */
	ImageView indicator = null;
	/** ViewPager */
	ViewPager viewPager = null;
	/** ViewPager适配器 */
	private ViewPagerAdapter pagerAdapter = null;

	/** 屏幕显示宽度 */
	int screenWidth;
	/** 显示页码 */
	int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_receptioncenter);
		initTopBar();
		titleText.setText(R.string.cmy_str_mine_receptioncenter);
		allLayout = (LinearLayout) findViewById(R.id.cmy_activity_mine_rc_all_layout);
		alreadyLayout = (LinearLayout) findViewById(R.id.cmy_activity_mine_rc_already_layout);
		notLayout = (LinearLayout) findViewById(R.id.cmy_activity_mine_rc_not_layout);
		allTab = (TextView) findViewById(R.id.cmy_activity_mine_rc_all);
		alreadyTab = (TextView) findViewById(R.id.cmy_activity_mine_rc_already);
		notTab = (TextView) findViewById(R.id.cmy_activity_mine_rc_not);
		indicator = (ImageView) findViewById(R.id.cmy_activity_rc_alliv);
		viewPager = (ViewPager) findViewById(R.id.rc_ViewPager);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels; the indicator's width and every scroll offset use a third of it.
		screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator
				.getLayoutParams();
		// A 1080-pixel screen gives a 360-pixel indicator, one tab wide.
		layoutParams.width = screenWidth / 3;
		indicator.setLayoutParams(layoutParams);
		allLayout.setOnClickListener(new TabClickListener(this));
		alreadyLayout.setOnClickListener(new TabClickListener(this));
		notLayout.setOnClickListener(new TabClickListener(this));
		// 加载各页面
		fragments = new ArrayList();
		allFragment = new CMYReceptionCenterAllFragment();
		accFragment = new CMYReceptionCenterAccFragment();
		notAccFragment = new CMYReceptionCenterNotAccFragment();
		// The order added here fixes the page indices that onPageSelected and onResume map back to
		// fragments.
		fragments.add(allFragment);
		fragments.add(accFragment);
		fragments.add(notAccFragment);
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new CMYReceptionCenterActivity$mOnPageChangeListener(this));
		// Page 0 is shown first, matching currentPage's default of 0.
		viewPager.setCurrentItem(0);
		allLayout.setOnClickListener(new TabClickListener(this));
		alreadyLayout.setOnClickListener(new TabClickListener(this));
		notLayout.setOnClickListener(new TabClickListener(this));
	}

	@Override
	public final void onDataReceived(JsonObject json) {
		
	}

	/** 改变标签文字颜色 */
	public final void highlightTab(int index) {
		// Only indices 0 to 2 recolor tabs; any other value leaves the colors as they are.
		if (index == 0) {
			allTab.setTextColor(getResources().getColor(
					R.color.app_style_color));
			alreadyTab.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			notTab.setTextColor(getResources().getColor(R.color.cmy_font_light));
		} else if (index == 1) {
			allTab.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			alreadyTab.setTextColor(getResources().getColor(
					R.color.app_style_color));
			notTab.setTextColor(getResources().getColor(R.color.cmy_font_light));
		} else if (index == 2) {
			allTab.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			alreadyTab.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			notTab.setTextColor(getResources().getColor(
					R.color.app_style_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			// The application flag is cleared before leaving, the same as the hardware back key in
			// onKeyDown.
			CMYApplication.getInstance().setFlag(false);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CMYApplication.getInstance().setFlag(false);
			finish();
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, but only the fragment for currentPage is reloaded.
		if (CMYApplication.getInstance().consumeFlag()) {
			if (currentPage == 0) {
				allFragment.reloadAll();
			} else if (currentPage == 1) {
				accFragment.reloadAccepted();
			} else if (currentPage == 2) {
				notAccFragment.reloadNotAccepted();
			}
		}
	}
}

/*
 * Shows the three lists held by allFragment, handleFragment and untreatedFragment as pages of a
 * ViewPager, under three clickable header tabs and an indicator image one tab wide that slides
 * beneath them. onCreateView builds the views, child fragments, adapter and page listener only
 * once and caches rootView; later calls return the same view after detaching it. Header clicks go
 * through onClick to setCurrentItem. The page-change listener then calls updateTabColors,
 * refreshes the selected child and stores currentPage. The fields that listener needs are
 * package-private rather than private.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.ViewPagerAdapter;
import com.evravex.manager.R;

import java.util.ArrayList;

/**
 * 违章记录界面
 */
public class CMYIllegalRecordFragment extends CMYFragment{


	private ViewPager viewPager = null;
	private RelativeLayout layoutToAll = null;
	private RelativeLayout layoutSuccess = null;
	private RelativeLayout layoutNoSuccess = null;
	private TextView textAll = null;
	private TextView textSuccess = null;
	private TextView textNoSuccess = null;

	/**
	 * Child fragments created in onCreateView; the listener calls isMainActivity on one of them
	 * when its page is selected.
	 */
	CMYIllegalRecordAllFragment allFragment = null;
	CMYIllegalRecordHandleFragment handleFragment = null;
	private View rootView;
	private ArrayList fragments;
	/**
	 * Screen width in pixels, measured once in onCreateView; together with pageCount it gives the
	 * tab and indicator width.
	 */
	int screenWidth;
	/**
	 * Index of the selected page, written by the listener's onPageSelected and read by its
	 * onPageScrolled.
	 */
	int currentPage;
	/**
	 * Must match the three fragments added to fragments, since both the indicator width and its
	 * scroll offsets divide by it.
	 */
	int pageCount = 3;
	ImageView indicatorImage = null;
	CMYIllegalRecordUntreatedFragment untreatedFragment=null;

	/**
	 * Empty implementation; any result passed here is ignored.
	 */
	@Override
	public final void onResult(JsonObject result) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is cached, so a recreated view keeps the same pages and child fragments instead
		// of building new ones.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_illegalrecord, null);

			indicatorImage = (ImageView) rootView
					.findViewById(R.id.cmy_illegal_iv);
			layoutToAll = (RelativeLayout) rootView
					.findViewById(R.id.layout_illegal_to_all);
			layoutSuccess = (RelativeLayout) rootView
					.findViewById(R.id.layout_illegal_success);
			layoutNoSuccess = (RelativeLayout) rootView
					.findViewById(R.id.layout_illegal_nosuccess);
			viewPager = (ViewPager) rootView
					.findViewById(R.id.illegal_ViewPager);
			textAll = (TextView) rootView.findViewById(R.id.text_illegal_all);
			textSuccess = (TextView) rootView
					.findViewById(R.id.text_illegal_success);
			textNoSuccess = (TextView) rootView
					.findViewById(R.id.text_illegal_nosuccess);
			allFragment = new CMYIllegalRecordAllFragment();
			handleFragment = new CMYIllegalRecordHandleFragment();
			untreatedFragment=new CMYIllegalRecordUntreatedFragment();
			fragments = new ArrayList();
			fragments.add(allFragment);
			fragments.add(handleFragment);
			fragments.add(untreatedFragment);
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenWidth = dm.widthPixels;
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) indicatorImage
					.getLayoutParams();
			// The indicator is one tab wide, for example 1080 / 3 = 360 pixels; integer division
			// drops any remainder.
			params.width = screenWidth / pageCount;
			indicatorImage.setLayoutParams(params);

			// Every header routes to this fragment's onClick, which maps it to a page index.
			layoutToAll.setOnClickListener(this);
			layoutSuccess.setOnClickListener(this);
			layoutNoSuccess.setOnClickListener(this);

			// 设置显示集合
			ViewPagerAdapter adapter = new ViewPagerAdapter(
					getChildFragmentManager(), fragments);
			// Pages come from the child fragment manager, so the three lists are nested inside
			// this fragment.
			viewPager.setAdapter(adapter);
			// 添加切换页面事件监听器
			viewPager.setOnPageChangeListener(new CMYIllegalRecordFragment$mOnPageChangeListener(this));
			
			// 设置默认界面
			viewPager.setCurrentItem(0);
		}

		// A cached view may still be attached to the container of an earlier creation. Android
		// throws if a view that has a parent is added again, so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onClick(View view) {
		// This only changes the ViewPager page; the colors and currentPage are updated afterwards
		// by the page-change listener.
		switch (view.getId()) {
		case R.id.layout_illegal_to_all:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_illegal_success:
			viewPager.setCurrentItem(1);

			break;
		case R.id.layout_illegal_nosuccess:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}

	}

	/**
	 * 根据选中的页更新标签标题的颜色
	 */
	public final void updateTabColors(int index) {

		// Exactly one title gets app_style_color and the other two get cmy_font_light; an index
		// outside 0 to 2 changes nothing. getResources needs the fragment attached to an activity.
		if (index == 0) {
			textAll.setTextColor(getResources().getColor(R.color.app_style_color));
			textSuccess.setTextColor(getResources().getColor(
					R.color.cmy_font_light));
			textNoSuccess.setTextColor(getResources().getColor(R.color.cmy_font_light));

		} else if (index == 1) {
			textAll.setTextColor(getResources().getColor(R.color.cmy_font_light));
			textSuccess.setTextColor(getResources().getColor(R.color.app_style_color));
			textNoSuccess.setTextColor(getResources().getColor(R.color.cmy_font_light));
		} else if (index == 2) {
			textAll.setTextColor(getResources().getColor(R.color.cmy_font_light));
			textSuccess.setTextColor(getResources().getColor(R.color.cmy_font_light));
			textNoSuccess.setTextColor(getResources().getColor(R.color.app_style_color));
		}

	}


}

/*
 * Abstract base for tabbed pager screens: onCreate sets the shared layout and then calls the
 * subclass's initView. Subclasses must call initViewPager, which looks up and styles the tab strip
 * and the pager, before initData. Otherwise initData has a null mPager and mPagerTab when it binds
 * the fragment adapter.
 */
package com.evravex.manager.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYScrollPagerAdapter;
import com.evravex.manager.utils.animatation.ZoomOutPageTransformer;
import com.evravex.manager.view.PagerSlidingTabStrip;

import java.util.List;

public abstract class CMYScrollPagerActivity extends CMYActivity {
	
	protected PagerSlidingTabStrip mPagerTab;
	
	private ViewPager mPager;

	private CMYScrollPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_base_scrollpager);
		
		initView();
	}
	
	/**
	 * 初始化Views
	 */
	abstract protected void initView();

	/**
	 * 初始化数据
	 */
	protected void initData(List<String> titleList, List<Fragment> fragList) {
		pagerAdapter = new CMYScrollPagerAdapter(
				getSupportFragmentManager(), titleList,
				fragList);
		
		// An offscreen limit equal to the fragment count keeps every page alive, so switching tabs
		// does not rebuild fragments.
		mPager.setOffscreenPageLimit(fragList.size());
		mPager.setAdapter(pagerAdapter);
		// The tab strip is bound after the adapter is set, so it can read the page titles.
		mPagerTab.setViewPager(mPager);
	}
	
	/**
	 * ViewPager
	 */
	protected void initViewPager() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
		// Converts 3 dp to pixels for the current density, e.g. 6 px at density 2.0.
		mPagerTab.setIndicatorHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,dm));//设置提示线的高度
		mPagerTab.setIndicatorColorResource(R.color.cmy_font_orange);
		mPagerTab.setBackgroundResource(R.color.white);
		mPagerTab.setTabBackground(0);

		mPagerTab.setTabSelectTextColorResourse(R.color.cmy_text_orange);

		mPagerTab.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_default));//没有选中状态时的字体尺寸
		mPagerTab.setTabSelectTextSizeResourse(R.dimen.text_size_default);//选中状态时的字体尺寸
		mPagerTab.setTypeface(Typeface.DEFAULT, 0);

		mPager = (ViewPager) findViewById(R.id.psts_pagers);

		// The first argument true draws pages in reverse order while ZoomOutPageTransformer
		// animates them.
		mPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

}

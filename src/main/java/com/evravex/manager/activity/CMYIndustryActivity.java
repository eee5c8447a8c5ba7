/*
 * Sets up a two-tab pager of industry list fragments. The same fragment class fills both tabs: the
 * first gets key_intent_id 1 and the second gets 2. Titles and fragments are built in matching
 * order and passed together to initData. The page change listener registered afterwards leaves
 * every callback empty.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

public class CMYIndustryActivity extends CMYScrollPagerActivity {

	@Override
	protected void initView() {
		initActionBar(R.string.cmy_fragment_mine_industry, this);
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.cmy_str_industry_common_title));
		titles.add(getString(R.string.cmy_str_industry_car_title));
		// The pager is initialised before initData receives the titles and fragments, and before
		// mPagerTab is configured.
		initViewPager();
		List<Fragment> fragments = new ArrayList<Fragment>();
		CMYIndustryListFragment fCommon = new CMYIndustryListFragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt("key_intent_id", 1);
		fCommon.setArguments(mBundle);

		CMYIndustryListFragment fCar = new CMYIndustryListFragment();
		Bundle mBundle1 = new Bundle();
		mBundle1.putInt("key_intent_id", 2);
		fCar.setArguments(mBundle1);

		fragments.add(fCommon);
		fragments.add(fCar);
		// 设置自动调整宽度
		mPagerTab.setShouldExpand(true);
		// Titles and fragments pair up by index, so the first title labels fCommon and the second
		// labels fCar.
		initData(titles, fragments);
		mPagerTab.setOnPageChangeListener(onPageChanged);
	}

	private final ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	};

}

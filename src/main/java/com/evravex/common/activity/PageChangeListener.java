/*
 * Rewrites the activity's indicatorView whenever a page is selected, reading the activity's fields
 * directly. Scroll progress and scroll-state changes are ignored.
 */
package com.evravex.common.activity;

import android.support.v4.view.ViewPager;

import com.evravex.common.R;

/**
 * Keeps the "n/total" indicator of ImagePagerActivity on the current page.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final ImagePagerActivity activity;

    public PageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based: selecting the third of 5 pages passes 3 and 5 to the string.
        activity.indicatorView.setText(activity.getString(R.string.viewpager_indicator, position + 1,
                activity.viewPager.getAdapter().getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

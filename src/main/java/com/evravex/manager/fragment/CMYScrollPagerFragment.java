/*
 * Base for a tab page. The ScrollPagerController supplies a layout that holds a styled tab strip
 * and a ViewPager, and a subclass fills them by calling setupPages with titles and child
 * fragments. Loading waits until the fragment is first shown to the user, and onRefresh then runs
 * once.
 */
package com.evravex.manager.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.adapter.CMYScrollPagerAdapter;
import com.evravex.manager.fragment.controllers.ScrollPagerController;
import com.evravex.manager.utils.animatation.ZoomOutPageTransformer;
import com.evravex.manager.view.PagerSlidingTabStrip;

import java.util.List;

/**
 * scroll pager.
 */
public abstract class CMYScrollPagerFragment extends BaseFragment<ScrollPagerController> {

    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CMYScrollPagerAdapter pagerAdapter;
    /**
     * Set once the first visible load has run; it is never reset here.
     */
    private boolean pageLoaded;

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        mController = new ScrollPagerController(inflater, this, body);
        initPagerViews(mController.createContentView());
    }

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onRefresh() {

    }

    void setupPages(List<String> pageTitles, List<Fragment> pageViews) {
        pagerAdapter = new CMYScrollPagerAdapter(getChildFragmentManager(), pageTitles, pageViews);
        // The offscreen limit equals the page count, so with 4 pages every child fragment stays
        // alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(pageViews.size());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    private void initPagerViews(View contentView) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.psts_tabs);
        // set indicator height
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabStrip.setIndicatorColorResource(R.color.cmy_font_orange);
        tabStrip.setBackgroundResource(R.color.white);
        tabStrip.setTabBackground(0);
        tabStrip.setTabSelectTextColorResourse(R.color.cmy_text_orange);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_default));
        tabStrip.setTabSelectTextSizeResourse(R.dimen.text_size_default);
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        viewPager = (ViewPager) contentView.findViewById(R.id.psts_pagers);
        // The first argument, true, makes the pager draw its pages in reverse order while the
        // zoom-out transformer runs.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    @Override
    public boolean handleMessageDelegate(int what, Object obj) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onRefresh runs only on the first switch to visible. pageLoaded then stops every later
        // call from loading again, even after the page is hidden and shown.
        if (!isVisibleToUser || pageLoaded) return;
        onRefresh();
        pageLoaded = true;
    }

}

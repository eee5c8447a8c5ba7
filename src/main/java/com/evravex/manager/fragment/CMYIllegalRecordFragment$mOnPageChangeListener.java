package com.evravex.manager.fragment;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * Moves the indicator with the swipe and reapplies the chosen tab's filter on selection.
 */
public class CMYIllegalRecordFragment$mOnPageChangeListener implements ViewPager.OnPageChangeListener {

    final CMYIllegalRecordFragment host;

    public CMYIllegalRecordFragment$mOnPageChangeListener(CMYIllegalRecordFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Computes leftMargin = page * tabWidth plus a fraction of a tab. Example: width 1080,
        // currentPage 1, swiping right at offset 0.5 gives 0.5*360 + 360 = 540.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) host.indicator.getLayoutParams();
        if (host.currentPage == 0 && position == 0) {
            layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 1 && position == 0) {
            // When swiping back toward the previous page, position is one less than currentPage,
            // so the margin is measured from the current tab minus (1 - offset) of a tab.
            layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 1 && position == 1) {
            layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 2 && position == 1) {
            layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 1 && position == 1) {
            // Branches past page 2 and the repeated pairs are never reached with three tabs; only
            // the first four cases apply.
            layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 2 && position == 1) {
            layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 2 && position == 2) {
            layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 3 && position == 2) {
            layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 3 && position == 3) {
            layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 4 && position == 3) {
            layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        } else if (host.currentPage == 4 && position == 4) {
            layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                    * (host.screenWidth / host.tabCount));
        }
        // Reassigning the params triggers a relayout so the new margin takes effect.
        host.indicator.setLayoutParams(layoutparams);
    }

    @Override
    public void onPageSelected(int position) {
        // Each page refilters its own list when selected, so records loaded elsewhere are shown
        // filtered.
        host.updateTabColor(position);
        switch (position) {
        case 0:
            host.allFragment.filterRecords();
            break;
        case 1:
            host.handleFragment.applyFilter();
            break;
        case 2:
            host.untreatedFragment.applyFilter();
            break;
        default:
            break;
        }
        // Updated last, because onPageScrolled picks its formula from the previous page.
        host.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

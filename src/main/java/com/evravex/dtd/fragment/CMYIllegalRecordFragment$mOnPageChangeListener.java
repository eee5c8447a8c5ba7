/*
 * Moves the tab indicator of CMYIllegalRecordFragment as its ViewPager scrolls, and reacts to page
 * selection by recoloring the tab titles and calling isMainActivity on the matching child
 * fragment. It reads and writes the host fragment's package-private fields directly. currentPage,
 * written in onPageSelected, is the base that onPageScrolled measures the indicator margin from.
 */
package com.evravex.dtd.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.LinearLayout;

public class CMYIllegalRecordFragment$mOnPageChangeListener implements OnPageChangeListener{
	/**
	 * Host fragment whose indicatorImage, screenWidth, pageCount, currentPage and child fragment
	 * fields this listener uses; set once in the constructor.
	 */
	final CMYIllegalRecordFragment fragment;
	
	public CMYIllegalRecordFragment$mOnPageChangeListener (CMYIllegalRecordFragment fragment) {
		this.fragment=fragment;
	}
	
	// 指示条随页面滑动移动
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment.indicatorImage
				.getLayoutParams();

		// Each branch sets leftMargin to currentPage tab widths plus a fraction of one tab. When
		// position equals currentPage, it adds positionOffset of a tab; when position is one less,
		// it subtracts (1 - positionOffset) of a tab. With screenWidth 1080 and pageCount 3 a tab
		// is 360, so currentPage 1, position 0, offset 0.25 gives -0.75*360 + 1*360 = 90. The
		// fraction uses double division but the base uses integer division, so with a width of
		// 1000 the base tab is 333. A pair that matches no branch leaves the margin unchanged.
		if (fragment.currentPage == 0 && position == 0) {
			params.leftMargin = (int) (positionOffset * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 1 && position == 0) {
			params.leftMargin = (int) (-(1 - positionOffset) * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));

		} else if (fragment.currentPage == 1 && position == 1) {
			params.leftMargin = (int) (positionOffset * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 2 && position == 1) {
			params.leftMargin = (int) (-(1 - positionOffset) * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 1 && position == 1) {
			params.leftMargin = (int) (positionOffset * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 2 && position == 1) {
			params.leftMargin = (int) (-(1 - positionOffset) * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 2 && position == 2) {
			params.leftMargin = (int) (positionOffset * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 3 && position == 2) {
			params.leftMargin = (int) (-(1 - positionOffset) * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		}else if (fragment.currentPage == 3 && position == 3) {
			params.leftMargin = (int) (positionOffset * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 4 && position == 3) {
			params.leftMargin = (int) (-(1 - positionOffset) * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		} else if (fragment.currentPage == 4 && position == 4) {
			params.leftMargin = (int) (positionOffset * (fragment.screenWidth * 1.0 / fragment.pageCount) + fragment.currentPage
					* (fragment.screenWidth / fragment.pageCount));
		}
		// Setting the params back is what makes the indicator re-lay out with the new margin.
		fragment.indicatorImage.setLayoutParams(params);
	
	
	}
		
	@Override
	public void onPageScrollStateChanged(int state) {
	
	
	}

	@Override
	public void onPageSelected(int position) {
		
		// Titles are recolored first; positions outside 0 to 2 fall to default and only update
		// currentPage.
		fragment.updateTabColors(position);
		switch (position) {
		case 0:
			fragment.allFragment.isMainActivity();
			break;
		case 1:
			fragment.handleFragment.isMainActivity();
			break;
		case 2:
			fragment.untreatedFragment.isMainActivity();
			break;
		
		default:
			break;

		}
		// Stored after the switch, so later onPageScrolled calls measure from the newly selected
		// page.
		fragment.currentPage = position;
	
	}
	
}

/*
 * Moves the tab cursor image under the ViewPager of CMYOrderActivity as the user swipes, and
 * updates the tab highlight when a page is selected. It reads and writes the activity's
 * package-private fields cursorImage, screenWidth, tabCount and currentPage directly, so those
 * fields are the shared state between the two classes. onPageScrolled derives the cursor's left
 * margin from currentPage, the page being scrolled and the offset. onPageSelected highlights the
 * tab, calls isMainActivity on the matching fragment and then stores the new currentPage that
 * later scroll events compare against.
 */
package com.evravex.dtd.activity;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

public class CMYOrderActivity$mOnPageChangeListener implements ViewPager.OnPageChangeListener
{
	/**
	 * The owning activity, given once in the constructor.
	 */
	final CMYOrderActivity activity;
	
	public CMYOrderActivity$mOnPageChangeListener(CMYOrderActivity activity)
	{
		this.activity=activity;
	}
			
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{

		// The cursor must sit inside a LinearLayout, otherwise this cast throws.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.cursorImage
				.getLayoutParams();
		// Each branch matches a pair of currentPage and position: equal values mean a swipe toward
		// the next page, position one lower means a swipe back. Example with screenWidth 1080 and
		// tabCount 4: from page 0 at offset 0.5 the margin is 0 * 270 + 270.0 * 0.5 = 135.
		if (activity.currentPage == 0 && position == 0)// 0->1
		{
			// The base uses integer division, while the step uses a double, so only the final cast
			// truncates.
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) + (activity.screenWidth * 1.0 / activity.tabCount)
					* positionOffset);

		} else if (activity.currentPage == 1 && position == 0) // 1->0
		{
			// Swiping back from page 1 at offset 0.25 gives 1 * 270 - 270.0 * 0.75 = 67.5,
			// truncated to 67.
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) - (activity.screenWidth * 1.0 / activity.tabCount)
					* (1 - positionOffset));

		} else if (activity.currentPage == 1 && position == 1)// 1->2
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) + (activity.screenWidth * 1.0 / activity.tabCount)
					* positionOffset);

		} else if (activity.currentPage == 2 && position == 1) // 2->1
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) - (activity.screenWidth * 1.0 / activity.tabCount)
					* (1 - positionOffset));

		} else if (activity.currentPage == 1 && position == 1)// 1 ->2
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) + (activity.screenWidth * 1.0 / activity.tabCount)
					* positionOffset);

		} else if (activity.currentPage == 2 && position == 1) // 2 ->1
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) - (activity.screenWidth * 1.0 / activity.tabCount)
					* (1 - positionOffset));

		} else if (activity.currentPage == 2 && position == 2)// 2 ->3
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) + (activity.screenWidth * 1.0 / activity.tabCount)
					* positionOffset);

		} else if (activity.currentPage == 3 && position == 2) // 3 ->2
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) - (activity.screenWidth * 1.0 / activity.tabCount)
					* (1 - positionOffset));

		} else if (activity.currentPage == 3 && position == 3)// 3 ->4
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) + (activity.screenWidth * 1.0 / activity.tabCount)
					* positionOffset);

		} else if (activity.currentPage == 4 && position == 3) // 4 ->3
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) - (activity.screenWidth * 1.0 / activity.tabCount)
					* (1 - positionOffset));

		} else if (activity.currentPage == 4 && position == 4)// 4 ->5
		{
			layoutParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / activity.tabCount) + (activity.screenWidth * 1.0 / activity.tabCount)
					* positionOffset);

		}
		// A pair matched by no branch leaves the margin as it was; setting the params again
		// applies the new margin.
		activity.cursorImage.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position)
	{
		// Label colors follow the selected page index.
		activity.setTabHighlight(position);
		// Cases follow the order of the fragments list built in CMYOrderActivity.onCreate: all,
		// pay, service, valuate.
		switch (position)
		{
			case 0:
				activity.allFragment.isMainActivity();
				break;
			case 1:
				activity.payFragment.isMainActivity();
				break;
			case 2:
				activity.serviceFragment.isMainActivity();
				break;
			case 3:
				activity.valuateFragment.isMainActivity();
				break;
			default:
				break;
		}
		// Stored last, so onPageScrolled measures the next swipe from the page now showing.
		activity.currentPage = position;

	}

}

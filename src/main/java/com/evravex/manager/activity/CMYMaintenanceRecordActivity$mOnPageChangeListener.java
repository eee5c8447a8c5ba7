package com.evravex.manager.activity;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.evravex.manager.R;

/**
 * Slides the tab indicator as pages scroll, and loads data when a page is selected.
 */
public class CMYMaintenanceRecordActivity$mOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final CMYMaintenanceRecordActivity activity;

  public CMYMaintenanceRecordActivity$mOnPageChangeListener(CMYMaintenanceRecordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    // position is the left page of the pair being scrolled and offset runs from 0 to 1.
    // currentPage still holds the page selected before this swipe.
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.activity.indicatorImage.getLayoutParams();
    if ((this.activity.currentPage == 0) && (paramInt1 == 0))
    {
      // With indicatorWidth 1080 and pageCount 3, one slot is 360. From page 0 at offset 0.5 the
      // margin is 180. Going back from page 1 at offset 0.25 gives 360 - 0.75*360 = 90. Both forms
      // equal (position + offset) * slot.
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 1) && (paramInt1 == 0))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 1) && (paramInt1 == 1))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 2) && (paramInt1 == 1))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 1) && (paramInt1 == 1))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 2) && (paramInt1 == 1))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 2) && (paramInt1 == 2))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 3) && (paramInt1 == 2))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 3) && (paramInt1 == 3))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 4) && (paramInt1 == 3))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) - (1.0F - paramFloat) * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    else if ((this.activity.currentPage == 4) && (paramInt1 == 4))
    {
      localLayoutParams.leftMargin = ((int)(this.activity.currentPage * (this.activity.indicatorWidth / this.activity.pageCount) + paramFloat * (this.activity.indicatorWidth * 1.0D / this.activity.pageCount)));
    }
    // Applied on every scroll callback. When no branch matches, the params are set back unchanged.
    this.activity.indicatorImage.setLayoutParams(localLayoutParams);
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    this.activity.setTabChecked(paramInt);
    switch (paramInt)
    {
    case 0:
      // Pages 0 and 1 reload with an empty argument every time they are selected.
      this.activity.allFragment.setQuery("");
      break;
    case 1:
      this.activity.cmyFragment.setQuery("");
      break;
    case 2:
      // Opens the popup automatically only while the third tab still shows its default label and
      // typeClickCount is not 1.
      if ((!this.activity.rightRadio.getText().toString().equals(this.activity.getString(R.string.car_record_strtype))) || (this.activity.typeClickCount == 1))
        break;
      this.activity.popupWindow = this.activity.createTypePopup();
      this.activity.popupWindow.showAsDropDown(this.activity.rightRadio);
    }

    // Updated last, so the switch above and later scroll callbacks compare against the previous
    // page.
    this.activity.currentPage = paramInt;
  }
}

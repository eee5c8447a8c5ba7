/*
 * Hosts three record pages in a ViewPager, with a row of tabs and a sliding indicator above them.
 * A tab click only moves the pager. The nested page listener then slides the indicator as pages
 * scroll, recolours the tab text, and asks the newly selected page to apply its filter. The
 * listener reads and writes this fragment's indicator, screenWidth, tabCount and currentPage
 * fields, so onCreateView must set them before any scroll or selection event. Views and child
 * fragments are built once and reused whenever the view is created again.
 */
package com.evravex.manager.fragment;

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

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class CMYIllegalRecordFragment extends CMYFragment {

    private View rootView;

    private ViewPager viewPager = null;

    private RelativeLayout tabAll = null;

    private RelativeLayout tabHandle = null;

    private RelativeLayout tabUntreated = null;

    private TextView tabAllText = null;

    private TextView tabHandleText = null;

    private TextView tabUntreatedText = null;

    CMYIllegalRecordAllFragment allFragment = null;

    CMYIllegalRecordHandleFragment handleFragment = null;

    CMYIllegalRecordUntreatedFragment untreatedFragment = null;

    /**
     * The list order is the pager order: all at 0, handled at 1 and untreated at 2. This matches
     * the tab indices in onClick and the cases in onPageSelected.
     */
    private ArrayList fragments;

    /**
     * The divisor for the indicator width and for every scroll offset. It has to agree with the
     * number of pages in fragments.
     */
    int tabCount = 3;

    ImageView indicator = null;

    /**
     * Width of the default display in pixels, read once when the view is first built.
     */
    int screenWidth;

    /**
     * Index last reported by onPageSelected, starting at 0. During a swipe it is the page the
     * indicator measures from.
     */
    int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only once. Later calls reuse rootView and the same three
        // child fragments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cmy_fragment_illegal_list, null);

            indicator = (ImageView) rootView.findViewById(R.id.indicatorXML);
            tabAll = (RelativeLayout) rootView.findViewById(R.id.tabAllXML);
            tabHandle = (RelativeLayout) rootView.findViewById(R.id.tabHandleXML);
            tabUntreated = (RelativeLayout) rootView.findViewById(R.id.tabUntreatedXML);
            viewPager = (ViewPager) rootView.findViewById(R.id.tabContentXML);
            tabAllText = (TextView) rootView.findViewById(R.id.allTextXML);
            tabHandleText = (TextView) rootView.findViewById(R.id.handleTextXML);
            tabUntreatedText = (TextView) rootView.findViewById(R.id.untreatedTextXML);

            allFragment = new CMYIllegalRecordAllFragment();
            handleFragment = new CMYIllegalRecordHandleFragment();
            untreatedFragment = new CMYIllegalRecordUntreatedFragment();

            fragments = new ArrayList();

            fragments.add(allFragment);
            fragments.add(handleFragment);
            fragments.add(untreatedFragment);

            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
            // The indicator spans one tab: a 1080-pixel screen with 3 tabs gives 360 pixels. The
            // params are cast to LinearLayout's, so the indicator must sit inside a LinearLayout.
            lp.width = screenWidth / tabCount;
            indicator.setLayoutParams(lp);

            // All three tab clicks are handled by this fragment's onClick.
            tabAll.setOnClickListener(this);
            tabHandle.setOnClickListener(this);
            tabUntreated.setOnClickListener(this);

            // The child fragment manager ties the three pages to this fragment rather than to the
            // activity.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);

            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new mOnPageChangeListener(this));
            viewPager.setCurrentItem(0);
        }
        // A reused rootView can still be attached to the container from the last call. It is
        // detached so it can be returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each tab only changes the pager page. Colours, the indicator and filtering all follow
        // from the page listener.
        switch (v.getId()) {
        case R.id.tabAllXML:
            viewPager.setCurrentItem(0);
            break;
        case R.id.tabHandleXML:
            viewPager.setCurrentItem(1);
            break;
        case R.id.tabUntreatedXML:
            viewPager.setCurrentItem(2);
            break;
        default:
            break;
        }
    }

    /**
     * Paints the tab at position orange and the other two gray2. A position outside 0 to 2 leaves
     * every colour as it is.
     */
    public final void updateTabColor(int position) {
        if (position == 0) {
            tabAllText.setTextColor(getResources().getColor(R.color.cmy_common_orange));
            tabHandleText.setTextColor(getResources().getColor(R.color.cmy_common_gray2));
            tabUntreatedText.setTextColor(getResources().getColor(R.color.cmy_common_gray2));
        } else if (position == 1) {
            tabAllText.setTextColor(getResources().getColor(R.color.cmy_common_gray2));
            tabHandleText.setTextColor(getResources().getColor(R.color.cmy_common_orange));
            tabUntreatedText.setTextColor(getResources().getColor(R.color.cmy_common_gray2));
        } else if (position == 2) {
            tabAllText.setTextColor(getResources().getColor(R.color.cmy_common_gray2));
            tabHandleText.setTextColor(getResources().getColor(R.color.cmy_common_gray2));
            tabUntreatedText.setTextColor(getResources().getColor(R.color.cmy_common_orange));
        }
    }

    /**
     * This fragment sends no requests of its own, so there is nothing to handle.
     */
    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
    }

    /**
     * Static, with an explicit host reference, and every callback works on that host's fields.
     */
    public static class mOnPageChangeListener implements ViewPager.OnPageChangeListener {

        final CMYIllegalRecordFragment host;

        public mOnPageChangeListener(CMYIllegalRecordFragment fragment) {
            this.host = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each branch sets the left margin relative to currentPage, which is the page selected
            // before this swipe. One tab is screenWidth / tabCount pixels wide.
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) host.indicator.getLayoutParams();
            // Moving forward, position equals currentPage and the margin grows by the offset in
            // tabs. For example, screen 1080, currentPage 1 and offset 0.5 give 0.5 * 360 + 1 *
            // 360 = 540.
            if (host.currentPage == 0 && position == 0) {
                layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                        * (host.screenWidth / host.tabCount));
            } else if (host.currentPage == 1 && position == 0) {
                // Moving back, position is currentPage - 1 and the margin shrinks by the remaining
                // fraction. For example, currentPage 1, position 0 and offset 0.25 give -0.75 *
                // 360 + 360 = 90, while offset 1 returns to 360.
                layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                        * (host.screenWidth / host.tabCount));
            } else if (host.currentPage == 1 && position == 1) {
                layoutparams.leftMargin = (int) (positionOffset * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                        * (host.screenWidth / host.tabCount));
            } else if (host.currentPage == 2 && position == 1) {
                layoutparams.leftMargin = (int) (-(1 - positionOffset) * (host.screenWidth * 1.0 / host.tabCount) + host.currentPage
                        * (host.screenWidth / host.tabCount));
            } else if (host.currentPage == 1 && position == 1) {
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
            // A pair that matches no branch keeps the previous margin, but the params are still
            // set back on the indicator.
            host.indicator.setLayoutParams(layoutparams);
        }

        @Override
        public void onPageSelected(int position) {
            // The tab colour follows the selection at once, before the page's list is filtered.
            host.updateTabColor(position);
            // Pages 1 and 2 set filterType to 1 or 2 and refresh, which hands their filtered list
            // to their adapter.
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
            // Updated only after the page's work is done. Later scroll events measure from this
            // new page.
            host.currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

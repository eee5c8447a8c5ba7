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

/**
 * Host with three tabs (all, handled, untreated) in a ViewPager, plus a sliding indicator one
 * third of the screen wide.
 */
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

    private ArrayList fragments;

    int tabCount = 3;

    ImageView indicator = null;

    int screenWidth;

    int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused, so tabs and child fragments survive view
        // recreation.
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
            // The indicator width is one tab, e.g. 1080 px / 3 = 360 px; the page listener uses
            // the same division for its offsets.
            lp.width = screenWidth / tabCount;
            indicator.setLayoutParams(lp);

            tabAll.setOnClickListener(this);
            tabHandle.setOnClickListener(this);
            tabUntreated.setOnClickListener(this);

            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);

            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new CMYIllegalRecordFragment$mOnPageChangeListener(this));
            viewPager.setCurrentItem(0);
        }
        // A cached root may still be attached to its old parent and must be detached before it is
        // returned, or adding it again throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Tab indexes here must match the order fragments were added: all 0, handled 1, untreated
        // 2.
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
     * Highlights the selected tab in orange and greys the others; positions outside 0 to 2 change
     * nothing.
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

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
    }

}

/*
 * Turns a list of examine service categories into tabbed pages inside a scroll pager. Each
 * category becomes a tab title and a CMYExamineListFragment, which gets the category in its
 * arguments and the shared intercept listener. The pages are installed half a second later on the
 * controller's handler, and the tab strip becomes visible at that point.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.response.manager.CMYExamineReport;

import java.util.ArrayList;
import java.util.List;

public class CMYExamineCategoryFragment extends CMYScrollPagerFragment {

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        super.beforeOnCreate(inflater, container, savedInstanceState);
        // This pager is embedded inside another page, so its own action bar and the fragment's are
        // hidden.
        body.findViewById(R.id.actionbar).setVisibility(View.GONE);
        rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);
    }

    public void setupCategories(List<CMYExamineReport.TestServiceCategory> categories, CMYExamineListFragment.InterceptListener listener) {
        // Both lists are final so the delayed runnable can read them. Zero categories still set up
        // an empty pager.
        final List<String> titles = new ArrayList<String>();
        final List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).TestServiceCategoryName);
            CMYExamineListFragment fragment = new CMYExamineListFragment();
            fragment.setInterceptListener(listener);
            Bundle bundleData = new Bundle();
            // Each page receives its own category under "key_intent_data", in the same order as
            // the titles.
            bundleData.putSerializable("key_intent_data", categories.get(i));
            fragment.setArguments(bundleData);
            fragments.add(fragment);
        }
        // The setup runs 500 ms later, not right away. Calling this again before it runs queues a
        // second setup.
        mController.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With one or two pages the strip is told to expand. Three or more leave that
                // setting unchanged.
                if (fragments.size() <= 2) {
                    tabStrip.setShouldExpand(true);
                }
                tabStrip.setVisibility(View.VISIBLE);
                setupPages(titles, fragments);
            }
        }, 500);
    }
}

/*
 * Shows a fixed list of test services taken from the fragment's arguments, with pull-to-refresh
 * and paging turned off and no network request. While the list scrolls, the distance moved from
 * the top is estimated, and once it passes half a row an optional listener is told to hand touches
 * to the child.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.manager.CMYExamineCategoryAdapter;
import com.evravex.manager.response.manager.CMYExamineReport;

import java.util.ArrayList;
import java.util.List;

public class CMYExamineListFragment extends BaseLvFragment {

    private CMYExamineCategoryAdapter categoryAdapter;

    /**
     * Optional; when it is null, scrolling triggers nothing.
     */
    private InterceptListener interceptListener;

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View rootView, @Nullable Bundle savedInstanceState) {

        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(false);
        this.rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);

        categoryAdapter = new CMYExamineCategoryAdapter(mContext);
        listView.setAdapter(categoryAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    int firstVisiblePosition = view.getFirstVisiblePosition();
                    // getTop is zero or negative for a partly hidden first child, so negating it
                    // gives how far that row has slid out of view.
                    int top = -firstView.getTop();
                    // The estimate assumes every row has the first visible row's height. With
                    // height 200, position 0 and top -120, the distance is 120, which is above
                    // 100, so the listener fires; it is only ever called with true.
                    int height = firstView.getHeight();
                    // once scrolled past half of the first row, hand touch events to the child
                    if(interceptListener != null && (firstVisiblePosition * height + top) > firstView.getHeight()/2){
                        interceptListener.dispathInterceptAction2Child(true);
                    }
                }
            }
        });

        loadNextPage();
    }

    private void loadNextPage() {

        // The arguments must hold the category under "key_intent_data". Its TestService list is
        // added to a new list before the adapter gets it.
        CMYExamineReport.TestServiceCategory category = (CMYExamineReport.TestServiceCategory) getArguments()
                .getSerializable("key_intent_data");

        List data = new ArrayList<>();
        data.addAll(category.TestService);

        categoryAdapter.invalidateData(data);
    }

    /**
     * Paging is off and every item comes from the arguments, so there is nothing to load here.
     */
    @Override
    public void loadPage() {

    }

    @Override
    public boolean handleMessageDelegate(int requestId, Object response) {
        return false;
    }

    public interface InterceptListener{
        void dispathInterceptAction2Child(boolean isIntercept);
    }
}

/*
 * Record list fragment that shows all records. It builds its view once and starts loading on first
 * creation, and it remembers when a list response has arrived so that isMainActivity reloads only
 * until then.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

public class CMYIllegalRecordAllFragment extends CMYIllegalRecordBaseFragment {

    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        hostActivity = getActivity();
        if (null == rootView) {

            rootView = inflater.inflate(R.layout.cmy_fragment_illegal_record, container, false);
            initView(rootView);
            showProgress();
            super.loadRecords();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // Clears every child of the previous parent, not just rootView, so the cached view can
            // be returned again.
            parent.removeAllViewsInLayout();
        }

        return rootView;
    }

    /**
     * Resets the filter to none and reloads, but only while no list response has arrived yet.
     */
    public final void isMainActivity() {
        // 数据加载完成后不再重新加载
        if (!dataLoaded) {
            filterType = 0;
            loadRecords();
        }
    }

    @Override
    protected final void onRecordsLoaded() {
        dataLoaded = true;
    }

}

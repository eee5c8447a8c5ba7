/*
 * Shows the record list narrowed to records with an untreated detail, applied through filterType 2
 * each time the host pager selects this page.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

public class CMYIllegalRecordUntreatedFragment extends CMYIllegalRecordBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        
        if ( null == rootView ) {
            rootView = inflater.inflate(R.layout.cmy_fragment_illegal_record, container, false);
            
            initViews(rootView);
        }
        
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // The old parent is emptied so the cached rootView can be attached again.
            parent.removeAllViewsInLayout();
        }
        
        return rootView;
    }
    
    /**
     * Left empty, so each list answer adds to the records already held.
     */
    @Override
    protected final void clearBeforeLoad () {
    }
    
    public final void applyFilter () {
        filterType = 2; // 未处理
        refresh();
    }

}

/*
 * Record page that loads nothing when its view is built. Its first setQuery before any answer
 * loads page 1 with typeFilter "1". Later queries are only stored for the next refresh or load
 * more.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

public class CMYMRCmyFragment extends CMYMRBaseFragment {
    
    private boolean typeSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cmy_fragment_mr_list, container, false);

            initList(rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        
        return rootView;
    }
    
    @Override
    protected final void beforeParse() {
        // Set by the first answer, which ends the one-time load in setQuery.
        typeSelected = true;
    }

    public final void setQuery(String query) {
        queryKey = query;
        
        if ( !typeSelected ) {
            typeFilter = "1";
            loadPage(String.valueOf(1));
        }        
    }
    
}

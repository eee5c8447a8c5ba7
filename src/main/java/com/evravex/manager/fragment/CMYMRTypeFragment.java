/*
 * Record page that runs a new query on every setQuery call, always with an empty place filter. It
 * loads nothing when its view is built.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

import java.util.ArrayList;

public class CMYMRTypeFragment extends CMYMRBaseFragment {
    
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
    }

    public final void setQuery(String query) {
        queryKey = query;
        
        // items gets a fresh list, so each answer fills it from empty and the adapter receives
        // only the new rows.
        items = new ArrayList();
        items.clear();
        
        typeFilter = "";
        
        loadPage(String.valueOf(1));
    }

}

/*
 * Record page that loads its first page, with an empty place filter, as soon as its view is built.
 * Its setQuery reloads page 1 with the new key only until the first answer has arrived.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

public class CMYMRAllFragment extends CMYMRBaseFragment {

    private boolean typeSelected = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        if (rootView == null) {
            
            rootView = inflater.inflate(R.layout.cmy_fragment_mr_list, container, false);

            initList(rootView);
            
            loadPage(String.valueOf(1));
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        
        return rootView;
    }

    @Override
    protected final void beforeParse() {
        // Set by the first answer. After that, setQuery only stores the key for the next refresh
        // or load more.
        typeSelected = true;
    }

    public final void setQuery(String query) {
        queryKey = query;
        
        if ( !typeSelected ) {
            typeFilter = "";
            loadPage(String.valueOf(1));
        }
    }
    
}

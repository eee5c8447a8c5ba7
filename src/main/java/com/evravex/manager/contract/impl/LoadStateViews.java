/*
 * Holds a LayoutInflater built from the application, fields for content, empty and error views,
 * and the layout ids for error, empty and loading states. clearAll does nothing here.
 */
package com.evravex.manager.contract.impl;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.constant.Clearable;

public class LoadStateViews implements Clearable {

    private View contentView = null;
    private final LayoutInflater inflater;
    private View emptyView = null;
    private View errorView = null;
    private final int errorLayoutId = R.layout.layout_error;
    private final int emptyLayoutId = R.layout.layout_empty;
    private final int loadingLayoutId = R.layout.layout_loading;

    public LoadStateViews(Application application) {
        // The inflater comes from the application context, not from an activity.
        inflater = LayoutInflater.from(application);
    }


    @Override
    public void clearAll() {
    }

}

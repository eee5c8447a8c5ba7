/*
 * Reports a count of zero at all times, so a list bound to it asks for no views. Of the other
 * methods, getItem returns null and getView returns whatever view it was given.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the fast-scroll form of the test report details, which no screen turns on: it shows
 * no rows.
 */
public class MySectionAdapter extends BaseAdapter {
    private final Context context;

    public MySectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}

/*
 * Binds maintenance options to the single-text drop-down row. The first list is assigned directly
 * in the constructor, and later lists go through invalidateData.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.model.MaintainOption;

import java.util.List;

/**
 * Rows of a maintenance option popup: each option's name.
 */
public class MrTypeAdapter extends CMYBaseAdapter<MaintainOption> {

    public MrTypeAdapter(Context context, List options) {
        super(context);
        // This sets the base list field directly rather than through invalidateData, before any
        // view has read it.
        list = options;
    }

    /**
     * Elements must be MaintainOption objects, because getView calls getName on each one.
     */
    public void setData(List options) {
        invalidateData(options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_sp_drop_down);
        }
        ((TextView) convertView.findViewById(R.id.tv_sp_item)).setText(list.get(position).getName());
        return convertView;
    }
}

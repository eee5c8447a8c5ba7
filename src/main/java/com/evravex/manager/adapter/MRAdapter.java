/*
 * Binds maintenance records to the cmy_item_mr row, inflating it only when no recycled view is
 * given. Data is replaced through setData, which passes the list on to invalidateData.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.model.MRItem;

import java.util.List;

/**
 * Rows of a maintenance record list: name, type and place, date and cost.
 */
public class MRAdapter extends CMYBaseAdapter<MRItem> {

    public MRAdapter(Context context) {
        super(context);
    }

    /**
     * The raw List is unchecked, so any element that is not an MRItem fails only when getView
     * reads it.
     */
    public void setData(List items) {
        invalidateData(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflateView(R.layout.cmy_item_mr);
        }
        // list is the base class's field that invalidateData fills in.
        MRItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_mr_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_mr_type)).setText(item.getTypeName() + "\t" + item.getPlaceName());
        ((TextView) convertView.findViewById(R.id.tv_mr_date)).setText(item.getTime());
        ((TextView) convertView.findViewById(R.id.tv_mr_price)).setText(item.getPrice() + "元");
        return convertView;
    }
}

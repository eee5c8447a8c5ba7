/*
 * Fills each grid cell with a TextView showing one province string from the list. Views are built
 * and styled only on first use, and recycled cells just get new text. The adapter sets no click
 * handling of its own.
 */
package com.evravex.manager.adapter.car;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;

import java.util.List;

/**
 * Grid of plate province abbreviations (浙, 京, ...), one centred TextView a cell; the grid's
 * item click listener picks the entry.
 */
public class CMYCarNumAddAdapter extends CMYBaseAdapter<String> {

    public CMYCarNumAddAdapter(Context context, List<String> provinces) {
        super(context);
        list = provinces;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the grid passing back only views this adapter created, which are
        // always TextViews.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 40dp is converted with the screen's density; at density 2.0 the cell is 80 pixels
            // high.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    mContext.getResources().getDisplayMetrics());
            // AbsListView.LayoutParams is the parameter type the grid's children take; the width
            // fills the column.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Styling happens only on creation, and recycled cells keep it, so only the text
            // changes below.
            textView.setTextColor(mContext.getResources().getColor(R.color.cmy_text_dark));
        }
        textView.setText(list.get(position));
        return textView;
    }
}

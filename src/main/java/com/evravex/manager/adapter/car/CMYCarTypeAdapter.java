/*
 * Binds car models to rows that show only the category name. Taps on the item layout go to the
 * base class's setOnChildClickListener with that category.
 */
package com.evravex.manager.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.car.CMYCarCategory;

/**
 * 车款
 */
public class CMYCarTypeAdapter extends CMYBaseAdapter<CMYCarCategory> {

    public CMYCarTypeAdapter(Context context) {
        super(context);
    }

    public class TypeViewHolder {
        public TextView nameText;
        public TextView titleText;
        private RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder;
        if (convertView == null) {
            // Uses the item_guide_car layout, so the holder reads the guide_carseries_* ids
            // defined there.
            convertView = getInflateView(R.layout.item_guide_car);
            holder = new TypeViewHolder();
            holder.nameText = getElement(R.id.guide_carseries_item_name);
            holder.itemLayout = getElement(R.id.guide_carseries_item_layout);
            holder.titleText = getElement(R.id.guide_carseries_item_title);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        CMYCarCategory carCategory = list.get(position);
        //车款名称:
        holder.nameText.setText(carCategory.Name);

        // The category passed to the click wiring is the one at this position on the current bind.
        setOnChildClickListener(holder.itemLayout, carCategory);

        return convertView;
    }
}

/*
 * Binds model years to rows, reusing the item_guide_car layout and its name text view to show each
 * category's Year. Row taps go to the base class's setOnChildClickListener with the category.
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
 * 年型
 */
public class CMYCarYearAdapter extends CMYBaseAdapter<CMYCarCategory > {

    public CMYCarYearAdapter(Context context) {
        super(context);
    }

    public class YearViewHolder {
        public TextView yearText;
        private RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YearViewHolder holder;
        // A row is inflated only when there is no convertView to reuse; otherwise its holder comes
        // back from the view's tag.
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_guide_car);
            holder = new YearViewHolder();
            holder.yearText = getElement(R.id.guide_carseries_item_name);
            holder.itemLayout = getElement(R.id.guide_carseries_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (YearViewHolder) convertView.getTag();
        }

        CMYCarCategory carCategory = list.get(position);
        //年型:
        holder.yearText.setText(String.valueOf(carCategory.Year));

        setOnChildClickListener(holder.itemLayout, carCategory);

        return convertView;
    }
}

/*
 * Binds car series to rows showing the series name under a manufacturer heading. The heading
 * appears only on the first row of each run of equal Company values, so items should arrive
 * grouped by Company. Row taps go through the base class's setOnChildClickListener with the
 * series.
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
 * 车系
 */
public class CMYCarSeriesAdapter extends CMYBaseAdapter<CMYCarCategory> {

    public CMYCarSeriesAdapter(Context context) {
        super(context);
    }

    public class SeriesViewHolder {
        public TextView idText;
        public TextView nameText;
        private RelativeLayout titleLayout;
        public TextView titleText;
        private RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_guide_carseries);
            holder = new SeriesViewHolder();
            holder.idText = getElement(R.id.guide_carseries_item_id);
            holder.nameText = getElement(R.id.guide_carseries_item_name);
            holder.itemLayout = getElement(R.id.guide_carseries_item_layout);
            holder.titleLayout = getElement(R.id.guide_title_layout);
            holder.titleText = getElement(R.id.guide_carseries_item_title);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }

        CMYCarCategory carCategory = list.get(position);
        //车系名称
        holder.nameText.setText(carCategory.Name);

        //厂商分组标题
        if (position > 0) {
            // Compare with the row above. Example: Company X, X, Y shows a heading on rows 0 and 2
            // and hides it on row 1.
            String company = carCategory.Company;
            String lastCompany = list.get(position - 1).Company;
            if (company.equals(lastCompany)) {
                holder.titleText.setText("");
                // GONE removes the heading's space. Both branches set text and visibility because
                // a reused convertView may carry the other state.
                holder.titleLayout.setVisibility(View.GONE);
            } else {
                holder.titleText.setText(carCategory.Company);
                holder.titleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Row 0 always starts a group.
            holder.titleText.setText(carCategory.Company);
            holder.titleLayout.setVisibility(View.VISIBLE);
        }

        setOnChildClickListener(holder.itemLayout, carCategory);
        return convertView;
    }
}

/*
 * Fills countdown-reminder product rows for driver items in the same item_suggest_count_down
 * layout as CMYCountDownAdapter. Image, name, detail and price are each set only when
 * isNoneNullString accepts them. The price here is shown as the raw text with no extra currency
 * wrapping.
 */
package com.evravex.manager.adapter.countdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.countdown.CMYCountDownDriverBean;

public class CMYCountDownDriverAdapter extends CMYBaseAdapter<CMYCountDownDriverBean.RemindProductListBean> {
    public CMYCountDownDriverAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The holder is attached to a newly inflated row through setTag and read back with getTag
        // when Android reuses that row.
        CountDownDriverViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_suggest_count_down);
            holder = new CountDownDriverViewHolder();
            holder.logoView = (ImageView) getElement(R.id.logo);
            holder.titleView = (TextView) getElement(R.id.title);
            holder.descView = (TextView) getElement(R.id.descprtion);
            holder.priceView = (TextView) getElement(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (CountDownDriverViewHolder) convertView.getTag();
        }

        // A null or empty list leaves the row unfilled instead of calling get on it.
        if (null != list && list.size() > 0) {
            CMYCountDownDriverBean.RemindProductListBean item = list.get(i);
            // Skipped fields keep whatever a reused row showed before, since nothing clears them.
            if(isNoneNullString(item.getProductImg())) {
                CMYApplication.getInstance()
                        .getImageLoaderManager().displayImage(mContext, item.getProductImg(), holder.logoView);
            }
            if(isNoneNullString(item.getProductName()))
                holder.titleView.setText(item.getProductName());
            if(isNoneNullString(item.getProductDetail()))
                holder.descView.setText(item.getProductDetail());
            if(isNoneNullString(item.getProductPrice()))
                holder.priceView.setText(item.getProductPrice());
        }
        return convertView;
    }

    public class CountDownDriverViewHolder {
        private ImageView logoView;
        private TextView titleView;
        private TextView descView;
        private TextView priceView;
    }

}

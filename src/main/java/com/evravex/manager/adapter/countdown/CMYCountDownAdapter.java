/*
 * Fills countdown-reminder product rows with image, name, detail and a price with fixed currency
 * text around it. It shares the item_suggest_count_down layout with the driver variant, which
 * differs only in price text. Each field is written only when its string passes isNoneNullString.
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
import com.evravex.manager.response.countdown.CMYCountDownMsgBean;

public class CMYCountDownAdapter extends CMYBaseAdapter<CMYCountDownMsgBean.RemindProductListBean> {
    public CMYCountDownAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The holder is built only when a new row is inflated; reused rows read it back from their
        // tag.
        CountDownViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_suggest_count_down);
            holder = new CountDownViewHolder();
            holder.logoView = (ImageView) getElement(R.id.logo);
            holder.titleView = (TextView) getElement(R.id.title);
            holder.descView = (TextView) getElement(R.id.descprtion);
            holder.priceView = (TextView) getElement(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (CountDownViewHolder) convertView.getTag();
        }

        // Guards list.get against a null or empty list; in that case the row is returned without
        // any data written.
        if (null != list && list.size() > 0) {
            CMYCountDownMsgBean.RemindProductListBean item = list.get(i);
            // Fields that fail isNoneNullString are left untouched, so a reused row can keep the
            // previous product's text or image.
            if(isNoneNullString(item.getProductImg())) {
                CMYApplication.getInstance()
                        .getImageLoaderManager().displayImage(mContext, item.getProductImg(), holder.logoView);
            }
            if(isNoneNullString(item.getProductName()))
                holder.titleView.setText(item.getProductName());
            if(isNoneNullString(item.getProductDetail()))
                holder.descView.setText(item.getProductDetail());
            if(isNoneNullString(item.getProductPrice()))
                holder.priceView.setText("￥ " + item.getProductPrice() + "元起");
        }
        return convertView;
    }

    public class CountDownViewHolder {
        private ImageView logoView;
        private TextView titleView;
        private TextView descView;
        private TextView priceView;
    }
}

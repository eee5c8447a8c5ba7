/*
 * Lists the items of a scanned order, each with a product name and a price formatted through the
 * shared price string resource. VIP items show the VIP price in the main price view, and also the
 * regular price in a second view that is struck through and made visible. Non-VIP items show the
 * regular price only, with the second view hidden and its paint flags cleared. The strike-through
 * is set up or removed on every bind, so recycled rows never carry it over to the wrong item.
 */
package com.evravex.manager.adapter.order;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.CMYScanOrderResponse;

public class CMYScanOrderItemAdapter extends CMYBaseAdapter<CMYScanOrderResponse.OrderItem> {
    /**
     * Set from the constructor's argument; within this class it hides the base class field of the
     * same name.
     */
    private Context mContext;

    public CMYScanOrderItemAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ScanOrderItemViewHolder holder;
        if (view == null) {
            view = getInflateView(R.layout.item_scan_order);
            holder = new ScanOrderItemViewHolder();
            // The holder field originalPriceText is bound to the view with id money, and priceText
            // to the view with id old_money.
            holder.originalPriceText = (TextView) getElement(R.id.money);
            holder.nameText = (TextView) getElement(R.id.name);
            holder.priceText = (TextView) getElement(R.id.old_money);
            view.setTag(holder);
        } else {
            holder = (ScanOrderItemViewHolder) view.getTag();
        }
        CMYScanOrderResponse.OrderItem item = list.get(i);
        holder.nameText.setText(item.productName);
        if (item.isVip) {
            // Both prices are turned into strings with toString before formatting, so a VIP row
            // needs both values present.
            holder.priceText.setText(getResourceStr(R.string.cmy_str_price, item.productVipPrice.toString()));
            holder.originalPriceText.setText(getResourceStr(R.string.cmy_str_price, item.productPrice.toString()));
            // setFlags replaces all paint flags, so anti-aliasing is passed together with the
            // strike-through.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.originalPriceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setText(getResourceStr(R.string.cmy_str_price, item.productPrice.toString()));
            // Clearing the flags removes any strike-through left by a VIP item on a recycled row,
            // along with anti-aliasing.
            holder.originalPriceText.getPaint().setFlags(0);
            holder.originalPriceText.setVisibility(View.GONE);
        }
        return view;
    }

    class ScanOrderItemViewHolder {
        public TextView priceText;
        public TextView nameText;
        public TextView originalPriceText;
    }

}

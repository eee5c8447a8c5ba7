/*
 * Renders each card transaction record as one list row showing time, title, signed amount and
 * payment method. Rows are reused through a tag holder, so each call rewrites every view's text.
 * The amount's sign and colour come from PayStatus and OrderType together.
 */
package com.evravex.manager.adapter.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.card.CMYCardRecord;

public class CMYCardRecordAdapter extends CMYBaseAdapter<CMYCardRecord> {

    public CMYCardRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The holder is created only for a fresh inflated row; recycled rows get it back from the
        // tag set below.
        CardRecordViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_card_record);
            holder = new CardRecordViewHolder();
            holder.timeView = (TextView) getElement(R.id.time);
            holder.moneyView = (TextView) getElement(R.id.money);
            holder.typeView = (TextView) getElement(R.id.type);
            holder.titleView = (TextView) getElement(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (CardRecordViewHolder) convertView.getTag();
        }

        CMYCardRecord item = list.get(i);
        holder.timeView.setText(item.transactionOrderDateTime);
        holder.titleView.setText(item.transactionOrderDesc);
        String amount = item.transactionOrderAmount;

        // Orange branch covers PayStatus -1 or OrderType "12". Example: PayStatus -1, OrderType
        // "3", amount "50" shows "+50"; OrderType "12" shows "50" with no sign; anything else
        // shows "-50".
        if (-1 == item.PayStatus || (!TextUtils.isEmpty(item.OrderType) && item.OrderType.equals("12"))) {
                // Order type "12" is coloured like an income row but keeps the amount unsigned.
                if (TextUtils.isEmpty(item.OrderType) || !item.OrderType.equals("12")) {
                    amount = "+" + amount;
                }

                holder.moneyView.setTextColor(getResourceColor(R.color.text_color_orange));
        } else {
            amount = "-" + amount;
            // Colour is set in both branches, so a reused row never keeps the previous record's
            // colour.
            holder.moneyView.setTextColor(getResourceColor(R.color.card_record_color));
        }
        holder.moneyView.setText(amount);
        holder.typeView.setText(item.payMethodDesc);

        return convertView;
    }

    private class CardRecordViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView moneyView;
        public TextView typeView;
    }
}

/*
 * Binds trade records to rows showing the transaction description, a signed and coloured amount,
 * the time and the payment method. Inflated rows are reused through a ViewHolder kept in the row's
 * tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYCicTradeRecord;

public class CMYCicTradeRecordListAdapter extends CMYBaseAdapter<CMYCicTradeRecord> {

    public CMYCicTradeRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = getInflateView(R.layout.item_cic_traderecord_adapter);
            holder = new ViewHolder();
            holder.typeText = (TextView) getElement(R.id.record_type_tv);
            holder.amountText = (TextView) getElement(R.id.record_recharge_tv);
            holder.timeText = (TextView) getElement(R.id.record_time_tv);
            holder.fromText = (TextView) getElement(R.id.record_from_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CMYCicTradeRecord record = list.get(position);

        holder.typeText.setText(record.transactionOrderDesc);
        // With an amount of "20": PayStatus -1 and PayType 1 give a pink "-20", while PayStatus -1
        // and PayType 0 give a pink "20". Any other PayStatus gives a grey "+20". The colour is
        // set in both branches, so recycled rows never keep the wrong one.
        if (record.PayStatus == -1) {
            String amount = "-" + record.transactionOrderAmount;
            if (record.PayType == 0) {
                amount = record.transactionOrderAmount;
            }
            holder.amountText.setText(amount);
            holder.amountText.setTextColor(getResourceColor(R.color.cmy_pink_text));
        } else {
            holder.amountText.setText("+" + record.transactionOrderAmount);
            holder.amountText.setTextColor(getResourceColor(R.color.cmy_text_grey));
        }

        holder.timeText.setText(record.transactionOrderDateTime);
        holder.fromText.setText(record.payMethodDesc);

        return convertView;
    }

    public class ViewHolder {
        public TextView typeText;
        public TextView amountText;
        public TextView timeText;
        public TextView fromText;
    }

}

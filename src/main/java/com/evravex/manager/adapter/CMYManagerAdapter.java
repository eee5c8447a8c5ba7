/*
 * Lists manager reminders, each row showing the remind title and an action button whose label is
 * chosen from the remind's Type code. The remind object is handed to setOnChildClickListener so a
 * click can be traced back to its entry.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYManagerRemind;

public class CMYManagerAdapter extends CMYBaseAdapter<CMYManagerRemind> {
    public CMYManagerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagerViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_manager_remind);
            holder = new ManagerViewHolder();
            holder.nameText = (TextView) getElement(R.id.name);
            holder.buttonText = (TextView) getElement(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ManagerViewHolder) convertView.getTag();
        }

        CMYManagerRemind remind = list.get(position);
        holder.nameText.setText(remind.Title);

        // With an empty Type, the button text and listener are cleared, so a recycled row
        // does not keep the previous remind.
        if (!TextUtils.isEmpty(remind.Type)) {
            String type = remind.Type;
            // Codes map to labels as follows: 1 go buy, 2, 3 and 7 book manager, 4 go pay, 5 is
            // known, 6 and 8 go look.
            if (type.equals("1")) {
                holder.buttonText.setText(R.string.cmy_str_go_buy);
            } else if (type.equals("2") || type.equals("3") || type.equals("7")) {
                holder.buttonText.setText(R.string.cmy_str_book_manager);
            } else if (type.equals("4")) {
                holder.buttonText.setText(R.string.cmy_str_go_pay);
            } else if (type.equals("5")) {
                holder.buttonText.setText(R.string.cmy_str_is_known);
            } else if (type.equals("6") || type.equals("8")) {
                holder.buttonText.setText(R.string.cmy_str_go_look);
            }

            // A Type outside these codes, such as "9", leaves the button text as it was but still
            // gets the listener.
            setOnChildClickListener(holder.buttonText, remind);
        } else {
            holder.buttonText.setText("");
            holder.buttonText.setOnClickListener(null);
        }

        return convertView;
    }

    public class ManagerViewHolder {
        public TextView nameText;
        public TextView buttonText;
    }
}

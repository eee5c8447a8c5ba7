/*
 * Renders maintenance-result rows with a name and a status text whose colour follows the numeric
 * Status. Status 1, 2 and 3 pick green, blue and red.
 */
package com.evravex.manager.adapter.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.response.manager.CMYMaintainResult;

public class CMYMaintainAdapter extends CMYBaseAdapter<CMYMaintainResult.CMYMaintainStatus> {
    public CMYMaintainAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The holder is made only for a new inflated row and read from the tag when the row is
        // reused.
        MaintainViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_maintain_result);
            holder = new MaintainViewHolder();
            holder.titleView = (TextView) getElement(R.id.maintain_title);
            holder.tipView = (TextView) getElement(R.id.maintain_tip);
            holder.layoutView = (RelativeLayout) getElement(R.id.maintain_layout);
            convertView.setTag(holder);
        } else {
            holder = (MaintainViewHolder) convertView.getTag();
        }

        CMYMaintainResult.CMYMaintainStatus item = list.get(i);
        holder.tipView.setText(item.StatusText);

        // Any Status other than 1, 2 or 3 matches no case, so the tip keeps the colour it already
        // had, which for a reused row is the previous item's colour.
        switch (Integer.valueOf(item.Status)) {
            case 1:
                holder.tipView.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
                break;
            case 2:
                holder.tipView.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
                break;
            case 3:
                holder.tipView.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                break;
        }

        holder.titleView.setText(item.Name);
        return convertView;
    }

    public class MaintainViewHolder {
        public TextView titleView;
        public TextView tipView;
        public RelativeLayout layoutView;
    }
}

/*
 * Turns a list of strings about a reception order into labelled text rows for a list view. Row 0
 * shows its string bare in orange, and rows 1 to 7 put a fixed label before the string at the same
 * index. Each row's views are found once and then reused through a holder kept in the row's tag.
 */
package com.evravex.manager.adapter.reception;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;

/**
 *更多详情
 */
public class CMYReceptionMoreDetailAdapter extends CMYBaseAdapter<String> {

    public CMYReceptionMoreDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder in the view's tag lets a recycled row skip the findViewById lookups that only
        // a fresh inflation pays.
        DetailHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reception_more_detail, null);
            viewHolder = new DetailHolder();
            viewHolder.nameView = ((TextView) convertView.findViewById(R.id.reception_more_detail_name_tv));
            viewHolder.contentView = ((TextView) convertView.findViewById(R.id.reception_more_detail_content_tv));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailHolder) convertView.getTag();
        }

        // Each branch reads only the entry at its own position. For example, position 3 reads
        // list.get(3) and shows it after the phone-number label. Positions above 7 set no text, so
        // a recycled row keeps whatever it showed before.
        if (list != null) {
            if (position == 0) {
                // Only the first row is coloured and shown without a label, so it reads as a
                // header above the labelled rows.
                viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.cmy_text_orange));
                viewHolder.nameView.setText(list.get(0));
            } else if (position == 1) {
                viewHolder.nameView.setText("车        型：" + list.get(1));
            } else if (position == 2) {
                viewHolder.nameView.setText("姓        名：" + list.get(2));
            } else if (position == 3) {
                viewHolder.nameView.setText("手机号码：" + list.get(3));
            } else if (position == 4) {
                viewHolder.nameView.setText("出险类型：" + list.get(4));
            } else if (position == 5) {
                viewHolder.nameView.setText("预约时间：" + list.get(5));
            } else if (position == 6) {
                viewHolder.nameView.setText("取车地址：" + list.get(6));
            } else if (position == 7) {
                viewHolder.nameView.setText("还车地址：" + list.get(7));
            }
        }

        return convertView;
    }

    /**
     * Holds the two text views that the row binding writes to, found once per inflated row.
     */
    public class DetailHolder {
        public TextView nameView;
        public TextView contentView;
    }
}

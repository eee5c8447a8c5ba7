/*
 * Binds dynamic entries into rows with a title and an optional image, reusing inflated rows
 * through a view holder kept in each row's tag. A new row inflates the layout and looks up its
 * views once, and a recycled row reads the holder back from its tag. Views are filled only when
 * the list holds items.
 */
package com.evravex.manager.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYMineIndexBean;
import com.evravex.manager.utils.StringUtils;

public class CMYDynamicAdapter extends CMYBaseAdapter<CMYMineIndexBean.DynamicItem> {
    public CMYDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_mine_dynamic);
            holder = new DynamicViewHolder();
            holder.titleText = (TextView) getElement(R.id.tv);
            holder.icon = (ImageView) getElement(R.id.iv);

            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }

        // Guards the binding, so with a null or empty list the row is returned unfilled.
        if (list != null && list.size() > 0) {
            final CMYMineIndexBean.DynamicItem item = list.get(position);
            holder.titleText.setText(item.title);

            // No load is requested for an empty image path, and the icon is left as it was.
            if (StringUtils.isNotEmpty(item.img)) {
                CMYApplication.getInstance().getImageLoaderManager().loadImage(mContext, item.img, holder.icon);
            }
        }

        return convertView;
    }

    public static class DynamicViewHolder {
        public ImageView icon;
        public TextView titleText;
    }
}

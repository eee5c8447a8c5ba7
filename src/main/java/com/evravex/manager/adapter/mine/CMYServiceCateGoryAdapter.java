/*
 * Shows service categories as rows with an icon, a name, a description and an optional shop icon.
 * The name's text colour switches between a light and a dark resource depending on the item's
 * lighten flag. The shop icon appears only for to-store services. Rows are reused through a holder
 * on the view tag, and every field is reset on each bind so that recycled rows show only the
 * current item.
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
import com.evravex.manager.response.service.CMYServiceDetailResponse;

public class CMYServiceCateGoryAdapter extends CMYBaseAdapter<CMYServiceDetailResponse.CMYServiceItemResponse> {
    public CMYServiceCateGoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceCategoryViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.cmy_activity_service_category_item);
            holder = new ServiceCategoryViewHolder();
            holder.categoryIcon = (ImageView) getElement(R.id.cmy_category_iv);
            holder.nameText = (TextView) getElement(R.id.cmy_servicecategoryname_tv);
            holder.descText = (TextView) getElement(R.id.cmy_desc_tv);
            holder.shopIcon = (ImageView) getElement(R.id.cmy_shop_iv);
            convertView.setTag(holder);
        } else {
            holder = (ServiceCategoryViewHolder) convertView.getTag();
        }

        CMYServiceDetailResponse.CMYServiceItemResponse itemDetail = list.get(position);
        CMYApplication.getInstance().getImageLoaderManager().loadImage(mContext, itemDetail.serviceIcon, holder.categoryIcon);
        // The constant comes first, so a null serviceName falls to the else branch without a call
        // on null; only this exact name is swapped for the other label, and all others show
        // unchanged.
        if ("出险".equals(itemDetail.serviceName)) {
            holder.nameText.setText("事故");
        } else {
            holder.nameText.setText(itemDetail.serviceName);
        }
        holder.descText.setText(itemDetail.desc);
        // Both branches set a colour, because a recycled row would otherwise keep the colour of
        // its previous item.
        if (itemDetail.lighten) {
            holder.nameText.setTextColor(getResourceColor(R.color.text_color_light_text));
        } else {
            holder.nameText.setTextColor(getResourceColor(R.color.text_color_dark_text));
        }
        // Set on every bind so a shop icon from a recycled row does not linger.
        holder.shopIcon.setVisibility(itemDetail.isToStoreService ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public class ServiceCategoryViewHolder {
        public ImageView categoryIcon, shopIcon;
        public TextView nameText, descText;
    }
}

/*
 * Binds saved addresses to rows showing a default marker, a home or company label icon and the
 * address text. Taps on the edit icon are forwarded with that row's address to an
 * AddressClickListener. The address text's maximum width shrinks when a label icon takes room.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYAddressBean;
import com.evravex.manager.utils.ManagerBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 设置常用地址列表的adapter
 */
public class CMYCommonAddressAdapter extends CMYBaseAdapter<CMYAddressBean> {

    private AddressClickListener mAddressClick;

    /**
     * This constructor leaves mAddressClick null, so the edit icon's click handler needs a
     * listener from the other constructor.
     */
    public CMYCommonAddressAdapter(Context ctx) {
        super(ctx);
    }

    public CMYCommonAddressAdapter(Context ctx,
            AddressClickListener addressClick) {
        super(ctx);
        this.mAddressClick = addressClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_address_common);
            holder = new ViewHolder();

            holder.addLayout = (RelativeLayout) getElement(R.id.address_common_add_lay);
            holder.addressText = (TextView) getElement(R.id.address_common_addr_tv);
            holder.labelIcon = (ImageView) getElement(R.id.address_common_label_iv);
            holder.defaultIcon = (ImageView) getElement(R.id.address_common_default_ima);
            holder.editIcon = (ImageView) getElement(R.id.address_common_edit_ima);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CMYAddressBean address = list.get(position);

        if (list != null && list.size() > 0) {
            // Status and Tag must be non-null, since equals is called on them directly. A
            // non-default row uses INVISIBLE, so the marker's space is still reserved.
            if (address.Status.equals("1")) {
                holder.defaultIcon.setVisibility(View.VISIBLE);
            } else {
                holder.defaultIcon.setVisibility(View.INVISIBLE);
            }
            // Integer division runs first: a ManagerBase.getWidth() of 1085 gives 108 × 7 = 756
            // with an icon, or 108 × 9 = 972 without one. Tags other than "0", "1" and "2" leave
            // the icon and width as the recycled row had them.
            if (address.Tag.equals("1")) {
                holder.labelIcon.setImageResource(R.drawable.img_home);
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.addressText.setMaxWidth(ManagerBase.getWidth() / 10 * 7);
            } else if (address.Tag.equals("2")) {
                holder.labelIcon.setImageResource(R.drawable.img_compang);
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.addressText.setMaxWidth(ManagerBase.getWidth() / 10 * 7);
            } else if (address.Tag.equals("0")) {
                holder.labelIcon.setVisibility(View.GONE);
                holder.addressText.setMaxWidth(ManagerBase.getWidth() / 10 * 9);
            }
            holder.addressText.setText(address.AddrDetail);

        }
        // A new listener is created per bind, capturing this row's final address, so a recycled
        // row reports the address it currently shows.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mAddressClick.onAddressClick(v, address);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout addLayout;
        public TextView addressText;
        public ImageView labelIcon;
        public ImageView defaultIcon;
        public ImageView editIcon;
    }

    /**
     * Receives the tapped edit icon together with the address bound to its row.
     */
    public interface AddressClickListener {
        public void onAddressClick(View v, CMYAddressBean address);
    }
}

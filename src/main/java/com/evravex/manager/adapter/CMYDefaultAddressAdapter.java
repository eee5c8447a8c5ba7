/*
 * Shows a list of addresses, each row holding the address detail and an icon that appears only
 * when the entry's Status is "1". Rows are recycled through a holder stored in the view's tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYDefaultAddress;

public class CMYDefaultAddressAdapter extends CMYBaseAdapter<CMYDefaultAddress> {

	public CMYDefaultAddressAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefaultAddressViewHolder holder = null;

		if (convertView == null) {
			convertView = getInflateView(R.layout.item_address);
			holder = new DefaultAddressViewHolder();
			
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else {
			holder = (DefaultAddressViewHolder) convertView.getTag();
		}

		// An empty or null list leaves the row as inflated or recycled, without binding any data.
		if (list != null && list.size() > 0) {
			CMYDefaultAddress defAddr = list.get(position);
			if(defAddr.Status.equals("1")){
				holder.iconView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE, not GONE, so the icon keeps its space in the layout whether it shows
				// or not.
				holder.iconView.setVisibility(View.INVISIBLE);
			}
			holder.detailText.setText(defAddr.AddrDetail);
		}

		return convertView;
	}

	public class DefaultAddressViewHolder {
		public ImageView iconView;
		public TextView detailText;
	}
}

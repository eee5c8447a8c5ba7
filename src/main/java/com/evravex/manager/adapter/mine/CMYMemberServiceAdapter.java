/*
 * Fills member-service rows with an icon, service name, remaining-use count, formatted expiry time
 * and a check mark. Each row's views are looked up once and kept in a holder on the row's tag for
 * reuse. The check mark follows the item's own isChecked flag, so changing that flag and
 * refreshing the list updates the mark.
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
import com.evravex.manager.response.mine.CMYMemberService;
import com.evravex.manager.utils.DateUtils;

public class CMYMemberServiceAdapter extends CMYBaseAdapter<CMYMemberService> {
	public CMYMemberServiceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberServiceViewHolder holder;
		if (convertView == null) {
			convertView = getInflateView(R.layout.cmy_mine_server_detail_item);
			holder = new MemberServiceViewHolder();
			holder.serviceIcon = (ImageView) getElement(R.id.cmy_service_detail_iv);
			holder.titleText = (TextView) getElement(R.id.cmy_service_title_tv);
			holder.lastNumText = (TextView) getElement(R.id.cmy_lastnum_tv);
			holder.expireText = (TextView) getElement(R.id.cmy_expire_time_tv);
			holder.checkedIcon = (ImageView) getElement(R.id.img_mychose_iv);

			convertView.setTag(holder);
		} else {
			holder = (MemberServiceViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			final CMYMemberService item = list.get(position);
			CMYApplication.getInstance().getImageLoaderManager().loadImage(mContext, item.ListIcon, holder.serviceIcon);
			holder.titleText.setText(item.ServiceName);
			// The count is joined with a unit character, e.g. a LastNum of 3 shows as "3" followed
			// by that character.
			holder.lastNumText.setText(item.LastNum + "次");
			// The raw ExpireTime is turned into display text by DateUtils.formatDate.
			holder.expireText.setText(DateUtils.formatDate(item.ExpireTime));
			// Visibility is set in both branches so a recycled row never keeps a mark from a
			// different service.
			if (item.isChecked) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkedIcon.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	public class MemberServiceViewHolder {
		public ImageView serviceIcon, checkedIcon;
		public TextView titleText, lastNumText, expireText;
	}
}

/*
 * Binds grid cells for privilege services: an icon loaded from privilegeServiceIcon and a two-line
 * HTML text with the name over a gray description. The names of services that can't be used are
 * grayed as well.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.ImageLoader;
import com.evravex.manager.response.CMYPrivilegeServiceInfo;
import com.evravex.manager.utils.StringFormatUtils;

public class CMYPrivilegeAdapter extends CMYBaseAdapter<CMYPrivilegeServiceInfo> {

	public class PrivilegeViewHolder {
		public ImageView iconImage;
		public TextView nameText;
	}

	/**
	 * The image loader is taken from the application singleton once, when the adapter is created.
	 */
	private ImageLoader mManager = CMYApplication.getInstance()
			.getImageLoaderManager();

	public CMYPrivilegeAdapter(Context cxt) {
		super(cxt);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		PrivilegeViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_cic_gridview);
			holder = new PrivilegeViewHolder();
			holder.iconImage = (ImageView) getElement(R.id.grid_icon_iv);
			holder.nameText = (TextView) getElement(R.id.gird_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (PrivilegeViewHolder) convertView.getTag();
		}

		CMYPrivilegeServiceInfo privilegeServiceInfo = list.get(position);
		mManager.displayImage(mContext, privilegeServiceInfo.privilegeServiceIcon,
				holder.iconImage);

		// With canUse true, name "A" and description "B", the builder holds "A<br/>" followed by
		// "B" passed through the #b2b2b2 colour helper. With canUse false the name goes through
		// the same helper first.
		StringBuilder builder = new StringBuilder();
		if (!privilegeServiceInfo.canUse) {
			builder.append(StringFormatUtils.wrapWithColorFont("#b2b2b2",
					privilegeServiceInfo.privilegeServiceName) + "<br/>");
		} else {
			builder.append(privilegeServiceInfo.privilegeServiceName + "<br/>");
		}
		builder.append(StringFormatUtils.wrapWithColorFont("#b2b2b2",
				privilegeServiceInfo.privilegeServiceDesc));

		// Html.fromHtml turns the line break and the colour markup into styled text.
		holder.nameText.setText(Html.fromHtml(builder.toString()));

		return convertView;
	}
}

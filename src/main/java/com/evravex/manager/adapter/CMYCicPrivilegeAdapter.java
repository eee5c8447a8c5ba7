/*
 * Binds privilege service entries to grid cells with an icon loaded through the application's
 * image loader, a name and a description.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.ImageLoader;
import com.evravex.manager.response.CMYPrivilegeServiceListBean;

public class CMYCicPrivilegeAdapter extends CMYBaseAdapter<CMYPrivilegeServiceListBean> {
	private ImageLoader mManager;

	public CMYCicPrivilegeAdapter(Context context) {
		super(context);
		// The loader is fetched once here and reused for every cell.
		mManager = CMYApplication.getInstance().getImageLoaderManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_cic_gridview);
			holder = new ViewHolder();
			holder.icon = (ImageView) getElement(R.id.grid_icon_iv);
			holder.nameText = (TextView) getElement(R.id.gird_text_tv);
			holder.descText = (TextView) getElement(R.id.gird_text_tip_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CMYPrivilegeServiceListBean component = (CMYPrivilegeServiceListBean) list.get(position);
		// Icon, description and name are all set on every bind, so a recycled cell never keeps a
		// previous entry's values.
		mManager.loadImage(mContext, component.privilegeServiceIcon, holder.icon);	
		holder.descText.setText(component.privilegeServiceDesc);
		// The description is made visible on every bind, whatever state the recycled cell was left
		// in.
		holder.descText.setVisibility(View.VISIBLE);
		holder.nameText.setText(component.privilegeServiceName);
		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView descText;
	}
}

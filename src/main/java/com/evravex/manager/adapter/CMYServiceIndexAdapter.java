/*
 * Binds each service entry to a grid cell with a name, short description, round list image and two
 * tag icons. The free tag follows IsFree. The money tag shows only for one fixed service name that
 * is not free. The item layout is passed with its service to the base class's
 * setOnChildClickListener for click handling.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYServiceIndex;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.CMYCircleImageView;

public class CMYServiceIndexAdapter extends CMYBaseAdapter<CMYServiceIndex>{

	public CMYServiceIndexAdapter(Context context) {
		super(context);
	}
	
	public class ServiceIndexHolder{
		
		public TextView nameText,descText;
		public RelativeLayout itemLayout;
		public CMYCircleImageView listImageView;
		public ImageView moneyTagImage, freeTagImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceIndexHolder holder = null;
		if(convertView == null){
			convertView = getInflateView(R.layout.cmy_fragment_service_gridview_item);
			holder = new ServiceIndexHolder();
			holder.nameText = (TextView)getElement(R.id.cmy_name_tv);
			holder.descText = (TextView)getElement(R.id.cmy_des_tv);
			holder.listImageView = (CMYCircleImageView)getElement(R.id.cmy_listimg_iv);
			holder.itemLayout = (RelativeLayout)getElement(R.id.service_item_layout);
			holder.moneyTagImage = (ImageView)getElement(R.id.money_tag_iv);
			holder.freeTagImage = (ImageView)getElement(R.id.is_free_iv);
			convertView.setTag(holder);
		}else{
			holder = (ServiceIndexHolder)convertView.getTag();
		}
		CMYServiceIndex service = this.list.get(position);
		// Registered on every bind, so a recycled cell is tied to the service now at this
		// position.
		this.setOnChildClickListener(holder.itemLayout, service);
		// The free tag shows only when IsFree is non-empty and equal to "1"; anything else hides
		// it.
		if(StringFormatUtils.isNotEmpty(service.IsFree) && service.IsFree.equals("1")){
			holder.freeTagImage.setVisibility(View.VISIBLE);
		}else{
			holder.freeTagImage.setVisibility(View.GONE);
		}
		if(isNoneNullString(service.Name)){
			holder.nameText.setText(service.Name);
			// The money tag shows only when the name equals this fixed literal and IsFree is
			// exactly "0"; a matching name with an empty or other IsFree hides it, and so does any
			// other name.
			if (service.Name.equals("\u5168\u8f66\u4f53\u68c0") && 
					!TextUtils.isEmpty(service.IsFree)) {
				if(service.IsFree.equals("0")){
					holder.moneyTagImage.setVisibility(View.VISIBLE);
				}else{
					holder.moneyTagImage.setVisibility(View.GONE);
				}
			}else{
				holder.moneyTagImage.setVisibility(View.GONE);
			}
		}
		
		if(isNoneNullString(service.ShortDesc)){
			holder.descText.setText(service.ShortDesc);
		}
		// The image is loaded only when ListImg passes the base check.
		if(isNoneNullString(service.ListImg)){
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext,service.ListImg, holder.listImageView);
		}
		
		return convertView;
	}
	

}

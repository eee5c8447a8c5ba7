/*
 * Lists bonus entries with a marker icon on at most one chosen row. changeState stores the chosen
 * index and hands the list to invalidateData, and getView then shows the marker only on the row at
 * that index.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYHb;

public class CMYHbAdapter extends CMYBaseAdapter<CMYHb> {
	/**
	 * -1 matches no row, so no marker shows until changeState picks one.
	 */
	private int mCurrentIndex = -1; //默认的状态为未选择任何一个
	public CMYHbAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HbViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_hb);
			holder = new HbViewHolder();
			holder.layout = (RelativeLayout) getElement(R.id.hb_layout);
			holder.nameText = (TextView) getElement(R.id.hb_name);
			holder.statusIcon = (ImageView) getElement(R.id.hb_status);
			convertView.setTag(holder);
		} else {
			holder = (HbViewHolder) convertView.getTag();
		}

		CMYHb hb = list.get(position);
		// Row 0 shows just the bonus name; every other row formats the name and amount into
		// cmy_str_hb_item and uses the light text color.
		if(position == 0){
			holder.nameText.setText(hb.BonusName);
		}else{
			holder.nameText.setText(String.format(mContext.getResources().getString(R.string.cmy_str_hb_item), hb.BonusName, hb.BonusMoney));
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_color_light));
		}
		
		// Example: after changeState(2) only row 2 shows the icon and every other row hides it
		// with GONE; changeState(-1) hides all of them.
		if(mCurrentIndex == position){
			holder.statusIcon.setVisibility(View.VISIBLE);
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public void changeState(int mCurrentIndex){
		this.mCurrentIndex = mCurrentIndex;
		// The list passed on is the one already held, so only the marker state changes.
		invalidateData(list);
	}
	
	public class HbViewHolder {
		public RelativeLayout layout;
		public TextView nameText;
		public ImageView statusIcon;
	}
}

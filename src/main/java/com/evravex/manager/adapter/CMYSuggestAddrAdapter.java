/*
 * Lists suggested addresses with a name line and an address line. The first entry is marked as the
 * current location by its color and a fixed prefix.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYSuggestAddr;

public class CMYSuggestAddrAdapter extends CMYBaseAdapter<CMYSuggestAddr>{

	public CMYSuggestAddrAdapter(Context context) {
		super(context);
	}
	
	public class SuggestAddrHolder{
		public TextView nameText;
		public TextView addressText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestAddrHolder holder = null;
		if(convertView == null){
			convertView = getInflateView(R.layout.item_suggest_addr);
			// Stores the new row in the base class's convertView field before the getElement
			// lookups below.
			this.convertView = convertView;
			holder = new SuggestAddrHolder();
			holder.nameText = (TextView)getElement(R.id.name);
			holder.addressText = (TextView)getElement(R.id.address);
			convertView.setTag(holder);
		}else{
			holder = (SuggestAddrHolder)convertView.getTag();
		}
		
		CMYSuggestAddr addressItem = this.list.get(position);
		// Position 0 is the current place. Every branch sets the color, so a recycled row that was
		// once first loses the highlight when it is shown further down.
		if(position == 0){
			holder.nameText.setTextColor(getResourceColor(R.color.text_color_orange));
			holder.nameText.setText("[当前]"+addressItem.name);
		}else{
			holder.nameText.setTextColor(getResourceColor(R.color.text_color_light));
			holder.nameText.setText(addressItem.name);
		}		
		holder.addressText.setText(addressItem.address);
		return convertView;
	}
}

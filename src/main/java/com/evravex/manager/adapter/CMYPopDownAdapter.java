/*
 * Fills a drop-down list, showing each CMYOption's ServiceName centred in a single text view whose
 * holder is cached in the row tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYOption;

public class CMYPopDownAdapter extends CMYBaseAdapter<CMYOption>{


	public class PopDownViewHolder{
		public TextView itemText; // 文字信息
	}
	
	
	public CMYPopDownAdapter(Context cxt) {
		super(cxt);
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        PopDownViewHolder holder = null;
        if (convertView==null) {
			convertView = getInflateView(R.layout.item_sp_drop_down);
			holder = new PopDownViewHolder();
			holder.itemText = (TextView) convertView.findViewById(R.id.tv_sp_item);
			convertView.setTag(holder);
		}else {
			holder = (PopDownViewHolder)convertView.getTag();
		}

        String strItem = list.get(position).ServiceName;
        holder.itemText.setText(strItem);
        // Gravity is set on every bind, so recycled rows are centred too.
        holder.itemText.setGravity(Gravity.CENTER);
        
        return convertView;
    }
    
}

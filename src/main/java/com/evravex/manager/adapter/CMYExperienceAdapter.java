/*
 * Shows a plain list of strings, one per row, in a single text view reached through a holder
 * stored in the view's tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;

public class CMYExperienceAdapter extends CMYBaseAdapter<String> {
	public CMYExperienceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExperienceViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.cmy_activity_experience_item);
			holder = new ExperienceViewHolder();
			holder.itemText = (TextView) getElement(R.id.item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ExperienceViewHolder) convertView.getTag();
		}
		// The string at this position is shown as it is.
		holder.itemText.setText(list.get(position));
		return convertView;
	}

	public class ExperienceViewHolder {
		public TextView itemText;
	}
}

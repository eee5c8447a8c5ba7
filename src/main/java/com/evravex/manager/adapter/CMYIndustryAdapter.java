package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYIndustry;

import java.util.List;

/**
 * The caller's list is used directly, not copied.
 */
public class CMYIndustryAdapter extends CMYBaseAdapter<CMYIndustry> {

	/**
	 * This is one shared field that only holds the layout from the last inflated view. Each row
	 * attaches its listener to the layout kept in its own holder.
	 */
	private LinearLayout mIndustryItemLayout; //行业列表项布局
	
	public CMYIndustryAdapter(Context context, List<CMYIndustry> data) {
		super(context);
		list = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndustryViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_industry);
			holder = new IndustryViewHolder();
			holder.itemText = (TextView) getElement(R.id.industry_item_tv);
			mIndustryItemLayout = (LinearLayout) getElement(R.id.industry_item_layout);
			holder.itemLayout = mIndustryItemLayout;
			convertView.setTag(holder);
		} else {
			holder = (IndustryViewHolder) convertView.getTag();
		}

		CMYIndustry industry = list.get(position);
		holder.itemText.setText(industry.IndustryName);
		setOnChildClickListener(holder.itemLayout,industry);
		// The super result is returned, not convertView. What it returns depends on the base
		// class.
		return super.getView(position, convertView, parent);
	}

	public class IndustryViewHolder {
		public TextView itemText;
		public LinearLayout itemLayout;
	}
}

/*
 * Single-choice list adapter that remembers one selected position, starting at 0. Tapping a row
 * makes it the selection, redraws the list so only that row's title is selected, and then notifies
 * the optional OnChoiceListener. Only CMYGoodsProperty items have their name and selection state
 * drawn.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.goods.CMYGoodsProperty;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYChoiceAdapter<T> extends CMYBaseAdapter<T> {
	/**
	 * Nothing in this class resets it when the data changes, so the first item is selected until a
	 * tap.
	 */
	private int mSelectIndex = 0;
	private OnChoiceListener listener;
	
	public CMYChoiceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final T item = (T) list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_single_choice);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.choice_title);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.choice_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// After tapping row 2, mSelectIndex is 2, and the rebind calls setSelected(true) on row
		// 2's title and false on every other row's title.
		if (item instanceof CMYGoodsProperty) {
			CMYGoodsProperty property = (CMYGoodsProperty) item;
			holder.titleText.setText(property.PropertyName);
			holder.titleText.setSelected(position == mSelectIndex ?true:false);
		}
		// A new listener is created on each bind, capturing the current position, so a recycled
		// row reports the position it now shows.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mSelectIndex = position;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onChoiceItemClick(position);
				}
			}
		});
		return convertView;
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}

	public void setOnChoiceListener(OnChoiceListener listener) {
		this.listener = listener;
	}

	class ViewHolder {
		public TextView titleText;
		public RelativeLayout layout;
	}

	public interface OnChoiceListener {
		public void onChoiceItemClick(int position);
	}
}

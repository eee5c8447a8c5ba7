/*
 * Fills recycled rows with an exchange record's code, time and category name, copying the three
 * fields as they are with no formatting. The holder stored in the view's tag avoids repeated view
 * lookups.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.response.CMYExchangeRecord;

public class CMYExchangeRecordAdapter extends CMYBaseAdapter<CMYExchangeRecord> {
	public CMYExchangeRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeRecordViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_exchange_record);
			holder = new ExchangeRecordViewHolder();
			holder.codeText = (TextView) getElement(R.id.exchange_code);
			holder.timeText = (TextView) getElement(R.id.instime);
			holder.categoryText = (TextView) getElement(R.id.category_name);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeRecordViewHolder) convertView.getTag();
		}

		// Only a null list is guarded; the position must still be within the list.
		if (list != null) {
			CMYExchangeRecord record = list.get(position);
			holder.codeText.setText(record.ExchangeCode);
			holder.timeText.setText(record.Instime);
			holder.categoryText.setText(record.CategoryName);
		}

		return convertView;
	}

	public class ExchangeRecordViewHolder {
		private TextView codeText;
		public TextView timeText;
		public TextView categoryText;
	}
}

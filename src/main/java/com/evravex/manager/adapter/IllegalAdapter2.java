package com.evravex.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.model.IllegalBatch;
import com.evravex.manager.model.IllegalDetail;

import java.util.List;

/**
 * Rows of violation batches (IllegalBatch): the plate, the totals, and one line a violation.
 */
public class IllegalAdapter2 extends BaseAdapter {

	private Context context;
	private List data;

	public IllegalAdapter2(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cmy_item_illegal_group, parent, false);
		}
		IllegalBatch batch = (IllegalBatch) data.get(position);
		((TextView) convertView.findViewById(R.id.illegal_plate_text)).setText(batch.getPlateNumber());
		((TextView) convertView.findViewById(R.id.illegal_total_text)).setText("违章" + batch.getCount() + "次 扣"
				+ batch.getScore() + "分 罚款" + batch.getMoney() + "元");
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.illegal_items_layout);
		items.removeAllViews();
		for (int i = 0; i < batch.getDetails().size(); i++) {
			IllegalDetail detail = (IllegalDetail) batch.getDetails().get(i);
			TextView line = new TextView(context);
			line.setText(detail.getDate() + " " + detail.getArea() + " " + detail.getAction() + " 扣"
					+ detail.getScore() + "分 罚款" + detail.getMoney() + "元");
			items.addView(line);
		}
		return convertView;
	}
}

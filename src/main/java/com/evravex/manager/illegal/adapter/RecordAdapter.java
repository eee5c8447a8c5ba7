package com.evravex.manager.illegal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.illegal.model.IllegalRecord;
import com.evravex.manager.illegal.model.IllegalRecordDetail;

import java.util.List;

/**
 * Rows of stored violation records (IllegalRecord): the plate, the totals, and one line a
 * violation with its handled state.
 */
public class RecordAdapter extends BaseAdapter {

	private Activity activity;
	private List data;
	private RecordActionListener listener;

	public RecordAdapter(Activity activity, List data) {
		this.activity = activity;
		this.data = data;
	}

	public void setData(List data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setListener(RecordActionListener listener) {
		this.listener = listener;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.cmy_item_illegal_group, parent, false);
		}
		IllegalRecord record = (IllegalRecord) data.get(position);
		((TextView) convertView.findViewById(R.id.illegal_plate_text)).setText(record.getPlateNumber());
		((TextView) convertView.findViewById(R.id.illegal_total_text)).setText("违章" + record.getCount() + "次 扣"
				+ record.getScore() + "分 罚款" + record.getMoney() + "元");
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.illegal_items_layout);
		items.removeAllViews();
		for (int i = 0; i < record.getDetails().size(); i++) {
			IllegalRecordDetail detail = (IllegalRecordDetail) record.getDetails().get(i);
			TextView line = new TextView(activity);
			boolean handled = "1".equals(detail.getStatus()) || "2".equals(detail.getStatus());
			line.setText(detail.getDate() + " " + detail.getArea() + " " + detail.getAct() + " 扣"
					+ detail.getScore() + "分 罚款" + detail.getMoney() + "元 " + (handled ? "已处理" : "未处理"));
			items.addView(line);
		}
		return convertView;
	}
}

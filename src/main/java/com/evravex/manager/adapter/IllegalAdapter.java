package com.evravex.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.model.IllegalGroup;
import com.evravex.manager.model.IllegalItem;

import java.util.List;

/**
 * Rows of violation groups (IllegalGroup): the plate, the totals, and a tick box a violation whose
 * clicks reach the SelectListener with the violation's id.
 */
public class IllegalAdapter extends BaseAdapter {

	private Context context;
	private List data;
	private SelectListener selectListener;

	public IllegalAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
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
		IllegalGroup group = (IllegalGroup) data.get(position);
		((TextView) convertView.findViewById(R.id.illegal_plate_text)).setText(group.getPlateNumber());
		((TextView) convertView.findViewById(R.id.illegal_total_text)).setText("违章" + group.getCount() + "次 扣"
				+ group.getScore() + "分 罚款" + group.getMoney() + "元");
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.illegal_items_layout);
		items.removeAllViews();
		for (int i = 0; i < group.getItems().size(); i++) {
			final IllegalItem item = (IllegalItem) group.getItems().get(i);
			CheckBox box = new CheckBox(context);
			box.setText(item.getDate() + " " + item.getArea() + " " + item.getAct() + " 扣" + item.getScore()
					+ "分 罚款" + item.getMoney() + "元");
			box.setChecked(item.isSelected());
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						selectListener.toggleSelection(item.getId());
					}
				}
			});
			items.addView(box);
		}
		return convertView;
	}
}

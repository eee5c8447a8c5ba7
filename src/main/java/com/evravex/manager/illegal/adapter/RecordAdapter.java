/*
 * Row adapter for stored violation records. The base adapter hands each row object and its views
 * to bindRow. bindRow then fills in the totals and adds one text line per violation.
 */
package com.evravex.manager.illegal.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.adapter.IllegalRowAdapter;
import com.evravex.manager.illegal.model.IllegalRecord;
import com.evravex.manager.illegal.model.IllegalRecordDetail;

import java.util.List;

/**
 * Rows of stored violation records (IllegalRecord): the plate, the totals, and one line a
 * violation with its handled state.
 */
public class RecordAdapter extends IllegalRowAdapter {

	private RecordActionListener listener;

	public RecordAdapter(Activity activity, List data) {
		super(activity, data);
	}

	public void setListener(RecordActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindRow(Object row, View view, LinearLayout items) {
		// Every row of this adapter's data is expected to be an IllegalRecord; any other type
		// throws ClassCastException.
		IllegalRecord record = (IllegalRecord) row;
		showTotals(view, record.getPlateNumber(), record.getCount(), record.getScore(), record.getMoney());
		// A new TextView is added per violation each time the row is bound.
		for (int i = 0; i < record.getDetails().size(); i++) {
			IllegalRecordDetail detail = (IllegalRecordDetail) record.getDetails().get(i);
			TextView line = new TextView(context);
			// Status "1" and "2" count as handled; any other value, including an empty one, shows
			// as unhandled.
			boolean handled = "1".equals(detail.getStatus()) || "2".equals(detail.getStatus());
			line.setText(describe(detail.getDate(), detail.getArea(), detail.getAct(), detail.getScore(), detail.getMoney())
					+ " " + (handled ? "已处理" : "未处理"));
			items.addView(line);
		}
	}
}

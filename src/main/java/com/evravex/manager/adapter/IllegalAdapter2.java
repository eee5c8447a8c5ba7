/*
 * Binds one violation batch per row: the plate and totals, then one plain TextView per violation
 * detail, built with the shared describe format. The lines take no clicks and hold no selection
 * state.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.model.IllegalBatch;
import com.evravex.manager.model.IllegalDetail;

import java.util.List;

/**
 * Rows of violation batches (IllegalBatch): the plate, the totals, and one line a violation.
 */
public class IllegalAdapter2 extends IllegalRowAdapter {

	public IllegalAdapter2(Context context, List data) {
		super(context, data);
	}

	@Override
	protected void bindRow(Object row, View view, LinearLayout items) {
		// The data list must hold IllegalBatch objects, and each batch's details must be
		// IllegalDetail objects; otherwise the casts throw.
		IllegalBatch batch = (IllegalBatch) row;
		showTotals(view, batch.getPlateNumber(), batch.getCount(), batch.getScore(), batch.getMoney());
		for (int i = 0; i < batch.getDetails().size(); i++) {
			IllegalDetail detail = (IllegalDetail) batch.getDetails().get(i);
			// A new line view is made for every detail on each bind; the base getView has already
			// cleared the layout.
			TextView line = new TextView(context);
			line.setText(describe(detail.getDate(), detail.getArea(), detail.getAction(), detail.getScore(), detail.getMoney()));
			items.addView(line);
		}
	}
}

/*
 * Binds one violation group per row. It fills in the plate and totals, then adds one CheckBox per
 * violation, checked from the item's selected flag. A click on a box reports only that violation's
 * id to the SelectListener, if one is set. The adapter never changes the flag, so a box shows the
 * flag's new value only after the row is bound again.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evravex.manager.model.IllegalGroup;
import com.evravex.manager.model.IllegalItem;

import java.util.List;

/**
 * Rows of violation groups (IllegalGroup): the plate, the totals, and a tick box a violation whose
 * clicks reach the SelectListener with the violation's id.
 */
public class IllegalAdapter extends IllegalRowAdapter {

	private SelectListener selectListener;

	public IllegalAdapter(Context context, List data) {
		super(context, data);
	}

	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	protected void bindRow(Object row, View view, LinearLayout items) {
		// The data list must hold IllegalGroup objects, and each group's items must be IllegalItem
		// objects; anything else fails on the cast.
		IllegalGroup group = (IllegalGroup) row;
		showTotals(view, group.getPlateNumber(), group.getCount(), group.getScore(), group.getMoney());
		for (int i = 0; i < group.getItems().size(); i++) {
			final IllegalItem item = (IllegalItem) group.getItems().get(i);
			// New boxes are created on every bind; the base getView has already emptied items, so
			// boxes do not pile up.
			CheckBox box = new CheckBox(context);
			box.setText(describe(item.getDate(), item.getArea(), item.getAct(), item.getScore(), item.getMoney()));
			box.setChecked(item.isSelected());
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						// The listener gets only the id, not the box's checked state.
						selectListener.toggleSelection(item.getId());
					}
				}
			});
			items.addView(box);
		}
	}
}

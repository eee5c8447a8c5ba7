/*
 * Click handler for violation record rows that keeps its fragment but reacts to no click.
 */
package com.evravex.manager.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row clicks of the violation record lists: a row shows all it has, so a click opens nothing.
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {

	final CMYIllegalRecordBaseFragment host;

	RecordItemClickListener(CMYIllegalRecordBaseFragment fragment) {
		this.host = fragment;
	}

	/**
	 * Intentionally empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}

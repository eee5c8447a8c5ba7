/*
 * Maps a tapped row of the red-packet list back to the pay screen.
 */
package com.evravex.manager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evravex.manager.response.CMYHb;

/**
 * A tapped red-packet row is handed back to the pay screen; row 0 ("不使用") hands back none.
 */
final class HongbaoItemClickListener implements AdapterView.OnItemClickListener {
	private final CMYHongbaoActivity activity;

	HongbaoItemClickListener(CMYHongbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 returns null without reading hongbaoList; any other row's element is cast to
		// CMYHb, so hongbaoList must be indexed by the same positions as the list view.
		activity.returnSelectedHongbao(position == 0 ? null : (CMYHb) activity.hongbaoList.get(position));
	}
}

/*
 * Shows the full list of violation records using the base fragment's shared layout. The view is
 * built once, with initViews and reset, and reused afterwards. filterRecords sets filterType to 0
 * and calls reset again only until clearBeforeLoad marks the fragment loaded; after that it does
 * nothing.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 违章查询全部列表
 * 
 */
public class CMYIllegalRecordAllFragment extends CMYIllegalRecordBaseFragment {

	/**
	 * Set by clearBeforeLoad and never cleared in this class.
	 */
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_illeagl_record_base_layout_v2_0,
					container, false);
			initViews(rootView);
			reset();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// Detaches only rootView from the old parent, so it can be added again.
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Has an effect only before the first clearBeforeLoad call.
	 */
	public final void filterRecords() {
		if (!loaded) {
			filterType = 0;
			reset();
		}
	}

	@Override
	protected final void clearBeforeLoad() {
		loaded = true;
	}

}

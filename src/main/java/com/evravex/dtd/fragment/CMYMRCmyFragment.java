/*
 * Maintenance record list that loads nothing when its view is created. The first filterByType call
 * shows progress and requests page 1 with recordPlace "1". After any response, the loaded flag
 * stops filterByType from reloading again.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 维修记录界面
 * 
 */
public class CMYMRCmyFragment extends CMYMRBaseFragment {

	private boolean loaded = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_mr, container,
					false);
			initViews(rootView);
		} 
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	protected final void onResultReceived() {
		this.loaded = true;

	}

	public final void filterByType(String type) {
		this.recordType=type;
		if (!loaded) {
			showProgress();
			// Used by loadPage only when recordType is empty; it is then sent as
			// record_place_type=1.
			this.recordPlace="1";
			loadPage(String.valueOf(1));
		}

	}

}

/*
 * Maintenance record list that, unlike its siblings, requests page 1 as soon as its view is first
 * created. The loaded flag turns true on the first response, after which filterByType only stores
 * the new type.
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
public class CMYMRAllFragment extends CMYMRBaseFragment {

	/**
	 * Set by onResultReceived, which the base onResult calls for every response.
	 */
	private boolean loaded = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_mr, container,
					false);
			initViews(rootView);
			showProgress();
			// Page numbers are sent as strings; the first page is "1".
			loadPage(String.valueOf(1));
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
		// Reloads only while no response has arrived; after that, the stored recordType takes
		// effect on the next refresh or page load. The empty recordPlace is what loadPage sends as
		// record_place_type when the type is empty.
		if (!loaded) {
			showProgress();
			this.recordPlace="";
			loadPage(String.valueOf(1));
		}

	}

}

/*
 * A list page from CMYIllegalRecordBaseFragment that inflates its layout once and caches it. It
 * reloads with filterType 1 when the parent's page listener calls isMainActivity on selecting page
 * 1.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 已处理违章记录界面
 */
public class CMYIllegalRecordHandleFragment extends CMYIllegalRecordBaseFragment{


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();
		// The cached rootView is reused; before it is returned, every child of its old parent is
		// removed so it can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_illegal_record,
					container, false);
			initView(rootView);
		} 
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}
	
	@Override
	protected final void onRecordsLoaded() {
		
		
	}

	public final void isMainActivity() {
		// Set before refreshList, so the refresh runs with filter 1.
		this.filterType = 1;
		refreshList();
	}

	
}

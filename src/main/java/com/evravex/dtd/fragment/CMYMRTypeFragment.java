/*
 * Maintenance record list whose filterByType reloads page 1 on every call, with no loaded guard;
 * its onResultReceived does nothing.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

import java.util.ArrayList;

/**
 * 维修记录界面
 * 
 */
public class CMYMRTypeFragment extends CMYMRBaseFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_mr, container,false);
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
	}

	public final void filterByType(String type) {
		this.recordType=type;
		 // A new empty list replaces dataList, so this load's records are not appended to earlier
		 // ones; onResult passes the new list to the adapter through setData.
		 dataList = new ArrayList();
		 dataList.clear();
		 showProgress();
		 recordPlace="";
		 loadPage(String.valueOf(1));
	
	}

}

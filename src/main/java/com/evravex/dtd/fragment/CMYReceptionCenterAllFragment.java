package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 接车中心全部片段
 */
public class CMYReceptionCenterAllFragment extends com.evravex.manager.fragment.CMYReceptionBaseFragment {
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The live base builds rootView (its pull list) in onCreate and loads the first page there.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	/**
	 * 加载全部
	 */
	private void loadAll() {
		startProgressDialog();
		// Status "" (the live list's filter of all cases) selects all records.
		caseFilterId = "";
		onRefresh();
	}

	/**
	 * 重新加载
	 */
	public final void reloadAll() {
		// Repeat reloads are ignored once data has been received, unless alwaysReload is true.
		if(loaded && !alwaysReload){
			return;
		}
		// Null until the base's onCreate has made it.
		if (null != centers) {
			centers.clear();// 清除数据
		}
		loadAll();
	}

	@Override
	protected final void isMainActivity() {
		loaded = true;
	}

}

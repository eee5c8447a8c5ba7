package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 接车中心全部片段
 */
public class CMYReceptionCenterAllFragment extends CMYReceptionBaseFragment {
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity7 = getActivity();
		// Unlike the other tabs, this one loads its data as soon as the view is first built.
		if (rootView == null) {
			// 加载布局
			rootView = inflater.inflate(R.layout.cmy_fragment_receptioncenter, container, false);
			initView(rootView);
			loadAll();// 加载全部数据
		}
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
		showProgress();
		// Status "0" selects all records.
		status = "0";
		loadPage("1");
	}

	/**
	 * 重新加载
	 */
	public final void reloadAll() {
		// Repeat reloads are ignored once data has been received, unless alwaysReload is true.
		if(loaded && !alwaysReload){
			return;
		}
		// Can be null until the first result arrives, since the base class starts it as null.
		if (null != receptionItems) {
			receptionItems.clear();// 清除数据
		}
		loadAll();
	}

	@Override
	protected final void isMainActivity() {
		loaded = true;
	}

}

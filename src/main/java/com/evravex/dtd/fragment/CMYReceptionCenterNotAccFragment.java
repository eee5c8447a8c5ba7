package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 接车中心未接片段
 */
public class CMYReceptionCenterNotAccFragment extends CMYReceptionBaseFragment implements View.OnClickListener {
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity7 = getActivity();
		// The view is kept across onCreateView calls; loading waits until reloadNotAccepted is
		// called.
		if (rootView == null) {
			// 加载布局
			rootView = inflater.inflate(R.layout.cmy_fragment_receptioncenter, container, false);
			initView(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	/**
	 * 重新加载未接
	 */
	public final void reloadNotAccepted() {
		// Reloads only before the first response, or every time when alwaysReload is set.
		if(loaded && !alwaysReload){
			return;
		}
		if (null != receptionItems) {
			receptionItems.clear();// 清除数据
		}
		showProgress();
		// Status "1" selects not-yet-accepted records.
		status = "1";
		loadPage(String.valueOf(1));
	}
	
	@Override
	protected final void isMainActivity() {
		loaded = true;
	}
	
}

package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 接车中心未接片段
 */
public class CMYReceptionCenterNotAccFragment extends com.evravex.manager.fragment.CMYReceptionBaseFragment implements View.OnClickListener {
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
	 * 重新加载未接
	 */
	public final void reloadNotAccepted() {
		// Reloads only before the first response, or every time when alwaysReload is set.
		if(loaded && !alwaysReload){
			return;
		}
		if (null != centers) {
			centers.clear();// 清除数据
		}
		startProgressDialog();
		// Status "0" (待受理 in the live list's filter) selects not-yet-accepted records.
		caseFilterId = "0";
		onRefresh();
	}
	
	@Override
	protected final void isMainActivity() {
		loaded = true;
	}
	
}

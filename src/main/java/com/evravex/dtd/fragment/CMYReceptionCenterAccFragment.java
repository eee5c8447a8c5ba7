package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 接车中心已接片段
 */
public class CMYReceptionCenterAccFragment extends com.evravex.manager.fragment.CMYReceptionBaseFragment implements View.OnClickListener {
	private boolean loaded = false;// 是否已收到过数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Refreshed on every onCreateView: the current host activity.
		mContext = getActivity();
		// The live base builds rootView (its pull list) in onCreate and loads the first page there.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// Detaches the cached view from its previous parent; a view with a parent cannot be
			// added to a new container.
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	/**
	 * 重新加载
	 */
	public final void reloadAccepted() {
		// Skips reloading after the first result unless the application flag asked for a reload
		// every time.
		if(loaded && !alwaysReload){
			return;
		}
		if (null != centers) {
			centers.clear();// 清除数据
		}
		startProgressDialog();
		// Status "1" (the live list's filter of accepted cases) selects the accepted list.
		caseFilterId = "1";
		onRefresh();
	}

	@Override
	protected final void isMainActivity() {
		loaded = true;
	}

}

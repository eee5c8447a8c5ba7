package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 接车中心已接片段
 */
public class CMYReceptionCenterAccFragment extends CMYReceptionBaseFragment implements View.OnClickListener {
	private boolean loaded = false;// 是否已收到过数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Refreshed on every onCreateView so the adapter built in initView gets the current
		// activity.
		activity7 = getActivity();
		// The view is inflated and initialized once and reused on later onCreateView calls.
		if (rootView == null) {
			// 加载布局
			rootView = inflater.inflate(R.layout.cmy_fragment_receptioncenter, container, false);
			initView(rootView);
		}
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
		if (null != receptionItems) {
			receptionItems.clear();// 清除数据
		}
		showProgress();
		// Status "2" selects the accepted list for loadPage.
		status = "2";
		loadPage("1");
	}

	@Override
	protected final void isMainActivity() {
		loaded = true;
	}

}

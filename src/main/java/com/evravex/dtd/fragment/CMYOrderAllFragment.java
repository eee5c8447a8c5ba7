/*
 * Shows the full order list. The view is inflated once, kept in rootView, and detached from any
 * earlier parent when it is reused. On its first creation it opens a progress dialog and requests
 * page 1.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 所有订单
 */
public class CMYOrderAllFragment extends com.evravex.manager.fragment.CMYOrderBaseFragment {
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_order, container, false);
			// 初始化视图
			initViews(rootView);
			startProgressDialog();
			requestOrders(String.valueOf(1));
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，否则会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return rootView;
	}

	/**
	 * Requests page 1 with orderState "0" only until markLoaded has set loaded. After that, calls
	 * do nothing.
	 */
	public final void isMainActivity() {
		if (!loaded) {
			startProgressDialog();
			orderState = "0";
			requestOrders(String.valueOf(1));
		}
	}

	@Override
	protected final void markLoaded() {
		loaded = true;
	}

}

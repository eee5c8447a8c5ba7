/*
 * Shows an order list whose view is inflated once and kept in rootView. A reused view is detached
 * by clearing its old parent. No request starts at creation; isMainActivity starts the first one.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 待评价订单
 */
public class CMYOrderValuateFragment extends com.evravex.manager.fragment.CMYOrderBaseFragment {
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cmy_fragment_order, container, false);
			// 初始化视图
			initViews(rootView);
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，否则会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return rootView;
	}

	/**
	 * The first call made before markLoaded sets loaded requests page 1 with orderState "3". Later
	 * calls do nothing.
	 */
	public final void isMainActivity() {
		if (!loaded) {
			startProgressDialog();
			orderState = "3";
			requestOrders(String.valueOf(1));
		}
	}

	@Override
	protected final void markLoaded() {
		loaded = true;
	}

}

package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 配送中订单
 */
public class CMYOrderTransportFragment extends com.evravex.manager.fragment.CMYOrderBaseFragment {
	private boolean loaded = false;
	

	/**
	 * Inflates once and keeps the view; no load starts here, so orders appear only after a refresh
	 * or a call to requestOrders.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		if (rootView == null) {
			// orderState stays "" here unless a caller sets it before loading.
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
	@Override
	protected final void markLoaded() {
		loaded = true;
	}
	

}

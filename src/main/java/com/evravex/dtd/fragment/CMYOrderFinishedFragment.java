package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.manager.R;

/**
 * 已完成订单
 */
public class CMYOrderFinishedFragment extends com.evravex.manager.fragment.CMYOrderBaseFragment {
	private boolean loaded = false;

	/**
	 * Inflates once and keeps the view for later calls; no load starts here, so the list stays
	 * empty until a refresh or a call to requestOrders.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The cached rootView is reused, so initViews and the adapter are set up only once for
		// each fragment instance.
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

	@Override
	protected final void markLoaded() {
		loaded = true;
	}
}

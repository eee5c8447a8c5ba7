/*
 * A paged list of the member's coupon history, requested with type "2". It keeps its own list
 * view, page index and pull flag. Unlike the current-coupon list, nothing is fetched when the view
 * is created. The first page comes only when isMainActivity is called, and after that pulling down
 * refreshes while pulling up loads the next page. handleResponse and handleFailure end both pull
 * animations and update the adapter and the empty-state layout.
 */
package com.evravex.dtd.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.adapter.CMYCouponAdapter;
import com.evravex.manager.response.CMYCoupon;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYCouponHistoryFragment extends com.evravex.manager.fragment.CMYFragment
{

	private FragmentActivity activity3;
	private RelativeLayout noDataLayout = null;
	View rootView = null;
	List couponList = null;
	private CMYCouponAdapter couponAdapter = null;
	private ListView listView3 = null;
	private boolean isLoadMore = false;
	private boolean isDataLoaded = false;
	/**
	 * This flag is false until onCreateView sets it, and initListView reads it for both pull
	 * directions.
	 */
	private boolean pullEnabled = false;
	private PullToRefreshListView listView;
	private int pageIndex = 1;

	/** Pulling the list down refreshes it, pulling it up loads the next page. */
	private void initListView()
	{
		listView.setPullRefreshEnabled(pullEnabled);
		listView.setPullLoadEnabled(pullEnabled);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				onDataLoaded();
			}
		});
	}

	public CMYCouponHistoryFragment()
	{
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		pullEnabled = true;
		activity3 = getActivity();
		// Built only once, and couponList is created here. isMainActivity and onRefresh therefore
		// need onCreateView to have run first.
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.cmy_fragment_coupon_history, container, false);
			View view = rootView;
			couponList = new ArrayList();
			listView = (PullToRefreshListView)view.findViewById(R.id.message_listview);
			listView3 = (ListView)listView.getRefreshableView();
			initListView();
			((ListView) (listView3)).setAdapter(couponAdapter = new CMYCouponAdapter(activity3));
			((ListView) (listView3)).setDividerHeight(0);
			((ListView) (listView3)).setVerticalScrollBarEnabled(false);
			((ListView) (listView3)).setCacheColorHint(0);
			noDataLayout = (RelativeLayout)view.findViewById(R.id.nodata_layout);
		}
		ViewGroup viewgroup = (ViewGroup)rootView.getParent();
		if(viewgroup != null)
			viewgroup.removeAllViewsInLayout();
		return rootView;
	}
	
	public final void isMainActivity()
	{
		// The list is cleared only when a reload follows; loaded items stay for the next page.
		if(!isDataLoaded)
		{
			couponList.clear();
			// This method is the only path that loads the first page, because onCreateView
			// requests nothing.
			startProgressDialog();
			requestCoupons("1");
		}	
			
	}

	public final void onRefresh()
	{
		isLoadMore = false;
		// Resets to page 1 and drops the shown items before the request.
		pageIndex = 1;
		couponList.clear();
		requestCoupons("1");
	}

	public final void onDataLoaded()
	{
		isLoadMore = true;
		// Advances the page before requesting it, with isLoadMore set so the "no more" branch can
		// apply.
		pageIndex = pageIndex + 1;
		requestCoupons(String.valueOf(pageIndex));
	}

	private void requestCoupons(String s)
	{
		// A fresh RequestParams is used, so only type and p are sent.
		com.loopj.android.http.RequestParams params = new RequestParams();
		params.put("type", "2");
		params.put("p", s);
		ApiClient.request("getMemberVoucher", params, responseHandler);
	}

	public final void handleFailure(String message)
	{
		// Both pull indicators are completed whichever one started the request.
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		super.handleFailure(message);
		// The empty-state layout becomes visible even if items are already listed.
		noDataLayout.setVisibility(0);
	}

	public final void handleResponse(JsonObjectWrapper jsonobject)
	{
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		isDataLoaded = true;
		// Items are appended without clearing the list, because onRefresh and isMainActivity clear
		// it beforehand. Each item is serialised back to a string and parsed into a CMYCoupon.
		JsonArray jsonarray = jsonobject.getObject("data").getArray("list");
		for(int i = 0; i < jsonarray.length(); i++)
		{
			JsonObjectWrapper jsonobject1 = jsonarray.getObject(i);
			CMYCoupon couponItem = JsonUtils.fromJson(jsonobject1.toString(), CMYCoupon.class);
			couponList.add(couponItem);
		}

		// A load-more page with no items shows the "no more" toast. Otherwise 8 (View.GONE) hides
		// the empty layout when the list has items, 0 shows it, and the adapter receives the whole
		// list.
		if(!isLoadMore || jsonarray.length() != 0)
		{
			if(couponList.size() > 0)
				noDataLayout.setVisibility(8);
			else
				noDataLayout.setVisibility(0);
			couponAdapter.invalidateData(couponList);
		}
		else
		{
			String s = getResources().getString(R.string.cmy_str_error_nomore);
			showToast(s);
		}
	}

}

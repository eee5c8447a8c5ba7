/*
 * A paged list of the member's current coupons, requested from getMemberVoucher with type "1". The
 * view is inflated once and reused, and page 1 is requested as soon as it is first built.
 * Pull-to-refresh resets pageIndex to 1. onDataLoaded asks for the next page, and onResult turns
 * each returned item into a CouponItem and updates the adapter and the empty-state layout.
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
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.CouponAdapter;
import com.evravex.dtd.model.CouponItem;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYCouponCurrentFragment extends CMYFragment
{

	private FragmentActivity activity2;
	private RelativeLayout noDataLayout = null;
	View rootView = null;
	List couponList = null;
	private CouponAdapter couponAdapter = null;
	private ListView listView2 = null;
	private boolean isLoadMore = false;
	private boolean isDataLoaded = false;

	public CMYCouponCurrentFragment()
	{
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.pullEnabled = true;
		activity2 = getActivity();
		// Views are built only once. Later calls return the same root after detaching it from its
		// previous parent, which removes all of that parent's children.
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.cmy_fragment_coupon_current, container, false);
			View view = rootView;
			couponList = new ArrayList();
			listView = (PullToRefreshListView)view.findViewById(R.id.message_listview);
			listView2 = (ListView)listView.getRefreshableView();
			initListView();
			((ListView) (listView2)).setAdapter(couponAdapter = new CouponAdapter(activity2, couponList));
			((ListView) (listView2)).setDividerHeight(0);
			((ListView) (listView2)).setVerticalScrollBarEnabled(false);
			((ListView) (listView2)).setCacheColorHint(0);
			noDataLayout = (RelativeLayout)view.findViewById(R.id.nodata_layout);
			showProgress();
			requestCoupons("1");
		}
		ViewGroup viewgroup = (ViewGroup)rootView.getParent();
		if(viewgroup != null)
			viewgroup.removeAllViewsInLayout();
		return rootView;
	}
	
	/**
	 * Requests page 1 again only if no response has been handled yet.
	 */
	public final void isMainActivity()
	{
		if(!isDataLoaded)
		{
			showProgress();
			requestCoupons("1");
		}	
			
	}
	
	public final void onRefresh()
	{
		isLoadMore = false;
		pageIndex = 1;
		// The list is emptied before the request goes out.
		couponList.clear();
		requestCoupons("1");
	}

	public final void onDataLoaded()
	{
		isLoadMore = true;
		// The page number advances before the request is sent.
		pageIndex = pageIndex + 1;
		requestCoupons(String.valueOf(pageIndex));
	}

	public final void onLowMemoryHook()
	{
		super.onLowMemoryHook();
		// 0 is View.VISIBLE, so the empty-state layout is shown.
		noDataLayout.setVisibility(0);
	}

	private void requestCoupons(String s)
	{
		com.loopj.android.http.RequestParams params = getRequestParams();
		params.put("type", "1");
		params.put("p", s);
		ApiClient.post("getMemberVoucher", params, responseHandler);
	}

	public final void onResult(JsonObject jsonobject)
	{
		isDataLoaded = true;
		// The list is kept across responses, so a "load more" call appends to the shown items
		// rather than replacing them.
		if(!isLoadMore)
			couponList.clear();
		JsonArray jsonarray = jsonobject.getObject("data").getArray("list");
		for(int i = 0; i < jsonarray.length(); i++)
		{
			JsonObject jsonobject1 = jsonarray.getObject(i);
			CouponItem couponItem = new CouponItem(jsonobject1);
			couponList.add(couponItem);
		}

		// A load-more that returns no items leaves the adapter untouched and shows the "no more"
		// toast. Otherwise 8 (View.GONE) hides the empty layout when items exist and 0 shows it.
		// For example, a refresh with 0 items shows the empty layout.
		if(!isLoadMore || jsonarray.length() != 0)
		{
			if(couponList.size() > 0)
				noDataLayout.setVisibility(8);
			else
				noDataLayout.setVisibility(0);
			couponAdapter.setData(couponList);
		}
		else
		{
			String s = getResources().getString(R.string.cmy_str_error_nomore);
			showToast(s);
		}
	}

}

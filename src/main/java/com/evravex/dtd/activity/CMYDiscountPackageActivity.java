/*
 * Shows two pull-to-refresh product lists on tabs chosen by two radio buttons: the "my packages"
 * list is filled from "getMyVipProduct" as WashCardItem rows, and the other list is filled from
 * "getAllVipProduct" as MallGoodsItem rows. Each load method sets requestType and then calls
 * ApiClient.request with the shared responseHandler. handleResponse switches on that field to
 * decide which list to rebuild, so a reply is parsed by whatever requestType holds when it
 * arrives. One empty-data layout and a buy button are shared by both tabs and toggled from
 * handleResponse, handleFailure and onClick. Items picked from the "my packages" list reach the
 * next screen through the application cache under "key_intent_select_type".
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.MallGoodsItem;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.dtd.adapter.ProductAdapter;
import com.evravex.dtd.adapter.ProductClickListener;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ProductClickListener of assistAdapter, so taps on its rows end in
 * onDiscountPackageSelected or onDiscountPackageDetail.
 */
public class CMYDiscountPackageActivity extends CMYActivity implements
		ProductClickListener {

	private ListView washListView;
	private PullToRefreshListView washRefreshView;
	private ListView assistListView;
	private PullToRefreshListView assistRefreshView;
	private ProductAdapter washAdapter;
	private ProductAdapter assistAdapter;
	/**
	 * Stays null until the first type-22 reply; onClick tests for null before deciding whether to
	 * load.
	 */
	List washData;
	private List assistData;
	private RadioButton washRadio;
	private RadioButton assistRadio;
	private Button buyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_discountpackage);

		washRadio = (RadioButton) super.findViewById(R.id.wash_layout);
		assistRadio = (RadioButton) super.findViewById(R.id.assist_layout);
		washRadio.setOnClickListener(this);
		assistRadio.setOnClickListener(this);

		washRefreshView = (PullToRefreshListView) findViewById(R.id.wash_listview);
		// setupPullListViewWith attaches the pull-up listener and returns the same view, so the
		// call can be chained here.
		washListView = (ListView) setupPullListViewWith(washRefreshView).getRefreshableView();
		washAdapter = new ProductAdapter(mContext);
		washListView.setAdapter(washAdapter);
		washListView
				.setOnItemClickListener(new ProductItemClickListener(this));

		assistRefreshView = (PullToRefreshListView) findViewById(R.id.assist_listview);
		assistListView = (ListView) setupPullListViewWith(assistRefreshView).getRefreshableView();
		// This adapter receives the activity as its listener, unlike washAdapter.
		assistAdapter = new ProductAdapter(mContext, this);
		assistListView.setAdapter(assistAdapter);

		// topLayout is declared further down the class and is only assigned here.
		topLayout = (RelativeLayout) super.findViewById(R.id.nodata_layout);

		buyButton = (Button) super.findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);

		super.findViewById(R.id.top_action_back).setOnClickListener(this);

		// Only the "my packages" list is requested at start; the other list is requested the first
		// time its tab is opened.
		loadAssistProducts();

	}

	/**
	 * Reloads the whole list of the checked tab. handleResponse replaces the list rather than
	 * appending to it, so a pull up refreshes the list instead of paging it.
	 */
	public final void onPullUpLoad() {
		if (assistRadio.isChecked()) {
			loadAssistProducts();
		} else {
			loadWashProducts();
		}
	}

	/**
	 * On a refused or failed request the empty-data layout is always shown; the buy button appears
	 * only on the "my packages" tab.
	 */
	@Override
	public final void handleFailure(String event) {
		super.handleFailure(event);
		if (assistRadio.isChecked()) {
			topLayout.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
		}
	}

	// 请求全部套餐列表，请求类型 22
	private void loadWashProducts() {
		startProgressDialog();
		// requestType tells handleResponse how to parse the reply; it must be set before the
		// request goes out.
		this.requestType = 22;

		ApiClient.request("getAllVipProduct", new RequestParams(),
				responseHandler);
	}

	// 请求我的套餐列表，请求类型 21
	private void loadAssistProducts() {
		startProgressDialog();
		this.requestType = 21;
		ApiClient.request("getMyVipProduct", new RequestParams(),
				responseHandler);
	}

	/**
	 * Reads data.product_list from the reply. For example, a type-21 reply with 3 entries gives
	 * assistData a size of 3 and hides the buy button and the empty layout; an empty array shows
	 * both.
	 */
	@Override
	public final void handleResponse(JsonObjectWrapper jsonObject) {
		JsonArray jsonArray;
		int count;
		JsonObjectWrapper temp;
		MallGoodsItem item;
		WashCardItem washCardItem;
		switch (this.requestType) {
		case 22:
			jsonArray = jsonObject.getJsonObject("data").getJsonArray("product_list");
			// A new list is built on every reply, so earlier results are dropped, not merged.
			washData = new ArrayList();
			count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				temp = jsonArray.getJsonObject(i);
				item = new MallGoodsItem(temp);
				washData.add(item);
			}
			// The buy button never shows on the all-products tab, whether that tab is empty or
			// not.
			buyButton.setVisibility(View.GONE);
			topLayout
					.setVisibility(washData.size() > 0 ? View.GONE : View.VISIBLE);
			washAdapter.setData(washData);
			// Ends the pull-up indicator on the list that was just filled.
			this.completeLoad(washRefreshView);
			break;

		case 21:
			jsonArray = jsonObject.getJsonObject("data").getJsonArray("product_list");
			assistData = new ArrayList();
			count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				temp = jsonArray.getJsonObject(i);
				washCardItem = new WashCardItem(temp);
				assistData.add(washCardItem);
			}
			if (assistData.size() > 0) {
				buyButton.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
			} else {
				buyButton.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
			}
			assistAdapter.setData(assistData);
			this.completeLoad(assistRefreshView);
			break;
		// Any other requestType, including 0 before the first load, leaves the views untouched.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.assist_layout:
			// Both views are hidden first; a reply or failure from the reload shows them again if
			// the list turns out empty.
			buyButton.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			assistRadio.setChecked(true);
			washRadio.setChecked(false);
			assistRefreshView.setVisibility(View.VISIBLE);
			washRefreshView.setVisibility(View.GONE);
			// Reloads only when nothing is cached; otherwise switching tabs just shows the cached
			// rows.
			if (assistData == null || assistData.size() == 0) {
				loadAssistProducts();
			} else {
				topLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.wash_layout:
			buyButton.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			assistRadio.setChecked(false);
			washRadio.setChecked(true);
			assistRefreshView.setVisibility(View.GONE);
			washRefreshView.setVisibility(View.VISIBLE);
			if (washData == null || washData.size() == 0) {
				loadWashProducts();
			}
			break;
		case R.id.btn_buy:
			buyButton.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			// Runs the wash_layout branch above through the listener set in onCreate, which
			// switches to the all-products tab and loads it if it is empty.
			washRadio.performClick();
			break;
		}
	}

	@Override
	public final void onDiscountPackageSelected(WashCardItem item) {
		// A state of 0 blocks the purchase. Any other state hands the item to the next screen
		// through the application cache rather than the intent.
		if(item.getState()==0){
			//已下架的不能购买
			ToastManager.getInstance().show(R.string.cmy_str_broked);
		}else{
			CMYApplication.getInstance().getCache()
			.put("key_intent_select_type", item);
	startNewActivity(CMYCarWashDirectActivity.class);
		}
	}

	@Override
	public final void onDiscountPackageDetail(WashCardItem item) {
		CMYApplication.getInstance().getCache()
				.put("key_intent_select_type", item);
		Intent intent = new Intent();
		// The intent carries 0 under the same key that holds the item in the cache.
		intent.putExtra("key_intent_select_type", 0);
		intent.setClass(mContext, CMYCarWashDetailActivity.class);
		startNewActivity(intent);
	}

	/** The empty-data layout and the pull-to-refresh lists: a pull up reloads the list shown. */
	private RelativeLayout topLayout;
	/**
	 * Holds 21 or 22, written by the load methods and read by handleResponse.
	 */
	private int requestType;

	private PullToRefreshListView setupPullListViewWith(PullToRefreshListView pullListView) {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				onPullUpLoad();
			}
		});
		return pullListView;
	}

	private void completeLoad(PullToRefreshBase pullListView) {
		pullListView.onPullUpRefreshComplete();
	}

}

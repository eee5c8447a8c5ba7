/*
 * Lists products in a pull-to-refresh list, fed page by page from the product-list endpoint. Each
 * response sets the total count, appends the page's products to the shared list and hands the list
 * to the adapter. A pull down clears the list and starts again from page one. A pull up asks for
 * the next page only while fewer products are shown than the total. The page number is derived
 * from how many products are already held, so the list must be cleared before a full reload.
 */
package com.evravex.manager.activity.goods;

import android.os.Bundle;
import android.widget.ListView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.adapter.CMYGoodsAdapter;
import com.evravex.manager.bean.goods.CMYProduct;
import com.evravex.manager.http.ApiClient;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.handmark.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYManagerServiceActivity extends CMYActivity {
	
	List<CMYProduct> products;
	private CMYGoodsAdapter<CMYProduct> productAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cmy_manager_service);
		super.onCreate(savedInstanceState);
		initViews();
		loadProducts();
	}

	protected final void initViews() {
		initTitle(Integer.valueOf(R.string.cmy_hardware_manege_service_32c), this);
		initListView();
		refreshView.setLoadMoreEnabled(true);
		products = new ArrayList<CMYProduct>();
		productAdapter = new CMYGoodsAdapter<CMYProduct>(this);
		listView.setAdapter(productAdapter);
		listView.setOnItemClickListener(new ProductItemClickListener(this));
	}
	
	public final void reload() {
		// Clearing first makes request compute page 1.
		products.clear();
		loadProducts();
	}

	private void loadProducts(){
		request("v3/product/list", new RequestParams("", ""), 0);
	}
	
	public final void onRefresh(){
		loadProducts();
	}
	
	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		super.handleResponse(response);
		JsonObjectWrapper data = response.getJsonObject("data");
		setTotalCount(data.getInt("productsCount"));
		JsonArray array = data.optJsonArray("products");
		// Products are appended rather than replaced, so successive pages accumulate in one list.
		for(int i=0;i<array.length();i++){
			CMYProduct product = new CMYProduct(array.getJsonObject(i));
			products.add(product);
		}
		productAdapter.invalidateData(products);
	}

	/** The pull-to-refresh list: a pull down reloads, a pull up loads the next page. */
	PullToRefreshListView refreshView;
	ListView listView;
	/**
	 * Stored by request on every call; handleResponse here does not branch on it.
	 */
	int requestType;
	private int totalCount;

	private void initListView() {
		refreshView = (PullToRefreshListView) findViewById(R.id.cmy_manager_service_list);
		listView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				// With 20 products shown and a total of 25, the next page is fetched; at 25 the
				// pull-up just ends.
				if (products.size() < totalCount) {
					onRefresh();
				} else {
					refreshView.onPullUpRefreshComplete();
				}
			}
		});
	}

	/** A refused or failed page ends the refresh; the list keeps what it shows. */
	@Override
	public void handleFailure(String message) {
		// Passing the current total keeps the count unchanged while both refresh indicators are
		// stopped.
		setTotalCount(totalCount);
	}

	private void setTotalCount(int count) {
		totalCount = count;
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
	}

	/** Asks for the page after the products already shown (10 a page). */
	private void request(String method, RequestParams params, int type) {
		requestType = type;
		// Page is 1-based: 0 products gives page 1, 10 gives page 2, and 15 gives page 2 again.
		params.put("Page", String.valueOf(products.size() / 10 + 1));
		params.put("Limit", "10");
		startProgressDialog();
		ApiClient.request(method, params, responseHandler);
	}

}

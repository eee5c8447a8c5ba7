package com.evravex.manager.activity.goods;

import android.os.Bundle;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.adapter.SimpleListAdapter;
import com.evravex.manager.bean.goods.CMYProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged product list with load-more enabled; each response appends to products.
 */
public class CMYManagerServiceActivity extends CMYActivity {
	
	List<CMYProduct> products;
	private SimpleListAdapter<CMYProduct> productAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cmy_manager_service);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so products and the adapter exist before a response can
		// arrive.
		loadProducts();
	}

	@Override
	protected final void initViews() {
		setupTitle(Integer.valueOf(R.string.cmy_hardware_manege_service_32c), this);
		initListView();
		refreshView.setLoadMoreEnabled(true);
		products = new ArrayList<CMYProduct>();
		productAdapter = new SimpleListAdapter<CMYProduct>(this);
		listView.setAdapter(productAdapter);
		listView.setOnItemClickListener(new ProductItemClickListener(this));
	}
	
	@Override
	public final void reload() {
		super.reload();
		// Cleared before reloading; otherwise the fresh first page would be appended after the old
		// items.
		products.clear();
		loadProducts();
	}

	private void loadProducts(){
		request("v3/product/list", createParams("", ""), 0);
	}
	
	@Override
	public final void onRefresh(){
		// onRefresh does not clear products, so its response appends to what is already shown.
		loadProducts();
	}
	
	@Override
	public final void handleResponse(JsonObject response) {
		super.handleResponse(response);
		JsonObject data = response.getJsonObject("data");
		// The total count is set so the list knows when load-more has no further pages.
		setTotalCount(data.getInt("productsCount"));
		JsonArray array = data.optJsonArray("products");
		for(int i=0;i<array.length();i++){
			CMYProduct product = new CMYProduct(array.getJsonObject(i));
			products.add(product);
		}
		productAdapter.setData(products);
	}

}

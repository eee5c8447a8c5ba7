/*
 * Shows one product. It reads the product id from the launching intent, requests the product
 * detail, renders the detail HTML in a web view, shows the price through the app's price helper
 * and lists the purchasable properties in a grid. Pressing pay checks that a property with an id
 * is selected, then asks the server to generate an order. That response opens the payment screen
 * with the payment id and the chosen property. Two request types share handleResponse, 93 for the
 * detail and 89 for the order, and selecting a property copies its price into the product and
 * redraws it.
 */
package com.evravex.manager.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evravex.common.activity.analytics.StatisticsUtils;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.common.view.ToastUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.core.impl.DescribeMode;
import com.evravex.manager.activity.core.impl.PriceMode;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.adapter.PropertyListAdapter;
import com.evravex.manager.adapter.PropertySelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.goods.CMYProduct;
import com.evravex.manager.bean.goods.ProductProperty;
import com.evravex.manager.request.goods.CMYOrderGenerateRequest;
import com.evravex.manager.request.goods.CMYProductDetailRequest;

import java.util.ArrayList;
import java.util.List;

public class CMYProductDetailActivity<T> extends CMYMapActivity implements
		PropertySelectListener {

	private CMYGridView propertyGrid;
	private PropertyListAdapter<ProductProperty> propertyAdapter;
	private List<ProductProperty> properties;
	private CMYProduct product;
	private WebView detailWebView;
	/**
	 * Set when pay is pressed, and forwarded to the payment screen once the order is generated.
	 */
	String selectedPropertyId;
	private String productId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cmy_product_detail);
		
		Intent intent = getIntent();
		// The data string is the default source; the key_intent_id extra, when present, takes
		// precedence.
		productId = intent.getDataString();
		if (intent.hasExtra("key_intent_id")) {
			productId = intent.getStringExtra("key_intent_id");
		}
		
		// If neither the data string nor the extra supplies an id, exitPage is called.
		if (StringUtils.isEmpty(productId)) {
			exitPage();
		}
		
		super.onCreate(savedInstanceState);
		loadProductDetail();
		startLocation();
	}
	
	@Override
	public final void reload() {
		super.reload();
		loadProductDetail();
	}
	
	private void loadProductDetail(){
		request("v1/product/detail", new CMYProductDetailRequest(productId), 93);
	}
	
	@Override
	public final void initViews() {
		setupTitle(Integer.valueOf(R.string.cmy_goods_detail_title), this);
		Button payButton = (Button) findViewById(R.id.cmy_goods_detail_pay_button);
		payButton.setText(R.string.cmy_goods_detail_pay_description);
		payButton.setOnClickListener(this);
		
		initScrollView();
		ScrollView contentScrollView = scrollView;
		LinearLayout productDetailView = (LinearLayout) LayoutInflater
				.from(this)
				.inflate(R.layout.cmy_product_detail_view,
						null);
		propertyGrid = (CMYGridView) productDetailView.findViewById(R.id.cmy_goods_detail_properties);
		propertyAdapter = new PropertyListAdapter<ProductProperty>(context);
		propertyGrid.setAdapter(propertyAdapter);
		
		detailWebView = (WebView) productDetailView.findViewById(R.id.cmy_goods_detail_webview);
		detailWebView.setWebChromeClient(new WebChromeClient());
		// Wide viewport with overview mode fits the detail HTML to the screen width; zoom is
		// turned off below.
		detailWebView.getSettings().setUseWideViewPort(true);
		detailWebView.getSettings().setLoadWithOverviewMode(true);
		detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		detailWebView.getSettings().setSupportZoom(false);
		detailWebView.getSettings().setBuiltInZoomControls(false);
		detailWebView.getSettings().setDefaultTextEncodingName("utf-8");
		detailWebView.getSettings().setSaveFormData(false);
		
		contentScrollView.addView(productDetailView);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cmy_goods_detail_pay_button:
			// A product with no properties cannot be bought, and the toast says so.
			if ((properties == null) || (properties.size() == 0)) {
				ToastUtils.getInstance().show("该商品无法购买");
				return;
			}
			// A position of -1 from the adapter means no property has been chosen yet.
			if (propertyAdapter.getSelectedPosition() == -1){
				ToastUtils.getInstance().show(Integer.valueOf(R.string.cmy_pay_pleaseselecservice));
				return;
			}	
			selectedPropertyId = properties.get(propertyAdapter.getSelectedPosition()).PropertyID;
			if (StringUtils.isEmpty(selectedPropertyId)) {
				ToastUtils.getInstance().show(Integer.valueOf(R.string.cmy_pay_pleaseselecservice));
				return;
			}
			
			String repoId =  CMYApplication.getInstance().getRepoManager().getCurrentRepo().RepoID;
			// The city value sent is the configured current-city name, falling back to the default
			// name.
			String cityStationId = CMYApplication.getInstance().getConfig().get("current_city", "杭州");
			request("v3/order/generate-order", new CMYOrderGenerateRequest(product.ProductID,repoId,selectedPropertyId,
					cityStationId,longitude,latitude),89);				
			
			// The statistics event name combines the product id and the property id.
			StatisticsUtils.onEvent(context, "click_bzId_" + product.ProductID + "_propertyId_" + selectedPropertyId);
			break;

		default:
			break;
		}
	}

	@Override
	public final void handleResponse(JsonObject response) {
		super.handleResponse(response);
		JsonObject data = response.getJsonObject("data");
		switch (requestType) {
		case 93:
			JsonObject productInfo = data.getJsonObject("productInfo");
			product = new CMYProduct(productInfo);
			if (!StringUtils.isEmpty(product.DetailImg)){
				// The detail HTML comes inline from the response; when it is empty, the web view
				// is left blank.
				detailWebView.loadDataWithBaseURL("", product.DetailImg, "text/html", "utf-8", "");
			}

			// Price mode: deposit products (IsDepositProduct "1") show only the deposit; otherwise
			// a key_intent_select_type extra of "2" picks PriceAlone, and anything else picks
			// PriceOnly.
			if (product.IsDepositProduct.equals("1")) {
				CMYApplication.getInstance().getPriceHelper().showPrice(getWindow().getDecorView(), product, PriceMode.DepositOnly, DescribeMode.DescribeDefault);
			} else {
				if (getIntent().hasExtra("key_intent_select_type") && getIntent().getStringExtra("key_intent_select_type").equals("2")) {
					CMYApplication.getInstance().getPriceHelper().showPrice(getWindow().getDecorView(), product, PriceMode.PriceAlone, DescribeMode.DescribeDefault);
				} else {
					CMYApplication.getInstance().getPriceHelper().showPrice(getWindow().getDecorView(), product, PriceMode.PriceOnly, DescribeMode.DescribeDefault);
				}
				
				// onPropertySelected is wired up here only for non-deposit products.
				propertyAdapter.setPropertySelectListener(this);
			}
			
			JsonArray propertiesArray = data.optJsonArray("productProperties");
			// The list is rebuilt on each detail response and its order matches the grid, so the
			// adapter's selected position indexes it directly.
			properties = new ArrayList<ProductProperty>();
			for(int i=0;i<propertiesArray.length();i++){
				ProductProperty property = new ProductProperty(propertiesArray.getJsonObject(i));
				properties.add(property);
			}
			propertyAdapter.setData(properties);
			break;
		case 89:
			// Only UnitePayID is taken from the order reply; it and the chosen property are what
			// the payment screen receives.
			String unitePayId = data.getJsonObject("payData").getString("UnitePayID");
			Intent intent = new Intent();
			intent.putExtra("key_intent_unitepayid", unitePayId);
			intent.putExtra("key_intent_propertyid", selectedPropertyId);
			intent.setClass(context, CMYOrderPayActivity.class);
			openActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onPropertySelected(int position) {
		ProductProperty property = properties.get(position);
		// The chosen property's price overwrites the product price. The price is then redrawn with
		// the same mode rule used for the detail response.
		product.Price = property.Price;
		if (product.IsDepositProduct.equals("1")) {
			CMYApplication.getInstance().getPriceHelper().showPrice(getWindow().getDecorView(), product, PriceMode.DepositOnly, DescribeMode.DescribeDefault);
		} else {
			if (getIntent().hasExtra("key_intent_select_type") && getIntent().getStringExtra("key_intent_select_type").equals("2")) {
				CMYApplication.getInstance().getPriceHelper().showPrice(getWindow().getDecorView(), product, PriceMode.PriceAlone, DescribeMode.DescribeDefault);
			} else {
				CMYApplication.getInstance().getPriceHelper().showPrice(getWindow().getDecorView(), product, PriceMode.PriceOnly, DescribeMode.DescribeDefault);
			}
		}
	}

	public final void submitOrder() {
		String repoId = CMYApplication.getInstance().getRepoManager().getCurrentRepo().RepoID;
		// Sends the same order request as the pay button, but with an empty city value and
		// whatever property id the pay button last stored.
		request("v3/order/generate-order", new CMYOrderGenerateRequest(product.ProductID, repoId,
				selectedPropertyId, "", longitude, latitude), 89);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is destroyed and the reference dropped, so it is released together with the
		// activity.
		if (detailWebView != null) {
			detailWebView.destroy();
			detailWebView = null;
		}
	}

}

/*
 * Base for order submission screens. initRootView binds the pay button, hides the pay layout and
 * attaches a multi-goods adapter to the list, so it must run before any invalidateData call. Goods
 * given to invalidateData fill the adapter, and a delayed pass checks only the first laid-out row.
 * Check callbacks keep a product-to-property map and a running total shown in mTotalPriceTv.
 * Message 74 opens payment with the returned pay id, and a row child tap opens that product's
 * detail with the stored car id.
 */
package com.evravex.manager.activity.base;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.order.CMYMultiGoodsAdapter;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.response.goods.CMYGoods;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单基类
 */
public abstract class GenerateOrderActivity<T> extends MapActivity<BaseViewController> implements CMYBaseAdapter.ChildClickListener<CMYGoods>, CMYMultiGoodsAdapter.CheckedListener {
	protected TextView mTotalPriceTv;
	private CMYListView mLv;
	protected List<CMYGoods> mList = new ArrayList<>();
	private String mCarId;
	private double mTotalPrice;
	private CMYMultiGoodsAdapter mAdapter;

	protected void setCarId(String carId) {
		this.mCarId = carId;
	}

	protected void resetOrderInfo() {
		mList.clear();
	}

	/**
	 * Appends one product to the current list and pushes the whole list to the adapter.
	 */
	protected void invalidateData(CMYGoods productBean) {
		mList.add(productBean);
		invalidateData(mList);
	}

	protected void invalidateData(List<CMYGoods> list) {
		// The list is kept by reference, so later single-item additions also change the list the
		// caller passed in.
		this.mList = list;
		mAdapter.invalidateData(this.mList);
		// after the list is laid out, check only the first item
		mController.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// getChildAt indexes laid-out child views, so rows without a view yet are skipped
				// by the null check.
				for (int i = 0; i < mLv.getCount(); i++) {
					if (mLv != null && mLv.getChildAt(i) != null) {
						CheckBox checkBox = (CheckBox) mLv.getChildAt(i).findViewById(R.id.status);
						if (i == 0) {
							checkBox.setChecked(true);
						} else {
							if (checkBox.isChecked())
								checkBox.setChecked(false);
						}
					}
				}
			}
		}, 100);

	}

	protected void initRootView() {
		// pay_now is routed to this class's onClick, which itself handles no view ids.
		getElemetView(R.id.pay_now).setOnClickListener(this);
		getElemetView(R.id.pay_layout).setVisibility(View.GONE);
		mLv = (CMYListView) getElemetView(R.id.list_scroll);
		mTotalPriceTv = (TextView) getElemetView(R.id.total_price);
		mAdapter = new CMYMultiGoodsAdapter(mContext);
		mAdapter.setCheckedListener(this);
		mAdapter.setOnChildClickListener(this);
		mLv.setAdapter(mAdapter);

	}

	private String productIds;
	private String propertyIds;
	/**
	 * Maps each checked ProductID to its PropertyID; a product checked twice keeps one entry.
	 */
	private final Map<Integer, Integer> goodsMap = new HashMap<>();
	private String payids;

	/**
	 * Joins goodsMap keys and values into two comma lists in the same iteration order and trims
	 * the trailing comma; e.g. {5→2, 8→3} gives "5,8" and "2,3", in HashMap order. An empty map
	 * leaves both strings empty.
	 */
	private void getProductData() {
		StringBuilder productBuilder = new StringBuilder();
		StringBuilder propertyBuilder = new StringBuilder();
		for (Integer id : goodsMap.keySet()) {
			productBuilder.append(id + ",");
			propertyBuilder.append(String.valueOf(goodsMap.get(id)) + ",");
		}
		productIds = productBuilder.toString();
		if (!TextUtils.isEmpty(productIds))
			productIds = StringFormatUtils.removeLastChar(productIds);
		propertyIds = propertyBuilder.toString();
		if (!TextUtils.isEmpty(propertyIds))
			propertyIds = StringFormatUtils.removeLastChar(propertyIds);
	}

	@Override
	public void onCheckedListener(boolean check, CMYGoods productBean) {
		// A missing or non-numeric Price counts as 0. Example: checking goods priced 12.5 and 7,
		// then unchecking the first, leaves a total of 7.0.
		double price = 0;
		try {
			price = Double.valueOf(productBean.Price);
		} catch (Exception e) {
		}
		if (check) {
			goodsMap.put(productBean.ProductID, productBean.PropertyID);
			mTotalPrice += price;
		} else {
			goodsMap.remove(productBean.ProductID);
			mTotalPrice -= price;
		}
		// The formatted total is rendered as HTML.
		mTotalPriceTv.setText(Html.fromHtml(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_total_with_price, mTotalPrice)));
	}

	@Override
	public boolean handleMessageDelegate(int what, Object data) {
		boolean handled = true;
	
		switch (what) {
			case 74: {
				// order generated: open the payment page
				stopProgressDialog();
				JsonObjectWrapper request = (JsonObjectWrapper) data;
				JsonObjectWrapper rep = request == null ? null : request.getJsonObject("payData");
				// A reply without data or payData opens nothing.
				if (rep == null) {
					break;
				}
				// The UnitePayID is passed to the payment activity under key_intent_unitepayid.
				String id = rep.getString("UnitePayID");
				Intent intent = new Intent();
				intent.putExtra("key_intent_unitepayid", id);
				intent.setClass(mContext, CMYOrderPayActivity.class);
				startNewActivity(intent);
				break;
			}
			default:
				handled = false;
				break;
		}
		return handled;
	}

	@Override
	public void onChildClickListener(CMYGoods object) {
		Intent intent = new Intent(mContext, CMYProductDetailActivity.class);
		// ProductID is sent as a string together with the car id from setCarId, which stays null
		// if it was never set.
		intent.putExtra("key_intent_id",
				String.valueOf(object.ProductID));
		intent.putExtra("key_intent_carid", mCarId);
		startNewActivity(intent);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		super.onClick(view);
		switch (view.getId()) {
			default:
				break;
		}

	}
}

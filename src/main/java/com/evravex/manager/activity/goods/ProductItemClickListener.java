/*
 * Opens CMYProductDetailActivity for the product at the tapped row of the screen's products list.
 */
package com.evravex.manager.activity.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.bean.goods.CMYProduct;

/**
 * A tapped product opens its detail screen.
 */
final class ProductItemClickListener implements AdapterView.OnItemClickListener {

	private final CMYManagerServiceActivity activity;

	ProductItemClickListener(CMYManagerServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CMYProduct product = activity.products.get(position);
		Intent intent = new Intent(activity, CMYProductDetailActivity.class);
		// The product ID travels as a String under "key_intent_id", so the detail screen must read
		// it as a string extra.
		intent.putExtra("key_intent_id", String.valueOf(product.ProductID));
		activity.startNewActivity(intent);
	}
}

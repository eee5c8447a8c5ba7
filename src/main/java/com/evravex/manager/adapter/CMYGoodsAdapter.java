/*
 * Binds product rows and hands the price and description work to the goods manager, whose price
 * display mode depends on the item's deposit and fixed flags and on the adapter's category id.
 * Items that are not CMYGoods get an inflated or recycled row with nothing bound.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.core.impl.GoodsViewRenderer;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.goods.CMYGoods;

public class CMYGoodsAdapter<T> extends CMYBaseAdapter<T> {

	/**
	 * Defaults to "1"; the value "2" is the only one that changes the non-deposit price mode.
	 */
	private String categoryId = "1";
	public CMYGoodsAdapter(Context context) {
		super(context);
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_goods);
			holder = new GoodsViewHolder();
			holder.logoView = (ImageView) getElement(R.id.logo);
			holder.titleText = (TextView) getElement(R.id.title);
			holder.descriptionText = (TextView) getElement(R.id.descprtion);
			holder.priceText = (TextView) getElement(R.id.price);

			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}

		// An empty or null list returns the row without binding.
		if (list == null || list.size() == 0) {
			return convertView;
		}

		T data = list.get(position);
		if (data instanceof CMYGoods) {
			CMYGoods goods = (CMYGoods) data;
			// Deposit items take DepositOnly when IsFixed is "1" and DepositQi otherwise, whatever
			// the category.
			if (goods.IsDepositProduct.equals("1")) {
				// 定金预约类
				if (goods.IsFixed.equals("1")) {
					CMYApplication.getInstance().getGoodsManager().bindGoods(mContext, holder, goods,
							GoodsViewRenderer.PriceDisplayMode.DepositOnly, GoodsViewRenderer.DescribeLines.DescribeTwoLine);
				} else {
					CMYApplication.getInstance().getGoodsManager().bindGoods(mContext, holder, goods,
							GoodsViewRenderer.PriceDisplayMode.DepositQi, GoodsViewRenderer.DescribeLines.DescribeTwoLine);
				}

			} else {
				// For non-deposit items, category "2" wins first (PriceAlone); otherwise IsFixed
				// other than "1" gives PriceQi and "1" gives PriceOnly. Example: deposit "0",
				// category "1", IsFixed "0" gives PriceQi.
				if(categoryId.equals("2")) {
					CMYApplication.getInstance().getGoodsManager().bindGoods(mContext, holder, goods,
							GoodsViewRenderer.PriceDisplayMode.PriceAlone, GoodsViewRenderer.DescribeLines.DescribeTwoLine);
				} else if(!goods.IsFixed.equals("1") && !categoryId.equals("2")) {
					CMYApplication.getInstance().getGoodsManager().bindGoods(mContext, holder, goods,
							GoodsViewRenderer.PriceDisplayMode.PriceQi, GoodsViewRenderer.DescribeLines.DescribeTwoLine);
				} else
					CMYApplication.getInstance().getGoodsManager().bindGoods(mContext, holder, goods,
						GoodsViewRenderer.PriceDisplayMode.PriceOnly, GoodsViewRenderer.DescribeLines.DescribeTwoLine);
			}

		}

		return convertView;
	}

	/**
	 * Static and public because the holder itself is passed to the goods manager's bindGoods.
	 */
	public static class GoodsViewHolder {

		public ImageView logoView;
		public TextView titleText;
		public TextView descriptionText;
		public TextView priceText;
	}
}

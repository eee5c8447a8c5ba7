/*
 * Binds each goods item of a scene to a row with an image, a "new" tag, and detail, price and
 * last-sale-count texts. Each text comes from a string resource filled through
 * ProgressDialogUtil.getFormattedString, and the image is loaded through the application's image
 * loader.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYScenesGoods;

public class CMYScenesAdapter extends CMYBaseAdapter<CMYScenesGoods> {

	public CMYScenesAdapter(Context context) {
		super(context);
	}

	public class ScenesItemHolder {
		public TextView detailText, saleCountText, priceText;
		public ImageView itemImage, tagImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScenesItemHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_scenes);
			holder = new ScenesItemHolder();
			holder.detailText = (TextView) getElement(R.id.scenes_detail_tv);
			holder.saleCountText = (TextView) getElement(R.id.last_sale_count_tv);
			holder.priceText = (TextView) getElement(R.id.price_tv);
			holder.itemImage = (ImageView) getElement(R.id.item_iv);
			holder.tagImage = (ImageView) getElement(R.id.tag_iv);
			convertView.setTag(holder);
		} else {
			holder = (ScenesItemHolder) convertView.getTag();
		}
		CMYScenesGoods goods = this.list.get(position);
		// Only IsFree... only the value "1" shows the tag; any other value hides it, which also
		// resets a recycled row. IsFree must not be null, since equals is called on it.
		if (goods.IsNew.equals("1")) {
			holder.tagImage.setVisibility(View.VISIBLE);
		} else {
			holder.tagImage.setVisibility(View.GONE);
		}
		// The detail string takes two arguments in order: the goods name, then its DayAmount.
		holder.detailText.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_scenes_detail,
				new Object[]{goods.Name,goods.DayAmount}));
		holder.priceText.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_scenes_price,
				new Object[]{goods.Price}));
		holder.saleCountText.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_last_sale_count,
				new Object[]{goods.LastSaleCount}));
		// The image loader is given the ListImg value as it stands, without any emptiness check.
		CMYApplication.getInstance()
				.getImageLoaderManager().displayImage(mContext, goods.ListImg, holder.itemImage);
		return convertView;
	}
}

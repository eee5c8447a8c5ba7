/*
 * Binds shop product rows: an image that is loaded only when its URL changes, the title and
 * detail, deposit, new, discount and hot badges, a sold-count line, a promotion strip and a price.
 * The promotion strip uses the item's own icon and text when hasCbkPromotion is true. Otherwise it
 * falls back to getDiscountCopyWriter, which maps a few product IDs to fixed string resources.
 * Holder views are cached in the row tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYShop;
import com.evravex.manager.utils.StringFormatUtils;

public class CMYMyStoreAdapter extends CMYBaseAdapter<CMYShop> {

	public class StoreViewHolder {
		public ImageView image;
		public ImageView sellingImage;
		public ImageView discountImage;
		public ImageView newTagImage;
		public ImageView depositImage;
		public TextView titleText;
		public TextView contentText;
		public TextView priceText;
		public TextView sellCountText;


		public LinearLayout discountLayout;
		public ImageView discountIcon;
		public TextView discountText;
	}
	

	/**
	 * Own copy of the context, set in the constructor and used here for resources and image
	 * loading.
	 */
	private Context mContext;

	public CMYMyStoreAdapter(Context cxt) {
		super(cxt);
		this.mContext = cxt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		StoreViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.cmy_activity_mystore_item);
			holder = new StoreViewHolder();
			holder.image = (ImageView) getElement(R.id.mystore_iv);
			holder.sellingImage = (ImageView) getElement(R.id.mystore_selling_iv);
			holder.discountImage = (ImageView) getElement(R.id.mystore_discount_iv);
			holder.titleText = (TextView) getElement(R.id.mystore_title);
			holder.contentText = (TextView) getElement(R.id.mystore_content);
			holder.priceText = (TextView) getElement(R.id.mystore_price);
			holder.newTagImage = (ImageView) getElement(R.id.tag_new_iv);
			holder.depositImage = (ImageView) getElement(R.id.deposit_iv);
			holder.sellCountText = (TextView) getElement(R.id.mystore_sellcount_tv);

			holder.discountLayout = (LinearLayout) getElement(R.id.mystory_discount_layout);
			holder.discountIcon = (ImageView) getElement(R.id.mystore_discounticon_iv);
			holder.discountText = (TextView) getElement(R.id.mystore_discount_tv);

			convertView.setTag(holder);
		} else {
			holder = (StoreViewHolder) convertView.getTag();
		}

		CMYShop shop = list.get(position);

        // String.valueOf turns a missing tag into "null", so the first bind of a view always
        // loads. After that the load is skipped while the URL stays the same, and an empty ListImg
        // leaves the earlier picture in place.
        String oldImgUrl = String.valueOf(holder.image.getTag(R.id.img_url));
		if (StringFormatUtils.isNotEmpty(shop.ListImg) && !shop.ListImg.equals(oldImgUrl)) {
			holder.image.setTag(R.id.img_url, shop.ListImg);
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, shop.ListImg, holder.image, R.drawable.img_default_pic);
        }

		// The title and detail are only written when present, so a recycled row can show
		// the previous product's text.
		if (isNoneNullString(shop.Name)) {
			holder.titleText.setText(shop.Name);
		}
		
		if (isNoneNullString(shop.ProductDetail)) {
			holder.contentText.setText(shop.ProductDetail);
		}
		if (!TextUtils.isEmpty(shop.IsDepositProduct) && "1".equals(shop.IsDepositProduct)) {
			holder.depositImage.setVisibility(View.VISIBLE);
		} else {
			holder.depositImage.setVisibility(View.GONE);
		}

        if (isNoneNullString(shop.IsNew) && shop.IsNew.equals("1")) {
            holder.newTagImage.setVisibility(View.VISIBLE);
        } else {
            holder.newTagImage.setVisibility(View.GONE);
        }
		// SoldCount is turned into a string before formatting, so the format resource receives it
		// as text.
		holder.sellCountText.setText(String.format(mContext.getResources().getString(R.string.cic_list_sellcount), shop.SoldCount + ""));

		/* 一些商品的优惠文案 */
		if (shop.hasCbkPromotion != null && shop.hasCbkPromotion) {
			holder.discountLayout.setVisibility(View.VISIBLE);
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, shop.cbkPromotionIcon, holder.discountIcon, R.drawable.img_discount_icon);
			holder.discountText.setText(shop.cbkPromotionDesc);
		}else {
			holder.discountLayout.setVisibility(View.GONE);
            if (isNoneNullString(shop.ProductID)) {
                // ProductID must hold a whole number, since Integer.valueOf throws otherwise.
                String discountString = getDiscountCopyWriter(Integer.valueOf(shop.ProductID));
				// discountLayout is hidden above and only shown again when there is discount
				// text.
				if (isNoneNullString(discountString)) {
					holder.discountLayout.setVisibility(View.VISIBLE);
					CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, shop.cbkPromotionIcon, holder.discountIcon, R.drawable.img_discount_icon);
					holder.discountText.setText(discountString);
				}
            }
        }



		// For Price "99" the text comes from the cmy_str_mystore_price format, while a product
		// with IsOfferProduct equal to 1 shows "99" as is. An empty price clears the text, so a
		// recycled row does not keep it.
		if (isNoneNullString(shop.Price)) {
            String strPrice = String.format(mContext.getResources().getString(R.string.cmy_str_mystore_price), shop.Price);

			if (shop.IsOfferProduct == 1) {
				strPrice = shop.Price;
			}
			holder.priceText.setText(strPrice);
		} else {
			holder.priceText.setText("");
		}
		// The discount and hot badges show only for the exact value "1"; null or any other value
		// hides them.
		if ("1".equals(shop.IsDiscount)) {
			holder.discountImage.setVisibility(View.VISIBLE);
		} else {
			holder.discountImage.setVisibility(View.GONE);
		}

		if ("1".equals(shop.IsHot)) {
			holder.sellingImage.setVisibility(View.VISIBLE);
		} else {
			holder.sellingImage.setVisibility(View.GONE);
		}
		return convertView;
	}


	/* 一些商品的优惠文案 */
	private  String  getDiscountCopyWriter(Integer productId){
		String stringText = "";
		// IDs 199, 200, 228, 206, 307, 309 and 310 share the writer8 text, 227 gets writer9, and
		// 41 and 246 get writer7. Any other ID returns the empty string, which keeps the promotion
		// strip hidden.
		switch (productId) {
			case 199:
			case 200:
			case 228:
			case 206:
			case 307:
			case 309:
			case 310:
				stringText = mContext.getResources().getString(R.string.cmy_str_card_favorable_writer8);
				break;
			case 227:
				stringText = mContext.getResources().getString(R.string.cmy_str_card_favorable_writer9);
				break;
			case 41:
			case 246:
				stringText = mContext.getResources().getString(R.string.cmy_str_card_favorable_writer7);
				break;
			default:
				break;
		}
        return  stringText;
    }


}

/*
 * Binds coupon records into list rows, choosing the status badge from the coupon's BonusStatus and
 * from how the current date compares with its expiry date. getView reuses the row holder kept in
 * the view's tag, then fills the title, the whole-number amount, the expiry line and an optional
 * limit note. Data comes from the base adapter's list, which is indexed by position.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.response.CMYCoupon;
import com.evravex.manager.utils.DateUtils;

public class CMYCouponAdapter extends CMYBaseAdapter<CMYCoupon> {
	public CMYCouponAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The views are looked up once, when a row is inflated, and kept in the holder stored as
		// the view's tag, so a recycled row skips the lookups.
		CouponViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflateView(R.layout.item_coupon);
			holder = new CouponViewHolder();
			holder.statusText = (TextView) getElement(R.id.coupon_show);
			holder.priceText = (TextView) getElement(R.id.coupon_price);
			holder.titleText = (TextView) getElement(R.id.coupon_title);
			holder.dateText = (TextView) getElement(R.id.coupon_date);
			holder.limitText = (TextView) getElement(R.id.coupon_limit);
			
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}

		CMYCoupon coupon = list.get(position);
		
		// The badge starts each bind as not clickable, and only the usable branch below turns
		// clicking back on.
		setOnChildClickListener(holder.statusText, "");
		holder.statusText.setClickable(false);
		// When compareDates returns 1 for the current date against the formatted ExpireTime, both
		// BonusStatus branches show the cmy_str_outtime text on the tip background; they differ
		// only in the other case.
		if(coupon.BonusStatus.equals("0")) {
			if(DateUtils.compareDates(DateUtils.getNowDate(), DateUtils.formatTimestampDate(coupon.ExpireTime)) == 1) {
				holder.statusText.setText(getResourceData(R.string.cmy_str_outtime));
				holder.statusText.setTextColor(getResourceColor(R.color.white));
				holder.statusText.setBackgroundColor(getResourceColor(R.color.cmy_font_tip));
			} else {
				holder.statusText.setText(R.string.str_go_use);
				holder.statusText.setClickable(true);
				// An analytics event named after BonusID, for example click_coupon_id_42, is
				// recorded each time a row is bound in this state.
				PageAnalytics.recordContextEvent(mContext, "click_coupon_id_"+coupon.BonusID);
			}
		} else {
			if(DateUtils.compareDates(DateUtils.getNowDate(), DateUtils.formatTimestampDate(coupon.ExpireTime)) == 1) {
				holder.statusText.setText(getResourceData(R.string.cmy_str_outtime));
				holder.statusText.setTextColor(getResourceColor(R.color.white));
				holder.statusText.setBackgroundColor(getResourceColor(R.color.cmy_font_tip));
			} else {
				holder.statusText.setText(getResourceData(R.string.cmy_str_yesdoing));
				holder.statusText.setTextColor(getResourceColor(R.color.white));
				holder.statusText.setBackgroundColor(getResourceColor(R.color.cmy_font_tip));
			}
		}
		
		holder.titleText.setText(coupon.BonusName);
		if(isNoneNullString(coupon.BonusMoney)) {
			// The amount is floored to an int, so "12.9" shows 12 and "-1.5" shows -2; a
			// non-numeric value makes Double.valueOf throw NumberFormatException.
			holder.priceText.setText(""+(int)Math.floor(Double.valueOf(coupon.BonusMoney)));
		} else {
			holder.priceText.setText("");
		}
		// The expiry line uses the same formatted ExpireTime as the comparisons above, after a
		// fixed label.
		holder.dateText.setText("有效期至 " + DateUtils.formatTimestampDate(coupon.ExpireTime));
		
		// A missing LimitDesc and the literal text "null" are treated alike.
		if(TextUtils.isEmpty(coupon.LimitDesc) || coupon.LimitDesc.equals("null")) {
			// The view is hidden here; the other branch makes it visible again for a recycled
			// row.
			holder.limitText.setVisibility(View.GONE);
		} else {
			holder.limitText.setVisibility(View.VISIBLE);
			holder.limitText.setText(coupon.LimitDesc);
		}
		
		return convertView;
	}

	public class CouponViewHolder {
		public TextView statusText;
		private TextView priceText;
		public TextView titleText;
		public TextView dateText;
		public TextView limitText;
	}
}

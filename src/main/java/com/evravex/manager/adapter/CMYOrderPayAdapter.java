/*
 * Binds paid-order rows with a logo, product name and detail, time, order number and a price line
 * whose wording depends on OrderType and OrderStatus. For type "2" orders the status picks between
 * a final-payment badge with FinalPrice, a deposit badge with the deposit amount, or the regular
 * price. Type "5" orders get a fixed case image instead of a loaded one. Holder views are cached
 * in the row tag.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYGoodsPay;

public class CMYOrderPayAdapter extends CMYBaseAdapter<CMYGoodsPay.item> {

	public class OrderViewHolder{
		private TextView titleText;
		private TextView  descriptionText;
		private TextView priceText;
		private TextView timeText;
		private ImageView logoImage;
		private TextView orderNoText;
        private ImageView finalPaymentImage;
        private ImageView depositImage;


	}

	public CMYOrderPayAdapter(Context cxt) {
		super(cxt);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        OrderViewHolder holder = null;
        if(convertView == null){
            convertView = getInflateView(R.layout.item_goods_with_businessid);
            holder = new OrderViewHolder();
            holder.titleText= (TextView)getElement(R.id.title);
            holder.descriptionText = (TextView)getElement(R.id.descprtion);
            holder.priceText = (TextView)getElement(R.id.price);
            holder.timeText = (TextView)getElement(R.id.order_item_instime);
            holder.logoImage = (ImageView)getElement(R.id.logo);
            holder.orderNoText = (TextView)getElement(R.id.order_no);
            holder.finalPaymentImage = (ImageView)getElement(R.id.final_payment);
            holder.depositImage = (ImageView)getElement(R.id.deposit);
            convertView.setTag(holder);
        }else{
            holder = (OrderViewHolder)convertView.getTag();
        }

		// With a null or empty list the row is returned without any data written to it.
		if (list != null && list.size() > 0) {

            // Type "5" uses a bundled drawable; every other type, an empty one included, loads
            // ListImg.
            if (!TextUtils.isEmpty(list.get(position).OrderType) && list.get(position).OrderType.equals("5")) {
                holder.logoImage.setImageResource(R.drawable.img_case);
            }else{
                CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, list.get(position).ListImg, holder.logoImage);
            }

            // OrderStatus must not be null for type "2" orders; an empty OrderType is tolerated.
            if ("2".equals(list.get(position).OrderType) && list.get(position).OrderStatus.equals("3")) {
                holder.finalPaymentImage.setVisibility(View.VISIBLE);
                holder.priceText.setText(list.get(position).FinalPrice+"元");
            }else{
                holder.finalPaymentImage.setVisibility(View.GONE);
            }

            // Worked case: type "2", status "0", Deposit "200". The check above hides the
            // final-payment badge, this one shows the deposit badge and sets "定金200元", and the
            // later block leaves that text alone.
            if ("2".equals(list.get(position).OrderType)&& list.get(position).OrderStatus.equals("0") ) {
                holder.depositImage.setVisibility(View.VISIBLE);
                holder.priceText.setText("定金"+list.get(position).Deposit+"元");
            }else{
                holder.depositImage.setVisibility(View.GONE);
            }

            holder.descriptionText.setText(list.get(position).ProductDetail);
            holder.timeText.setText(list.get(position).Instime);
            holder.titleText.setText(list.get(position).ProductName);
            // The order number line prefixes BusinessID with a fixed label.
            holder.orderNoText.setText("订单号："+list.get(position).BusinessID);
            // Type "2" orders keep the price text set above; if the status is neither "0" nor
            // "3" the regular price is shown.
            if ("10".equals(list.get(position).OrderType)) {
                holder.priceText.setText(list.get(position).Price+"元");
            }else{
                if ("2".equals(list.get(position).OrderType)) {
                    if (!list.get(position).OrderStatus.equals("0") && !list.get(position).OrderStatus.equals("3")) {
                        holder.priceText.setText(list.get(position).Price+"元");
                    }
                }else{
                    // Every type other than "2" and "10" also shows the regular Price. So only
                    // type "2" with status "0" or "3" keeps a different text.
                    holder.priceText.setText(list.get(position).Price+"元");
                }
            }

		}

		return convertView;
	}
}

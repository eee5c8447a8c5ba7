/*
 * RecyclerView adapter that turns CMYShop entries from the inherited items list into product cards
 * with image, title, description, price, sold count and optional badges. onCreateViewHolder and
 * onBindViewHolder only hand off to createStoreHolder and bindStoreItem. Taps report the bound
 * shop through the inherited childClickListener. Several fields are written only when present,
 * while each badge's visibility is set on every bind.
 */
package com.evravex.manager.adapter.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.adapter.base.BaseRecyclerAdapter;
import com.evravex.manager.adapter.base.BaseViewHolder;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYShop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYMyStoreAdapter2 extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStoreHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStoreItem((StoreViewHolder) holder, position);
    }

    public CMYMyStoreAdapter2(Context context) {
        super(context);
    }


    /**
     * Inflates the card into the parent without attaching it, letting RecyclerView add it itself.
     */
    public StoreViewHolder createStoreHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmy_activity_mystore_item, parent, false);
        StoreViewHolder holder = new StoreViewHolder(view);
        // Marks the holder as not to be recycled, so RecyclerView does not return it to its reuse
        // pool.
        holder.setIsRecyclable(false);

        return holder;
    }

    public void bindStoreItem(StoreViewHolder holder, int position) {
        // Every entry in items must be a CMYShop, or this cast throws ClassCastException.
        final CMYShop shop = (CMYShop) (items.get(position));

        // A new listener is set on each bind and captures this position's shop, so a tap reports
        // the shop currently shown; childClickListener must be assigned before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                childClickListener.onChildClickListener(shop);
            }
        });

        holder.storeImage.setTag(R.id.img_url, shop.ListImg);
        // 商品图片
        CMYApplication.getInstance()
                .getImageLoaderManager()
                .displayImage(context, shop.ListImg,
                        holder.storeImage, R.drawable.img_default_pic);

        // 商品标题
        if (isNotEmpty(shop.Name)) {
            holder.titleText.setText(shop.Name);
        }

        // 商品描述
        if (isNotEmpty(shop.ProductDetail)) {
            holder.contentText.setText(shop.ProductDetail);
        }

        // The deposit badge shows only when IsDepositProduct is "1" and Deposit parses above zero.
        // For example "0" or an empty Deposit hides it. Text that is not a number makes
        // parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(shop.IsDepositProduct) && "1".equals(shop.IsDepositProduct)) {
            if (!TextUtils.isEmpty(shop.Deposit) && Double.parseDouble(shop.Deposit) > 0) {
                holder.depositImage.setVisibility(View.VISIBLE);
            } else {
                holder.depositImage.setVisibility(View.GONE);
            }
        } else {
            holder.depositImage.setVisibility(View.GONE);
        }

        // The new tag shows only for IsNew exactly "1"; any other value, empty or null hides it.
        if (isNotEmpty(shop.IsNew) && shop.IsNew.equals("1")) {
            holder.newTagImage.setVisibility(View.VISIBLE);
        } else {
            holder.newTagImage.setVisibility(View.GONE);
        }

        String sellcount = context.getResources().getString(R.string.cic_list_sellcount);
        // SoldCount is turned into text first, so the string resource's placeholder receives a
        // string. For example 12 becomes "12".
        String sell = String.format(sellcount, shop.SoldCount + "");
        holder.sellCountText.setText(sell);


        // hasCbkPromotion is a Boolean object; checking null before reading it avoids an unboxing
        // failure and treats null as no promotion.
        if (shop.hasCbkPromotion != null && shop.hasCbkPromotion) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            CMYApplication.getInstance()
                    .getImageLoaderManager().displayImage(context, shop.cbkPromotionIcon, holder.discountIcon, R.drawable.img_discount_icon);
            holder.discountText.setText(shop.cbkPromotionDesc);
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }

        // 商品价格
        if (isNotEmpty(shop.Price)) {
            String format = context.getResources().getString(R.string.cmy_str_mystore_price);
            String content = String.format(format, shop.Price);
            // Offer products show the raw Price string instead of the formatted resource text.
            if (shop.IsOfferProduct == 1) {
                content = shop.Price;
            }
            holder.priceText.setText(content);
        }

        // 折扣
        if ("1".equals(shop.IsDiscount)) {
            holder.discountImage.setVisibility(View.VISIBLE);
        } else {
            holder.discountImage.setVisibility(View.GONE);
        }

        // 热卖
        if ("1".equals(shop.IsHot)) {
            holder.sellingImage.setVisibility(View.VISIBLE);
        } else {
            holder.sellingImage.setVisibility(View.GONE);
        }

    }


    /**
     * Each view is looked up once through findView when the holder is built, so binding only sets
     * values.
     */
    class StoreViewHolder extends BaseViewHolder {
        public View itemView;
        public ImageView storeImage;
        public ImageView sellingImage;
        public ImageView discountImage;
        public TextView titleText;
        public TextView contentText;
        public TextView priceText;

        public ImageView newTagImage;

        public TextView sellCountText;

        public ImageView depositImage;
        public LinearLayout discountLayout;
        public ImageView discountIcon;
        public TextView discountText;

        public StoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            storeImage = (ImageView) findView(R.id.mystore_iv);
            sellingImage = (ImageView) findView(R.id.mystore_selling_iv);
            discountImage = (ImageView) findView(R.id.mystore_discount_iv);
            titleText = (TextView) findView(R.id.mystore_title);
            contentText = (TextView) findView(R.id.mystore_content);
            priceText = (TextView) findView(R.id.mystore_price);
            newTagImage = (ImageView) findView(R.id.tag_new_iv);
            depositImage = (ImageView) findView(R.id.deposit_iv);
            sellCountText = (TextView) findView(R.id.mystore_sellcount_tv);

            //满减元素
            discountLayout = (LinearLayout) findView(R.id.mystory_discount_layout);
            discountIcon = (ImageView) findView(R.id.mystore_discounticon_iv);
            discountText = (TextView) findView(R.id.mystore_discount_tv);
        }
    }
}

/*
 * Fills a goods row's image, price, title and description from a CMYGoods record, choosing the
 * price wording by PriceDisplayMode and the description height by DescribeLines. bindGoodsView
 * looks its views up by id on a plain row. bindGoodsViewWithContext does the same for a store row
 * that also shows sold count and promotion, and it adds a Price_NotControl case. bindGoods writes
 * to the views already cached in a CMYGoodsAdapter.GoodsViewHolder. All three share one image
 * rule: OrderType "5" shows a fixed drawable, and anything else is loaded from ListImg through the
 * application's image loader. A view is written only when its source field is non-empty, so a
 * reused row keeps its earlier text for empty fields.
 */
package com.evravex.manager.activity.core.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.util.StringUtil;
import com.evravex.manager.R;
import com.evravex.manager.activity.core.GoodsOperations;
import com.evravex.manager.adapter.CMYGoodsAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.goods.CMYGoods;
import com.evravex.manager.utils.TextHelper;

import java.math.BigDecimal;

public class GoodsViewRenderer implements GoodsOperations {

    /**
     * 商品价格显示样式模式：
     * DepositOnly、DepositQi：显示定金
     * PriceQi、PriceOnly、PriceCi、PriceAlone：显示商品价
     * PricePayment: 实际待付款
     * Full_pay:全款（定金 + 尾款）
     * Price_NotControl：显示商品价，不带“元”
     */
    public enum PriceDisplayMode {
        /**
         * PriceAlone has no case of its own in any switch below, so it always gets the default
         * "￥…元" form; in bindGoodsView and bindGoods Price_NotControl falls to that default too.
         */
        DepositOnly, DepositQi, PriceQi, PriceOnly, PriceAlone, PriceCi, PricePayment, Full_pay, Price_NotControl
    }


    /**
     * 商品描述文字行数显示样式：
     * DescribeDefault：描述不限行数
     * DescribeTwoLine：描述两行显示
     * DescribeThreeLine：描述三行显示
     */
    public enum DescribeLines
    {
        /**
         * DescribeDefault never calls setMaxLines, so a reused TextView keeps whatever limit it
         * had before.
         */
        DescribeDefault, DescribeTwoLine, DescribeThreeLine
    }

    /**
     * 绑定商品数据到view对象
     */
    @Override
    public void bindGoodsView(View view, CMYGoods item, PriceDisplayMode priceMode, DescribeLines descLines) {
        // The row layout must contain the logo, price, title and descprtion ids, otherwise these
        // lookups return null and the calls below throw.
        ImageView logoView = (ImageView) view.findViewById(R.id.logo);
        TextView priceText = (TextView) view.findViewById(R.id.price);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView descriptionText = (TextView) view.findViewById(R.id.descprtion);

        // set LogoView
        if (!TextUtils.isEmpty(item.OrderType) && item.OrderType.equals("5")) {
            // OrderType "5" items never go through the image loader.
            logoView.setImageResource(R.drawable.img_case);
        } else {
            String defaultUrl = item.ListImg;
            // Relative paths get the environment's image base URL prefixed; anything starting with
            // "http", https included, is used unchanged, and an empty ListImg is passed on as is.
            if (!TextHelper.isEmpty(defaultUrl) && !defaultUrl.startsWith("http")) {
                defaultUrl = CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + defaultUrl;
            }
            CMYApplication.getInstance().getImageLoaderManager().displayImage(view.getContext(), defaultUrl, logoView);
        }

        // set price
        switch (priceMode)
        {
            case DepositQi:
                if ( StringUtil.isNotEmpty(item.Price)) {
                    priceText.setText("定金：" + item.Deposit + "元");
                }
                break;
            case DepositOnly:
                if (StringUtil.isNotEmpty(item.Price)) {
                    priceText.setText("定金：" + item.Deposit + "元");
                }
                break;
            case PriceQi:
                // PriceQi, PriceOnly and PriceCi produce identical text.
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
            case PriceOnly:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
            case PriceCi:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
            case PricePayment:
                // Shows FinalPrice on its own, without the deposit.
                if (StringUtil.isNotEmpty(item.FinalPrice)) {
                    priceText.setText("￥" + item.FinalPrice + "元");
                }
                break;
            case Full_pay:
                if (StringUtil.isNotEmpty(item.FinalPrice) && StringUtil.isNotEmpty(item.Deposit)) {
                    // BigDecimal keeps the larger scale of the two: Deposit "100.50" plus
                    // FinalPrice "899.5" gives 1000.00, shown as "￥1000.00元"; a non-numeric string
                    // throws NumberFormatException.
                    BigDecimal allMoney = new BigDecimal(item.Deposit).add(new BigDecimal(item.FinalPrice));
                    priceText.setText("￥" + allMoney + "元");
                }
                break;
            // Reached by PriceAlone and Price_NotControl.
            default:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
        }

        // set describeLines
        switch (descLines)
        {
            case DescribeTwoLine:
                descriptionText.setMaxLines(2);
                break;
            case DescribeThreeLine:
                descriptionText.setMaxLines(3);
                break;
            case DescribeDefault:
            default:
                break;
        }

        // set name
        if (StringUtil.isNotEmpty(item.Name)) {
            titleText.setText(item.Name);
        }

        //  set describe
        if (StringUtil.isNotEmpty(item.ProductDetail)) {
            descriptionText.setText(item.ProductDetail);
        }
    }

    /**
     * 绑定商品数据到view对象
     */
    @Override
    public void bindGoodsViewWithContext(View view, CMYGoods item, PriceDisplayMode priceMode, DescribeLines descLines, Context context) {
        // Uses the store-row ids; the sold-count and promotion views looked up below must exist in
        // the same layout.
        ImageView logoView = (ImageView) view.findViewById(R.id.mystore_iv);
        TextView priceText = (TextView) view.findViewById(R.id.mystore_price);
        TextView titleText = (TextView) view.findViewById(R.id.mystore_title);
        TextView descriptionText = (TextView) view.findViewById(R.id.mystore_content);
        TextView sellCountText = (TextView) view.findViewById(R.id.mystore_sellcount_tv);

        LinearLayout discountLayout = (LinearLayout) view.findViewById(R.id.mystory_discount_layout);
        ImageView discountIcon = (ImageView) view.findViewById(R.id.mystore_discounticon_iv);
        TextView discountText = (TextView) view.findViewById(R.id.mystore_discount_tv);

        // set LogoView
        if (!TextUtils.isEmpty(item.OrderType) && item.OrderType.equals("5")) {
            logoView.setImageResource(R.drawable.img_case);
        } else {
            String defaultUrl = item.ListImg;
            if (!TextHelper.isEmpty(defaultUrl) && !defaultUrl.startsWith("http")) {
                defaultUrl = CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + defaultUrl;
            }
            CMYApplication.getInstance().getImageLoaderManager().displayImage(view.getContext(), defaultUrl, logoView);
        }

        // set price
        switch (priceMode)
        {
            case DepositQi:
                if ( StringUtil.isNotEmpty(item.Price)) {
                    priceText.setText("定金：" + item.Deposit + "元");
                }
                break;
            case DepositOnly:
                if (StringUtil.isNotEmpty(item.Price)) {
                    priceText.setText("定金：" + item.Deposit + "元");
                }
                break;
            case PriceQi:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
            case PriceOnly:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
            case PriceCi:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
            case PricePayment:
                if (StringUtil.isNotEmpty(item.FinalPrice)) {
                    priceText.setText("￥" + item.FinalPrice + "元");
                }
                break;
            case Full_pay:
                if (StringUtil.isNotEmpty(item.FinalPrice) && StringUtil.isNotEmpty(item.Deposit)) {
                    // Same sum as above: "50" plus "150" shows "￥200元".
                    BigDecimal allMoney = new BigDecimal(item.Deposit).add(new BigDecimal(item.FinalPrice));
                    priceText.setText("￥" + allMoney + "元");
                }
                break;
            // Only this method handles Price_NotControl, and neither branch appends "元".
            case Price_NotControl:
                if (StringUtil.isNotEmpty(item.Price)) {
                    // Example: Price "99" shows "99" when IsOfferProduct is 1 and "￥99" otherwise.
                    if (item.IsOfferProduct == 1) {
                        priceText.setText(item.Price);
                    } else {
                        priceText.setText("￥" + item.Price);
                    }
                }
                break;
            default:
                if (StringUtil.isNotEmpty(item.Price))
                    priceText.setText("￥" + item.Price + "元");
                break;
        }

        // set describeLines
        switch (descLines)
        {
            case DescribeTwoLine:
                descriptionText.setMaxLines(2);
                break;
            case DescribeThreeLine:
                descriptionText.setMaxLines(3);
                break;
            case DescribeDefault:
            default:
                break;
        }

        // set name
        if (StringUtil.isNotEmpty(item.Name)) {
            titleText.setText(item.Name);
        }

        //  set describe
        if (StringUtil.isNotEmpty(item.ProductDetail)) {
            descriptionText.setText(item.ProductDetail);
        }

        // fill list sellcount
        sellCountText.setText(String.format(context.getResources().getString(R.string.cic_list_sellcount), "" + item.SoldCount));

        // 促销信息
        if (item.hasCbkPromotion) {
            discountLayout.setVisibility(View.VISIBLE);
            CMYApplication.getInstance().getImageLoaderManager().displayImageWithPlaceholder(context, item.cbkPromotionIcon, discountIcon, R.drawable.img_discount_icon);
            discountText.setText(item.cbkPromotionDesc);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Same rules as bindGoodsView, but it writes to the holder's cached views, so no lookups
     * happen per bind; context is used only for loading the image.
     */
    @Override
    public void bindGoods(Context context, CMYGoodsAdapter.GoodsViewHolder holder, CMYGoods item, PriceDisplayMode priceMode,  DescribeLines describeLines) {

        // set LogoView
        if (!TextUtils.isEmpty(item.OrderType) && item.OrderType.equals("5")) {
            holder.logoView.setImageResource(R.drawable.img_case);
        } else {
            String defaultUrl = item.ListImg;
            if (!TextHelper.isEmpty(defaultUrl) && !defaultUrl.startsWith("http")) {
                defaultUrl = CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + defaultUrl;
            }
            CMYApplication.getInstance().getImageLoaderManager().displayImage(context,  defaultUrl, holder.logoView);
        }

        // set price
        switch (priceMode)
        {
            case DepositQi:
                // The deposit text is written only when Deposit itself is non-empty.
                if ( StringUtil.isNotEmpty(item.Deposit)) {
                    holder.priceText.setText("定金：" + item.Deposit + "元");
                }
                break;
            case DepositOnly:
                if (StringUtil.isNotEmpty(item.Deposit)) {
                    holder.priceText.setText("定金：" + item.Deposit + "元");
                }
                break;
            case PriceQi:
                if (StringUtil.isNotEmpty(item.Price))
                    holder.priceText.setText("￥" + item.Price + "元");
                break;
            case PriceOnly:
                if (StringUtil.isNotEmpty(item.Price))
                    holder.priceText.setText("￥" + item.Price + "元");
                break;
            case PriceCi:
                if (StringUtil.isNotEmpty(item.Price))
                    holder.priceText.setText("￥" + item.Price + "元");
                break;
            case PricePayment:
                if (StringUtil.isNotEmpty(item.FinalPrice)) {
                    holder.priceText.setText("￥" + item.FinalPrice + "元");
                }
                break;
            case Full_pay:
                if (StringUtil.isNotEmpty(item.FinalPrice) && StringUtil.isNotEmpty(item.Deposit)) {
                    // BigDecimal addition avoids floating-point rounding: "0.1" plus "0.2" shows
                    // "￥0.3元".
                    BigDecimal allMoney = new BigDecimal(item.Deposit).add(new BigDecimal(item.FinalPrice));
                    holder.priceText.setText("￥" + allMoney + "元");
                }
                break;
            default:
                if (StringUtil.isNotEmpty(item.Price))
                    holder.priceText.setText("￥" + item.Price + "元");
                break;
        }

        // set describeLines
        switch (describeLines)
        {
            case DescribeTwoLine:
                // Only two and three lines are applied; other values leave the limit unchanged.
                holder.descriptionText.setMaxLines(2);
                break;
            case DescribeThreeLine:
                holder.descriptionText.setMaxLines(3);
                break;
            case DescribeDefault:
            default:
                break;
        }

        // set name
        if (StringUtil.isNotEmpty(item.Name)) {
            holder.titleText.setText(item.Name);
        }

        //  set describe
        if (StringUtil.isNotEmpty(item.ProductDetail)) {
            holder.descriptionText.setText(item.ProductDetail);
        }

    }

}

package com.evravex.manager.activity.core;

import android.content.Context;
import android.view.View;

import com.evravex.manager.activity.core.impl.GoodsViewRenderer;
import com.evravex.manager.adapter.CMYGoodsAdapter;
import com.evravex.manager.response.goods.CMYGoods;

/**
 * 商品信息操作接口。
 *
 * <p>该接口用于绑定商品数据到列表项视图或指定视图。
 */
public interface GoodsOperations {

    /**
     * 绑定商品信息到列表项视图。
     *
     * @param context 上下文
     * @param holder 商品视图持有者
     * @param item 商品信息
     * @param mode 价格展示模式
     * @param lines 描述行数策略
     */
    void bindGoods(Context context, CMYGoodsAdapter.GoodsViewHolder holder, CMYGoods item, GoodsViewRenderer.PriceDisplayMode mode, GoodsViewRenderer.DescribeLines lines);

    /**
     * 绑定商品信息到指定视图。
     *
     * @param itemView 商品项视图
     * @param item 商品信息
     * @param mode 价格展示模式
     * @param lines 描述行数策略
     */
    void bindGoodsView(View itemView, CMYGoods item, GoodsViewRenderer.PriceDisplayMode mode, GoodsViewRenderer.DescribeLines lines);

    /**
     * 绑定商品信息到指定视图，并显式传入上下文。
     *
     * @param itemView 商品项视图
     * @param item 商品信息
     * @param mode 价格展示模式
     * @param lines 描述行数策略
     * @param context 上下文
     */
    void bindGoodsViewWithContext(View itemView, CMYGoods item, GoodsViewRenderer.PriceDisplayMode mode, GoodsViewRenderer.DescribeLines lines, final Context context);
}

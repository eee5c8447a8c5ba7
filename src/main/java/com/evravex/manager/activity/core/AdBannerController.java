package com.evravex.manager.activity.core;

import android.view.View;

import com.evravex.common.json.JsonArray;

/**
 * 广告轮播组件行为接口。
 *
 * <p>该接口用于描述广告信息的关联与展示逻辑。
 *
 * @see com.evravex.manager.activity.core.impl.CMYAdManager 广告管理器实现
 */
public interface AdBannerController {

    /**
     * 将当前组件关联到指定视图及小圆点位置。
     *
     * @param rootView 广告布局的根视图
     * @param position 小圆点的位置
     */
    void attach(View rootView, int position);

    /**
     * 设置广告数据并更新视图。
     *
     * @param datas 广告数据集合
     */
    void setAds(JsonArray datas);

}

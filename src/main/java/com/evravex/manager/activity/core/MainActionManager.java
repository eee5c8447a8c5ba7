package com.evravex.manager.activity.core;

/**
 * 主界面状态变更接口。
 */
public interface MainActionManager {

    /**
     * 账户变更时回调。
     */
    void onAccountChanged();

    /**
     * 车辆变更时回调。
     */
    void onCarChanged();

    /**
     * 城市变更时回调。
     */
    void onCityChanged();

    /**
     * 侧滑菜单状态变化时回调。
     */
    void onSlideChange();

    /**
     * 获取当前索引位置。
     *
     * @return 索引
     */
    int getCurrentIndex();

    /**
     * 卡片变更时回调。
     */
    void onCardChanged();

    /**
     * 获取侧滑菜单当前打开状态。
     *
     * @return true 表示侧滑菜单处于打开状态
     */
    boolean isSlideOpen();
}

package com.evravex.manager.activity.core;

import android.content.Context;
import android.view.View;

import com.evravex.manager.response.car.CMYCarArchives;

/**
 * 当前车辆管理接口。
 *
 * <p>该接口用于维护当前选中车辆的档案信息，以及在不同场景中绑定车辆卡片视图。
 *
 * @see com.evravex.manager.activity.core.impl.CarManagerImpl 当前车辆管理器实现
 */
public interface CarManager {

    /**
     * 获取当前选中车辆的档案详情。
     *
     * @return 当前车辆档案，如无则返回默认空对象
     */
    CMYCarArchives getCurrentCar();

    /**
     * 设置当前选中车辆。
     *
     * @param car 车辆档案
     */
    void setCurrentCar(CMYCarArchives car);

    /**
     * 重新从本地缓存中加载当前车辆信息。
     */
    void reloadCurrentCar();

    /**
     * 使用当前车辆绑定车辆卡片及点击监听。
     *
     * @param holder 上下文
     * @param view 车辆卡片所在视图
     * @param mOnClickListener 点击监听器
     */
    void bindCarCardListener(Context holder, View view, View.OnClickListener mOnClickListener);

    /**
     * 使用指定车辆档案绑定车辆卡片。
     *
     * @param holder 上下文
     * @param view 车辆卡片所在视图
     * @param mOnClickListener 点击监听器
     * @param archives 车辆档案
     */
    void bindCarCardWithArchives(Context holder, View view, View.OnClickListener mOnClickListener, CMYCarArchives archives);

    /**
     * 使用当前车辆信息绑定车辆卡片，并设置文字颜色。
     *
     * @param context 上下文
     * @param view 车辆卡片所在视图
     * @param bgId 文字颜色资源 id
     */
    void bindCarCardColor(Context context, View view, int bgId);

    /**
     * 绑定车辆卡片（使用当前车辆信息）。
     *
     * @param context 上下文
     * @param view 车辆卡片所在视图
     */
    void bindCarCard(Context context, View view);


    /*
     * Names the screens use. getCarArchives/getCarInfo/getDefaultCar = getCurrentCar;
     * setCarArchives/save = setCurrentCar; reloadAndGetCurrentCar reloads and returns the current car;
     * bindCarView = bindCarCardListener; the four-argument binders = bindCarCardWithArchives;
     * refreshCarStatus/bindDefaultCar = bindCarCard; saveCarArchives = reloadCurrentCar.
     */
    CMYCarArchives getCarArchives();

    CMYCarArchives getCarInfo();

    CMYCarArchives getDefaultCar();

    void setCarArchives(CMYCarArchives car);

    void save(CMYCarArchives car);

    CMYCarArchives reloadAndGetCurrentCar();

    void saveCarArchives();

    void bindCarView(Context holder, View view, View.OnClickListener mOnClickListener);

    void bindCar(Context holder, View view, View.OnClickListener mOnClickListener, CMYCarArchives archives);

    void bindSelectedCar(Context holder, View view, View.OnClickListener mOnClickListener, CMYCarArchives archives);

    void refreshCarView(Context holder, View view, View.OnClickListener mOnClickListener, CMYCarArchives archives);

    void setDefaultCar(Context holder, View view, View.OnClickListener mOnClickListener, CMYCarArchives archives);

    void showCarInfo(Context holder, View view, View.OnClickListener mOnClickListener, CMYCarArchives archives);

    void refreshCarStatus(Context context, View view);

    void bindDefaultCar(Context context, View view);
}

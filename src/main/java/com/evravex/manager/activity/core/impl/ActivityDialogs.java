/*
 * Builds and shows the screen popups behind the DialogFactory methods. The info and app dialogs
 * are built by their own classes and shown only while StatisticsManager reports the calling
 * activity as open; otherwise the method returns null. The picture, example and province dialogs
 * inflate a layout and wire a close action, then pass it to createDialog (screen-wide,
 * content-high window) or createFullDialog (full screen). The dialog built last is kept in a field
 * so the layout's own click handler can close it.
 */
package com.evravex.manager.activity.core.impl;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evravex.common.dialog.CMYDialog;
import com.evravex.manager.R;
import com.evravex.manager.activity.core.DialogFactory;
import com.evravex.manager.adapter.car.CMYCarNumAddAdapter;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.pop.CMYAppDialog;
import com.evravex.manager.utils.ManagerBase;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面弹窗管理器。
 *
 * <p>该类基于 {@link com.evravex.manager.activity.core.DialogFactory} 接口，
 * 负责创建页面弹出层，包括常规对话框、提示框、全屏展示框等样式，
 * 并负责布局拼装、窗口属性设置与展示控制。
 *
 * @see com.evravex.manager.activity.core.DialogFactory 弹窗管理接口
 */
public class ActivityDialogs implements DialogFactory {

    public enum ActionType {
        DOLOGIN, // 登录动作
        DOLOGOUT, // 登出动作
        ADDCAR, // 添加车辆
        DELCAR, // 删除车辆
        DEFAULTCAR, // 更改默认车辆
        CONFIRMDIAL, // 确认拨号
        DOUPDATE, // 更新APP
        CONFIRMPAY, // 确认支付
        CITYDIFFER, // 位置不同
        CACHECLEAN, // 清除缓存
        BESPEAKINFO, // 预约信息
        TO_BESPEAKINFO, // 跳转到预约信息详情
        FORCEEXIT, // 强制退出
        INSTALLUNIONPAY, // 安装银联控件
        TO_ORDERLIST, // 跳转订单列表
        TO_MY_STORE, // 跳转我的店铺
        CAR_ADD, // 添加车辆
        CAR_DELETE, // 删除车辆
        CAR_MOD, // 修改车辆
        NO_CAR_CONFIG, // 没有设置车辆的弹窗
        CAMERA, // 调用相机
        SHOWLMK,
        TIP, // 提示用户信息
        CANCLE_SAVE_CAR, //提示用户取消没有保存的车辆
    }

    /**
     * Holds the picker shown last by showProvinceDialog so that a grid tap can close it; each call
     * replaces it.
     */
    private Dialog provinceDialog = null;
    /**
     * Shared by showVinDialog and showExampleDialog; each call overwrites it, so a close tap in
     * either layout cancels whichever of the two was created most recently.
     */
    private Dialog infoDialog = null;
    private Dialog dialog = null;


    /**
     * Creates the dialog before the check. It shows the dialog, fills it with info and attaches
     * the callback only when the activity, looked up by its class name, is open. When it is not,
     * nothing is shown and the caller gets null, so callers must check the result.
     */
    @Override
    public CMYDialog showInfoDialog(Context activity, final CMYDialog.DialogCallback infoDialogSelectCallBack, final Object info) {
        CMYDialog cmyDialog = new CMYDialog(activity);
        if (StatisticsManager.getInstance().isActivityOpen(activity.getClass().getName())) {
            cmyDialog.show();
            cmyDialog.initDialog(info);
            cmyDialog.onSelectBtn(infoDialogSelectCallBack);
            return cmyDialog;
        }
        return null;
    }

    /**
     * Unlike showInfoDialog, the content and image id go into the constructor, so only the
     * listener is attached after show. The same open-activity check decides between returning the
     * shown dialog and returning null.
     */
    @Override
    public CMYAppDialog showAppDialog(Context activity, final CMYAppDialog.ConfirmListener confirmListener, final Object info, int resId) {
        CMYAppDialog cmyDialog = new CMYAppDialog(activity, info, resId);
        if (StatisticsManager.getInstance().isActivityOpen(activity.getClass().getName())) {
            cmyDialog.show();
            cmyDialog.onSelectBtn(confirmListener);
            return cmyDialog;
        }
        return null;
    }

    /**
     * Shows a full-screen picture chosen by type and closes it when the layout_shownum area is
     * tapped. The dialog is stored in infoDialog, which the tap handler reads when it runs.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void showVinDialog(Context activity, int type) {
        View confirmView = LayoutInflater.from(activity).inflate(R.layout.layout_show_vin,null);
        final ImageView showImg = (ImageView) confirmView.findViewById(R.id.show_img);
        ((RelativeLayout) confirmView.findViewById(R.id.layout_shownum)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Null until a dialog has been stored; cancel notifies any cancel listener and
                // dismisses the window.
                if (infoDialog != null) {
                    infoDialog.cancel();
                    infoDialog.dismiss();
                }
            }
        });
        // Types 1, 3, 4 and 5 each pick their own drawable, and any other value, 2 or 0 included,
        // falls to new_img_vin; for example type 4 shows driving_licence.
        if(type == 1){
            showImg.setBackgroundResource(R.drawable.new_img_cjh);
        }else if(type == 3){
			showImg.setBackgroundResource(R.drawable.img_drivingcard);
		}else if(type == 4){
			showImg.setBackgroundResource(R.drawable.driving_licence);
		}else if(type == 5){
			showImg.setBackgroundResource(R.drawable.vehicle_license);
		}else{
            showImg.setBackgroundResource(R.drawable.new_img_vin);
        }
        infoDialog = createFullDialog(activity, confirmView);
        VdsAgent.showDialog(infoDialog);
    }

    @Override
    public void showProvinceDialog(final Context activity, final Button selView) {
        // The picker entries come from one comma-separated string resource. An entry list such as
        // A,B,C gives three cells in that order, and tapping position 1 puts B on selView.
        String cityStr = StringFormatUtils.getStringById(activity, R.string.dtd_str_getaddress);
        View confirmView = LayoutInflater.from(activity).inflate(R.layout.layout_short_province, null);
        GridView gridView = (GridView) confirmView.findViewById(R.id.caradd_gridview);
        final List<String> list = new ArrayList<String>();
        String[] cityArray = cityStr.split(",");
        for (int i = 0; i < cityArray.length; i++) {
            list.add(cityArray[i]);
        }
        final CMYCarNumAddAdapter adapter = new CMYCarNumAddAdapter(activity, list);
        gridView.setAdapter(adapter);
        // A cache color hint of 0 (transparent) keeps the grid from drawing an opaque background
        // while it scrolls.
        gridView.setCacheColorHint(0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Closes the picker, then copies the tapped entry from the same list the adapter
                // was built with into the button.
                if (provinceDialog != null) {
                    provinceDialog.cancel();
                    provinceDialog.dismiss();
                }
                selView.setText(list.get(position));
			}
		});
        provinceDialog = createDialog(activity, confirmView);
        VdsAgent.showDialog(provinceDialog);
    }

    @Override
    public void showExampleDialog(final Context activity) {
        // Inflates the input example layout, whose bottom button closes the dialog through
        // infoDialog.
        View confirmView = LayoutInflater.from(activity).inflate(R.layout.activity_data_input_example, null);
        Button closeBtn = (Button) confirmView.findViewById(R.id.bottom_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (infoDialog != null) {
                    infoDialog.cancel();
                    infoDialog.dismiss();
                }
            }
        });
        infoDialog = createDialog(activity, confirmView);
        VdsAgent.showDialog(infoDialog);
    }

    /**
     * Builder for the screen-wide dialogs. The content is as wide as the window and as tall as it
     * needs, x is 0 and y comes from ManagerBase.getWindowOffsetY(). onWindowAttributesChanged
     * applies the edited attributes, and touching outside cancels the dialog.
     */
    private Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ManagerBase.getWindowOffsetY();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Full-screen builder: the content matches the window in both directions and no offset is
     * applied. Like createDialog, it uses the transparent frame style and the menu animation, and
     * it cancels on an outside touch.
     */
    private Dialog createFullDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public void showDialog(Context activity, int type) {
        showVinDialog(activity, type);
    }

    @Override
    public void showInputDialog(Context activity) {
        showExampleDialog(activity);
    }
}

/*
 * Validates login input and stops at the first failed check, showing a toast and returning false.
 * When every check passes, it builds the request object, passes it to the inherited sendRequest
 * and returns true. True only means the request was queued; the server's reply reaches the
 * presenter later through onResult.
 */
package com.evravex.manager.mvp.login.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.mvp.base.BaseHttpRequest;
import com.evravex.manager.mvp.login.model.response.LoginCodeResponse;
import com.evravex.manager.mvp.login.model.response.LoginDataResponse;
import com.evravex.manager.mvp.login.presenter.LoginPresenter;
import com.evravex.manager.request.CMYLoginRequest;
import com.evravex.manager.request.CMYVerifycodeRequest;
import com.evravex.manager.utils.AppInfoUtils;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.SafeIntUtils;

/**
 * 登录M层实现类.
 */
public class LoginModelImpl extends BaseHttpRequest implements LoginModel {
    /**
     * 上下文变量
     */
    private Context context;

    public LoginModelImpl(Handler handler, Context context, LoginPresenter view) {
        super(view);
        this.context = context;

    }

    @Override
    public boolean requestVerifyCode(String phoneNumber) {
        boolean bflag = false;
        // Checks run in order, so an empty phone shows only the empty-phone toast and never the
        // format toast.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastManager.getInstance().show(R.string.cmy_str_login_hind_phone);
        } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
            ToastManager.getInstance().show(R.string.cmy_str_login_Toast_phone);
        } else {
            /*发送Http请求*/
            sendRequest("v4/login/get-verify-code", new CMYVerifycodeRequest(phoneNumber), LoginCodeResponse.class);
            bflag = true;
        }
        return bflag;
    }

    @Override
    public boolean login(String phoneNumber, String verifyCode) {
        boolean bflag = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastManager.getInstance().show(R.string.cmy_str_login_hind_phone);
        } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
            ToastManager.getInstance().show(R.string.cmy_str_login_Toast_phone);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastManager.getInstance().show(R.string.cmy_str_Register_hind_verification);
        } else {
            // Missing push ids fall back to empty strings, so login still proceeds if none were
            // ever stored.
            String push_user_id = CMYApplication.getInstance().getPreference().getString("push_user_id", "");
            String push_channel_id = CMYApplication.getInstance().getPreference().getString("push_channel_id", "");
            String appInfo = AppInfoUtils.getAppInfo(context);
            String deviceId = AppUtils.getDeviceId(context);
            // Device and app details plus the SafeIntUtils value travel with the phone and code in
            // one CMYLoginRequest.
            String safeValue = SafeIntUtils.getSafeValue();

            /*发送登录信息*/
            CMYLoginRequest request = new CMYLoginRequest(push_user_id, push_channel_id, appInfo, phoneNumber, verifyCode, deviceId, safeValue);
            sendRequest("v4/login/do-login", request, LoginDataResponse.class);

            bflag = true;
        }
        return bflag;
    }
}

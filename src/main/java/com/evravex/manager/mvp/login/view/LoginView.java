/*
 * Screen operations the login presenter calls: reading and filling the phone and code inputs,
 * controlling the progress dialog, showing other users, and reporting request results.
 */
package com.evravex.manager.mvp.login.view;

import com.evravex.manager.mvp.login.model.response.LoginDataResponse;

/**
 * 登录V成接口.
 */
public interface LoginView {

    /**
     * Receives the server's msg text together with false.
     */
    void invokeAfterBusiness(String result, boolean flag);

    void invokeAfterBusiness(LoginDataResponse response, boolean flag);
    /**
     * 获取验证码之后的操作
     */
    void invokeAfterGetNetCode();

    String getPhoneNumber();

    String getPhoneCode();

    /**
     * 设置验证码
     *
     * @param code 验证码
     */
    void setPhoneCode(String code);


    /**
     * 更多用户
     */
    void showMoreUser();

    void startProgressDialog();

    void stopProgressDialog();

}

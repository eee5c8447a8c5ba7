/*
 * Verify-code reply; the presenter copies verifyCode into the code input field.
 */
package com.evravex.manager.mvp.login.model.response;

import com.evravex.manager.response.BaseResponse;

/**
 * 获取验证码返回对象.
 */
public class LoginCodeResponse extends BaseResponse {

    public String verifyCode;
}

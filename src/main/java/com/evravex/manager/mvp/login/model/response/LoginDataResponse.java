/*
 * Login reply data; the presenter passes the whole object to LoginView.invokeAfterBusiness with
 * true.
 */
package com.evravex.manager.mvp.login.model.response;

import com.evravex.manager.response.BaseResponse;

/**
 * 登录返回对象.
 */
public class LoginDataResponse extends BaseResponse {

    public String Token;

    public String MemberID;

    public String Instime;

    public String ExistDefaultCarModel;

}

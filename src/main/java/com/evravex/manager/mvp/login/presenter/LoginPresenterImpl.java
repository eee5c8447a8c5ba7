/*
 * Connects a LoginView to a LoginModelImpl that receives this presenter as its callback. User
 * actions read the phone and code from the view and call the model. The model's reply arrives
 * later in onResult, which is posted to the supplied Handler so that view updates run on that
 * Handler's thread.
 */
package com.evravex.manager.mvp.login.presenter;

import android.content.Context;
import android.os.Handler;

import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.mvp.login.model.LoginModel;
import com.evravex.manager.mvp.login.model.LoginModelImpl;
import com.evravex.manager.mvp.login.model.response.LoginCodeResponse;
import com.evravex.manager.mvp.login.model.response.LoginDataResponse;
import com.evravex.manager.mvp.login.view.LoginView;

/**
 * 登录P层实现类.
 */
public class LoginPresenterImpl implements LoginPresenter {
    /**
     * 登录V层接口
     *
     * @see LoginView
     */
    private LoginView view;
    /**
     * 登录Model层接口
     *
     * @see LoginModel
     */
    private LoginModel model;

    private Context context;

    private Handler handler;

    public LoginPresenterImpl(LoginView view, Context context, Handler handler) {
        this.view = view;
        this.context = context;
        this.handler = handler;
        model = new LoginModelImpl(handler, context, this);
    }

    /**
     * 显示进度条.
     */
    public void showProgress() {
        view.startProgressDialog();
    }

    /**
     * 隐藏进度条.
     */
    @Override
    public void hideProgress() {
        view.stopProgressDialog();
    }


    @Override
    public void requestVerifyCode() {
        String phone = view.getPhoneNumber();
        /*调用M层方法*/
        if (model.requestVerifyCode(phone)) {
            // This runs only when the request was queued; the reply later refills this field with
            // the returned code.
            view.setPhoneCode(""); //清空输入框
        }
    }

    @Override
    public void login() {
        String phone = view.getPhoneNumber();
        String verifyCode = view.getPhoneCode();
        /*调用M层方法*/
        if (model.login(phone, verifyCode)) {
            // Progress is shown only if validation passed; BaseHttpRequest hides it on HTTP errors
            // and exceptions.
            showProgress();
        }
    }

    /**
     * 切换用户
     */
    @Override
    public void onMoreUserClick() {
        view.showMoreUser();
    }


    /**
     * 网络请求返回.
     *
     * @param result the result
     * @param bflag  the bflag
     */
    @Override
    public void onResult(final Object result, final boolean bflag) {
        // The caller is the request runnable on a pool thread, so all view work is posted to the
        // Handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bflag) {
                        // The reply type picks the branch; a successful result of any other type
                        // is ignored.
                        if (result instanceof LoginCodeResponse) {
                            String verifyCode = ((LoginCodeResponse) result).verifyCode;
                            view.setPhoneCode(verifyCode);
                            view.invokeAfterGetNetCode();

                        } else if (result instanceof LoginDataResponse) {
                            LoginDataResponse response = (LoginDataResponse) result;

                            view.invokeAfterBusiness(response, true);
                        }

                    } else {
                        // On failure, result is the server's msg string and is passed on as text.
                        view.invokeAfterBusiness(result.toString(), false);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the view callbacks end in hidden progress and a
                    // server-error toast.
                    e.printStackTrace();
                    hideProgress();
                    ToastManager.getInstance().show(R.string.cmy_str_server_error);
                }
            }
        });
    }

}

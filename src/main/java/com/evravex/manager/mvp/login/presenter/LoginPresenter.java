/*
 * Presenter contract; BaseHttpRequest calls onResult and hideProgress from its pool-thread
 * runnable.
 */
package com.evravex.manager.mvp.login.presenter;

public interface LoginPresenter {
    void requestVerifyCode();

    void onResult(Object result, boolean bflag);

    void login();

    void onMoreUserClick();

    void hideProgress();
}

/*
 * Runs one HTTP call on the ThreadPoolManager pool and reports the outcome to a LoginPresenter.
 * sendRequest stores the url, request and response class in fields and queues requestRunnable,
 * which reads those fields when it runs. A successful reply is unwrapped as a JSON envelope: a
 * negative flag sends the msg text with false; otherwise the data object, or the whole body if
 * there is none, is converted to the stored class and sent with true. HTTP failures and exceptions
 * hide the progress and show a toast instead.
 */
package com.evravex.manager.mvp.base;

import okhttp3.Response;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.ThreadPoolManager;
import com.evravex.manager.mvp.login.presenter.LoginPresenter;

/**
 * Http请求封装类.
 */
public class BaseHttpRequest {
    /**
     * 数据请求协议请求接口地址
     */
    private String url;
    /**
     * 请求参数
     */
    private CommonBaseRequest request;
    /**
     * 请求返回类型
     */
    private Class<?> responseType;
    /**
     * 请求运行类
     */
    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Response response = CMYApplication.getInstance().getOkHttpManager().execute(url, request);
                // 请求成功时读取返回内容
                if (response.isSuccessful()) {
                    String jsonStr = response.body().string();
                    JsonObjectWrapper wrapper = new JsonObjectWrapper(jsonStr);
                    // Example: a body with flag -1 and a msg field reaches onResult as that msg
                    // text with false.
                    if (wrapper.optInt("flag") < 0) {
                        view.onResult(wrapper.optString("msg"), false);
                    } else {
                        if (wrapper.has("data")) {
                            JsonObjectWrapper dataObj = wrapper.optObject("data");

                            view.onResult(JsonUtils.fromJson(dataObj.toString(), responseType), true);
                        } else {
                            view.onResult(JsonUtils.fromJson(wrapper.toString(), responseType), true);
                        }
                    }

                } else {
                    // A non-2xx status never reaches onResult, so the retry toast is the only
                    // feedback.
                    view.hideProgress();
                    ToastManager.getInstance().show(R.string.cmy_str_retry);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.hideProgress();
                ToastManager.getInstance().show(R.string.cmy_str_server_error);
            }
        }

    };
    /**
     * 登录P层接口
     *
     * @see LoginPresenter
     */
    protected LoginPresenter view;

    public BaseHttpRequest(LoginPresenter view) {
        this.view = view;
    }

    /**
     * 统一发送http请求方法.
     *
     * @param url    接口地址
     * @param request  请求参数
     * @param cls   返回对象类型
     */
    protected void sendRequest(String url, CommonBaseRequest request, Class<?> cls) {
        this.url = url;
        this.request = request;
        responseType = cls;
        ThreadPoolManager.getInstance().execute(requestRunnable);
    }
}

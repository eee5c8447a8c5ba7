/*
 * Base class for the app's fragments: it tracks whether the fragment is attached and registers it
 * with StatisticsManager between onAttach and onDetach. It gives subclasses helpers for progress
 * dialogs, toasts, confirmation dialogs, login, phone calls and an image viewer. ApiClient answers
 * arrive through responseHandler, which closes the progress dialog before passing a result or
 * failure to the overridable handleResponse or handleFailure. When setOranizePage has named the
 * page, onDestroy reports how long it was shown.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.http.ApiClient;

import com.evravex.common.activity.LXFragment;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.controller.ui.DialogActionHandler;
import com.evravex.manager.utils.AppUtilsExt;
import com.evravex.manager.utils.PermissionUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evravex.common.activity.ImagePagerActivity;

public abstract class CMYFragment extends LXFragment {

    /** Hands the answers of ApiClient requests to handleResponse, and their failures to a toast and handleFailure. */
    protected final ApiClient.ResponseHandler responseHandler = new ApiClient.ResponseHandler() {
        @Override
        public void handleResponse(JsonObjectWrapper response) {
            stopProgressDialog();
            CMYFragment.this.handleResponse(response);
        }

        @Override
        public void handleFailure(String message) {
            stopProgressDialog();
            showToast(message);
            CMYFragment.this.handleFailure(message);
        }
    };

    /** The answer of an ApiClient request sent with responseHandler. */
    public void handleResponse(JsonObjectWrapper response) {
    }

    /** A refused or failed ApiClient request sent with responseHandler, after its message is shown. */
    public void handleFailure(String message) {
    }


    private String mOrganizeName;
    /**
     * Set in onAttach and cleared in onDetach; launchLogin reads it so no login screen is started
     * from a detached fragment.
     */
    private boolean isAttached = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
        // Registered so other fragments can look it up, as CMYMineFragment does for
        // CMYCardFragment; onDetach removes it again.
        StatisticsManager.getInstance().addFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
        StatisticsManager.getInstance().removeFragment(this);
    }


    /**
     * Looks the view up inside rootView; the return type is inferred from the caller's variable,
     * so call sites need no cast.
     */
    public <V extends View> V getElemetView(int rId) {
        return ProgressDialogUtil.findView(rootView, rId);
    }

    @Override
    public void startProgressDialog() {
        ProgressDialogUtil.showProgress2(mContext);
    }

    @Override
    public void stopProgressDialog() {
        ProgressDialogUtil.dismissProgress2();
    }


    protected void showEmptyIntentError() {
        showToast(R.string.cmy_str_try_again);
        launchBack();
    }

    protected void showDialogToast(String message) {
        DialogActionHandler.getInstance(mContext).showAppDialog(message, -1);
    }

    protected void launchConfirmDialog(ActivityDialogs.ActionType actionType, Object data, String[] params) {
        DialogActionHandler.getInstance(mContext).showDialog(actionType, data, params);
    }

    protected void launchLogin() {

        // the login screen is only started while the fragment is attached
        if(!isAttached){
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, CMYLoginActivity.class);
        // Request code 98 is the code CMYMineFragment.onActivityResult refreshes on.
        startNewActivityForResult(intent, 98, true);
    }

    protected void launchTel(String tel) {
        // Without the call permission only a toast is shown and no dialog opens.
        if (!PermissionUtils.hasPermission(mContext, "android.permission.CALL_PHONE")) {
            showToast(R.string.dtd_str_open_tell_permission);
            return;
        }
        // An empty number falls back to the service number from resources; onClick passes "" to
        // get it.
        if (StringFormatUtils.isEmptyList(tel)) {
            tel = getResources().getString(R.string.cmy_str_service_number);
        }
        String[] params = {tel};
        // The dialog text is a fixed prefix followed by the number, and the bare number goes in
        // params for the confirm action.
        launchConfirmDialog(ActivityDialogs.ActionType.CONFIRMDIAL, "确认拨打" + tel, params);
    }

    public void imageBrower(int position, String[] urls) {

        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // The viewer receives the whole URL array plus the index to open first.
        intent.putExtra("key_intent_url", urls);
        intent.putExtra("key_intent_position", position);
        startActivity(intent);
        AppUtilsExt.applyActivityTransition(mContext);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the shared handling runs.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {

            case R.id.call_manager:
                PageAnalytics.recordContextEvent(mContext, "click_dianhua");
                addOranizeEvent("call-event");
                launchTel("");
                break;

            case R.id.car_layout:
                // The car store opens only for a logged-in account; otherwise the login screen is
                // started instead.
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CMYCarStoreActivity.class);
                    startNewActivityForResult(intent, 98, true);
                } else {
                    launchLogin();
                }
                break;
        }
    }

    protected void setOranizePage(String organizeName) {
        mOrganizeName = organizeName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopProgressDialog();
        if (!TextUtils.isEmpty(mOrganizeName)) {
            // Duration is now minus PageAnalytics.sessionResumeTime. For example, a resume at
            // 10000 ms and a destroy at 13500 ms give "3500", which is sent along with the resume
            // time.
            String timespan = String.valueOf(System.currentTimeMillis() - PageAnalytics.sessionResumeTime);
            StatisticsManager.getInstance().addPage(mOrganizeName, timespan, PageAnalytics.sessionResumeTime);
        }
    }

    protected void addOranizeEvent(String eventId){
        StatisticsManager.getInstance().recordEvent(eventId);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CMYApplication.getInstance().getImageLoaderManager().clearImageCache();
    }
}

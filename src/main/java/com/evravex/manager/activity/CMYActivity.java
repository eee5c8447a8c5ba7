/*
 * Base activity for the app's screens. It routes ApiClient answers through one shared handler that
 * closes the progress dialog before any subclass hook runs. Each instance is registered with
 * StatisticsManager from onCreate until onDestroy, and launchBack uses that registry to either
 * finish just this screen or bring up CMYMainActivity. It also offers helpers to open login, the
 * main screen, a confirmed phone call, a web page and an image pager. A subclass that names its
 * page with setOranizePage gets its open time reported when onDestroy runs.
 */
package com.evravex.manager.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.http.ApiClient;

import com.evravex.common.activity.LXActivity;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.controller.ui.DialogActionHandler;
import com.evravex.manager.utils.AppUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evravex.common.activity.ImagePagerActivity;

public abstract class CMYActivity extends LXActivity {

    /** Hands the answers of ApiClient requests to handleResponse, and their failures to a toast and handleFailure. */
    protected final ApiClient.ResponseHandler responseHandler = new ApiClient.ResponseHandler() {
        @Override
        public void handleResponse(JsonObjectWrapper response) {
            // Closed before the subclass hook runs, so the dialog is gone even if the hook throws.
            stopProgressDialog();
            CMYActivity.this.handleResponse(response);
        }

        @Override
        public void handleFailure(String message) {
            stopProgressDialog();
            // The toast is shown here, so a subclass's handleFailure need not show the message
            // again.
            showToast(message);
            CMYActivity.this.handleFailure(message);
        }
    };

    /** The answer of an ApiClient request sent with responseHandler. */
    public void handleResponse(JsonObjectWrapper response) {
    }

    /** A refused or failed ApiClient request sent with responseHandler, after its message is shown. */
    public void handleFailure(String message) {
    }



    /**
     * Optional page id; when it is empty, onDestroy reports a plain page entry instead of a detail
     * entry.
     */
    private String mOrganizedId;
    /**
     * 页面名称
     */
    private String mOrganizeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; launchBack asks this same registry whether the
        // main screen is open.
        StatisticsManager.getInstance().addActivity(this);
    }

    protected <V extends View> V getElemetView(int id) {
        // Searches the whole window's view tree from the decor view, not only the content layout.
        return ProgressDialogUtil.findView(getWindow().getDecorView(), id);
    }

    @Override
    public void startProgressDialog() {
        ProgressDialogUtil.showProgress2(mContext);
    }

    @Override
    public void stopProgressDialog() {
        ProgressDialogUtil.dismissProgress2();
    }

    /**
     * For a screen that got an unusable Intent: it asks the user to try again and leaves through
     * launchBack.
     */
    protected void showEmptyIntentError() {
        showToast(R.string.cmy_str_try_again);
        launchBack();
    }

    protected void showDialogToast(Object content) {
        DialogActionHandler.getInstance(this).showAppDialog(content,
                -1);

    }

    protected void launchLogin() {
        Intent loginIntent = new Intent(getApplicationContext(), CMYLoginActivity.class);
        // Started for a result with request code 98, which a result handler must match to spot the
        // return from login.
        startNewActivityForResult(loginIntent, 98, true);
    }

    protected void launchMain() {
        Intent intent = new Intent(this, CMYMainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing main screen forward and closes the
        // screens above it instead of stacking a new one; key_intent_type is set to 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_intent_type", 0);
        startActivity(intent);
    }

    protected void launchTel(String phone) {
        // Without CALL_PHONE the user only gets a toast, and no dialog is shown.
        if (!AppUtils.hasPermission(getApplicationContext(),Manifest.permission.CALL_PHONE)){
            showToast(R.string.dtd_str_open_tell_permission);
            return;
        }
        // If isNullString accepts phone, the service number from resources is used instead;
        // onClick relies on this by passing an empty string.
        if (isNullString(phone)) {
            phone = getResources().getString(R.string.cmy_str_service_number);
        }
        String[] tel = {phone};
        // The number goes to the CONFIRMDIAL dialog as a one-element array, and the prompt text
        // includes it.
        launchConfirmDialog(ActivityDialogs.ActionType.CONFIRMDIAL,"确认拨打"+phone,tel);
    }

    protected void launchWebView(Intent intent) {
        intent.setClass(getApplicationContext(), CMYWebActivity.class);
        startNewActivity(intent);
    }

    protected void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("key_intent_url", urls);
        intent.putExtra("key_intent_position", position);
        startActivity(intent);
        setAnimRightToLeft();
    }

    protected void launchConfirmDialog(ActivityDialogs.ActionType type, Object content, String[] value) {
        DialogActionHandler.getInstance(mContext).showDialog(
                type, content, value);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.call_manager:
                PageAnalytics.recordContextEvent(mContext,
			        "click_dianhua"
                    );
                addOranizeEvent("call-event");
                // Any exception while starting the call sends the user to this app's page in
                // system settings.
                try {
                    launchTel("");
                } catch (Exception e) {
                    Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }
                break;
            case R.id.close:
                PageAnalytics.recordContextEvent(mContext,"click_pop_close");
                // RESULT_OK is set before finish so the calling screen receives it.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    // make sure we can hold back event
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default finish never runs and launchBack decides
        // what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void launchBack() {
        super.launchBack();
        // Placed after super.launchBack so the animation applies to that transition.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_in);

        boolean isMainActivity =
            StatisticsManager.getInstance().isActivityOpen(CMYMainActivity.class.getName());
        // If the main screen is still open, only this activity is finished by class name;
        // otherwise the main screen is started in its place.
        if (isMainActivity) {
            stopProgressDialog();
            String activityName = getClass().getName();
            StatisticsManager.getInstance().finishActivity(activityName);
        } else {
            launchMain();
        }


    }

    /**
     * 设置页面名称
     * 
     * @param name
     */
    protected void setOranizePage(String name) {
        mOrganizeName = name;
    }

    /**
     * Also sets the id that makes onDestroy send page detail instead of a plain page entry.
     */
    protected void setOranizePage(String name, String organizedId) {
        mOrganizeName = name;
        mOrganizedId = organizedId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressDialog();
        // Only named pages are timed. The duration is in milliseconds since
        // PageAnalytics.pageResumeTime, e.g. resume at 10000 and destroy at 13500 gives "3500".
        if (!TextUtils.isEmpty(mOrganizeName)) {
            String duration = String.valueOf((System.currentTimeMillis() - PageAnalytics.pageResumeTime));
            if (TextUtils.isEmpty(mOrganizedId)) {
                StatisticsManager.getInstance().addPage(mOrganizeName, duration, PageAnalytics.pageResumeTime);
            } else {
                StatisticsManager.getInstance().addPageDetail(mOrganizeName, duration, PageAnalytics.pageResumeTime, mOrganizedId);
            }
        }
        StatisticsManager.getInstance().removeActivity(this);
    }

    /**
     * Event without extra info, recorded through recordEvent; the overload below sends its info
     * through addEvent.
     */
    protected void addOranizeEvent(String eventName) {
        StatisticsManager.getInstance().recordEvent(eventName);
    }

    protected void addOranizeEvent(String eventName, String strinfo) {
        StatisticsManager.getInstance().addEvent(eventName, strinfo);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the image loader's cached images when the system runs low on memory.
        CMYApplication.getInstance().getImageLoaderManager().clearImageCache();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}

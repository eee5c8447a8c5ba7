/*
 * Settings screen that shows or hides rows by login state, shows the size of the external cache
 * directory, and routes each row tap to another screen, a version check, a feedback chat or a
 * logout. Logout runs as confirmation dialog, then confirmLogout, which either sends a server
 * request whose reply comes back as action 113 in handleMessageDelegate or logs out locally at
 * once; both paths end in doLogout. onResume checks the login state again, so the logout button
 * follows sign-ins made on other screens.
 */
package com.evravex.manager.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.dtd.activity.CMYUpdatePasswdActivity;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYGuideActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYUpdateActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.setting.SettingController;
import com.evravex.manager.utils.CacheUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class CMYSettingActivity extends CMYUpdateActivity<SettingController> {

    private TextView mCacheTotalSizeTv = null;
    private Button mSignOutLoginBtn = null;

    @Override
    protected void beforeOnCreate(Bundle paramBundle) {
        // The controller created here is the one confirmLogout later uses to send the logout
        // request.
        mController = new SettingController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_setting, this);
    }

    @Override
    protected void afterOnCreate(Bundle paramBundle) {
        RelativeLayout localRelativeLayout4 = (RelativeLayout) getElemetView(R.id.setting_environment);
        RelativeLayout localRelativeLayout = (RelativeLayout) getElemetView(R.id.cmy_activity_setting_about);
        RelativeLayout localRelativeLayout1 = (RelativeLayout) getElemetView(R.id.cmy_activity_setting_updatepwd);
        RelativeLayout localRelativeLayout2 = (RelativeLayout) getElemetView(R.id.cmy_activity_setting_updateversion);
        RelativeLayout localRelativeLayout3 = (RelativeLayout) getElemetView(R.id.cmy_activity_setting_feedback);
        RelativeLayout layout = (RelativeLayout) getElemetView(R.id.setting_cache_clean);
        mSignOutLoginBtn = (Button) getElemetView(R.id.cmy_fragment_mine_button);
        mCacheTotalSizeTv = (TextView) getElemetView(R.id.app_cache_size);

        // Logged-out users get no logout button; onResume repeats this check each time the screen
        // returns.
        if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
            mSignOutLoginBtn.setVisibility(View.GONE);
        }

        // These two rows are hidden but still get click listeners below, so their onClick cases
        // stay wired if the rows are shown again.
        localRelativeLayout4.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);


        getElemetView(R.id.setting_im).setVisibility(View.VISIBLE);

        // Only reads and displays the cache size; nothing is deleted here.
        doCleanCache();

        localRelativeLayout.setOnClickListener(this);
        localRelativeLayout1.setOnClickListener(this);
        localRelativeLayout4.setOnClickListener(this);
        localRelativeLayout2.setOnClickListener(this);
        localRelativeLayout3.setOnClickListener(this);
        mSignOutLoginBtn.setOnClickListener(this);
        layout.setOnClickListener(this);
        getElemetView(R.id.setting_push).setOnClickListener(this);
        getElemetView(R.id.setting_welcome).setOnClickListener(this);
        getElemetView(R.id.setting_im).setOnClickListener(this);
        getElemetView(R.id.setting_agreement).setOnClickListener(this);
    }

    private void doCleanCache() {
        try {
            // getExternalCacheDir returns null when external storage is unavailable; the resulting
            // exception is caught below and the size text keeps its previous value.
            File dir = new File(getExternalCacheDir().getPath());
            mCacheTotalSizeTv.setText(CacheUtils.getFileSizeText(dir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Both branches are set explicitly because the button may have been hidden in
        // afterOnCreate and the user may have logged in since.
        if (CMYApplication.getInstance().getAccountManager().isLogin()) {
            mSignOutLoginBtn.setVisibility(View.VISIBLE);
        } else {
            mSignOutLoginBtn.setVisibility(View.GONE);
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The tracking call runs before the parent handler and the switch below.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cmy_activity_setting_about:
                startNewActivity(CMYAboutUsActivity.class);
                break;
            case R.id.cmy_activity_setting_updatepwd:
                startNewActivity(CMYUpdatePasswdActivity.class);
                break;
            case R.id.setting_welcome:
                startNewActivity(CMYGuideActivity.class);
                break;
            case R.id.cmy_activity_setting_updateversion:
                // Sets the inherited fields that sendUpdateRequest reads before the version check
                // is sent.
                isShowAppVersion = 1;
                mKeyFrom = "1";
                sendUpdateRequest();
                break;
            case R.id.cmy_activity_setting_feedback:
                // Feedback needs an account; a logged-out user is sent to login instead.
                if(CMYApplication.getInstance().getAccountManager().isLogin()) {
                    startNewActivity(CMYFeedBackActivity.class);
                }else {
                    launchLogin();
                }
                break;

            case R.id.setting_cache_clean:
                launchConfirmDialog(ActivityDialogs.ActionType.CACHECLEAN, "确定清除缓存吗？", null);
                break;

            case R.id.setting_push:
                startNewActivity(CMYPushSettingActivity.class);
                break;

            case R.id.setting_im:
                CMYApplication.getInstance().getAccountManager().getFeedbackAgent(mContext).startIm();
                break;

            case R.id.setting_agreement:
                Intent intent = new Intent(mContext, CMYWebActivity.class);
                intent.putExtra("key_intent_url", "http://wap.carservice.example/native/service");
                startNewActivity(intent);
                break;
            case R.id.setting_environment:
                startNewActivity(CMYEnvironmentActivity.class);
                break;
            case R.id.cmy_fragment_mine_button:
                // Logout is never immediate from the button; it first goes through a confirmation
                // dialog.
                launchConfirmDialog(ActivityDialogs.ActionType.DOLOGOUT, R.string.cmy_str_edit_user, null);
                break;

        }
    }

    public void confirmLogout() {
        // Without a network the server call is skipped and the account is cleared locally, so
        // going offline never blocks logout.
        if(CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable()) {
            // Action id 113 tags this request; its reply is matched by case 113 in
            // handleMessageDelegate, which shows a toast and then logs out.
            mController.dispatchRequest("v4/member/log-out", null, 113);
        }else {
            doLogout();
        }
    }

    @Override
    public boolean handleMessageDelegate(int actionId, Object data) {

        boolean handled = true;

        switch (actionId) {
            case 113:
                showToast("已退出");
                doLogout();
                break;

            // Action 20005 also ends in a local logout, but without the toast.
            case 20005:
                doLogout();
                break;

            default:
                // Ids not handled here go to the parent, and its result is returned.
                handled = super.handleMessageDelegate(actionId, data);
                break;
        }
        return handled;
    }

    private void doLogout() {
        // Clear the account first so that onAccountChanged sees the logged-out state, then open
        // login and finish so Back does not return to settings.
        CMYApplication.getInstance().getAccountManager().clearAccount();
        CMYApplication.getInstance().getMainActionManager().onAccountChanged();

        startNewActivity(CMYLoginActivity.class);
        finish();
    }

    public void onEvent(String size) {
        // The text is a fixed prefix joined to the given string, e.g. size "12" displays as
        // "0Kb12".
        mCacheTotalSizeTv.setText("0Kb" + size);
    }

    @Override
    public void launchGo() {
        super.launchGo();

        try {
            // Builds a store link for this app's own package name.
            String url = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            showToast("手机未安装应用市场");
        }
    }
}

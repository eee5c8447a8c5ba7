/*
 * Shows the settings screen: it finds the rows and the logout button, shows the size of the
 * external cache folder, and routes each row tap to another page, an update check, a confirmation
 * dialog or the mobile page. Whether the logout button shows follows the account manager's login
 * state. initViews sets it first and onResume refreshes it. Logging out sends a request tagged
 * 113. The inherited success and error callbacks both lead to navigateToLogin, which clears login
 * info, opens the login page and finishes this screen. logout() takes that same exit directly when
 * the network helper reports no connection.
 */
package com.evravex.manager.setting.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYGuideActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYUpdateActivity;
import com.evravex.manager.activity.core.impl.DialogType;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.util.FileUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * <p>
 * 应用设置页面
 * </p>
 */
public class CMYSettingActivity extends CMYUpdateActivity implements View.OnClickListener {

    private RelativeLayout aboutUsLayout = null;
    private RelativeLayout versionLayout = null;
    private RelativeLayout environmentLayout = null;
    private RelativeLayout updateLayout = null;
    private RelativeLayout feedbackLayout = null;
    private TextView cacheSizeText = null;

    private RelativeLayout clearCacheLayout = null;

    private Button logoutButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_setting);
        // initViews() has to run before the listener calls below, because the row and button
        // fields stay null until it assigns them.
        initViews();
        aboutUsLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        environmentLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        // These three rows are not kept in fields; they are looked up here only to attach the
        // shared click handler.
        findViewById(R.id.rl_set_push_message).setOnClickListener(this);
        findViewById(R.id.rl_guide).setOnClickListener(this);
        findViewById(R.id.rl_mobile).setOnClickListener(this);
    }


    @Override
    public final void initViews() {
        initTitleBar(R.string.setting, this);

        environmentLayout = (RelativeLayout) findViewById(R.id.rl_environment);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_version);
        updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        cacheSizeText = (TextView)findViewById(R.id.tv_cache_size);

        // This only hides the button; onResume is what makes it visible again after a login.
        if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
            logoutButton.setVisibility(View.GONE);
        }

        // Hidden rows take no taps, so the rl_environment and rl_clear_cache branches in onClick
        // only fire once these rows are shown again; the mobile row is forced visible.
        environmentLayout.setVisibility(View.GONE);

        clearCacheLayout.setVisibility(View.GONE);
        View mobileLayout = findViewById(R.id.rl_mobile);
        mobileLayout.setVisibility(View.VISIBLE);

        try {
            // getExternalCacheDir() returns null when external storage is unavailable; the
            // resulting exception is caught below and the size text keeps its layout value.
            File file = new File(this.getExternalCacheDir().getPath());
            double size = FileUtils.getFolderSize(file);
            // Each step divides by 1024, and the first value below 1 picks the unit one step
            // lower. For example, 1536 bytes gives kiloByte 1.5 and megaByte about 0.0015, so the
            // row shows 1.50KB.
            double kiloByte = size / 1024;
            if (kiloByte < 1) { //B
                // Below 1024 bytes the raw double is printed, so 512 bytes shows as 512.0Byte.
                cacheSizeText.setText(size + "Byte");
            } else {
                double megaByte = kiloByte / 1024;
                if (megaByte < 1) {
                    // Passing through Double.toString gives BigDecimal the short decimal form, not
                    // the double's full binary expansion, before rounding to two places.
                    String r=(new BigDecimal(Double.toString(kiloByte))).setScale(2,4).toPlainString(); //4代表四舍五入
                	cacheSizeText.setText(r+"KB");
                } else {
                    double gigaByte = megaByte / 1024;
                    if(gigaByte < 1){
                        String r=(new BigDecimal(Double.toString(megaByte))).setScale(2,4).toPlainString(); //4代表四舍五入
                    	cacheSizeText.setText(r+"MB");
                    }else {
                        double teraByte = gigaByte / 1024;
                    	if(teraByte < 1){
                        String r=(new BigDecimal(Double.toString(gigaByte))).setScale(2,4).toPlainString(); //4代表四舍五入
                    	cacheSizeText.setText(r+"GB");
                    	}else{
                            String r=(new BigDecimal(teraByte)).setScale(2,4).toPlainString(); //4代表四舍五入
                    		cacheSizeText.setText(r+"TB");
                    	}
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after the login page, so the button
        // follows the current login state in both directions.
        if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * <p>
     * 设置页面点击事件
     * </p>
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_about:
                openActivity(CMYAboutUsActivity.class);
                break;
            case R.id.rl_update:
                // The two inherited fields are assigned before checkUpdate() so they hold these
                // values while the check runs.
                updateMode = 1;
                updateType = "1";
                checkUpdate();
                break;
            case R.id.rl_feedback:
                // Feedback needs a signed-in user; otherwise toLogin() is called instead of
                // opening the page.
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    openActivity(CMYFeedBackActivity.class);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl_clear_cache:
                // Only a confirmation dialog tagged CACHECLEAN is shown here; no cache is deleted
                // in this method.
                showConfirmDialog(DialogType.CACHECLEAN, "确定清除缓存吗？", null);
                break;
            case R.id.rl_set_push_message:
                openActivity(CMYPushSettingActivity.class);
                break;
            case R.id.rl_guide:
                openActivity(CMYGuideActivity.class);
                break;
            case R.id.rl_environment:
                openActivity(CMYEnvironmentActivity.class);
                break;
            case R.id.btn_logout:
                // No request is sent from here; the log-out request itself is sent by logout().
                showConfirmDialog(DialogType.DOLOGOUT, R.string.do_you_want_logout, null);
                break;
            case R.id.rl_mobile:
                CMYApplication.getInstance().getAccountManager().withContext(context).showMobilePage();
                break;
            default:
                break;
        }
    }


    /**
     * 退出登陆
     */
    public final void logout() {
        // With no connection, no request is attempted and the local session is cleared at once, so
        // logging out never depends on the network.
        if (CMYApplication.getInstance().getNetworkHelper().isConnected()) {
            // 113 is the request code that onRequestSuccess and onRequestError switch on to
            // recognise this call.
            super.sendRequest("v1/member/log-out", null, 113);
        } else {
            navigateToLogin();
        }
    }

    @Override
    public final void onRequestError() {
        super.onRequestError();
        // A failed log-out request still clears the local login, so the user ends up signed out
        // either way.
        switch (requestCode) {
            case 113:
                navigateToLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRequestSuccess(JsonObject result) {
        super.onRequestSuccess(result);
        switch (requestCode) {
            case 113:
                ToastHelper.getInstance().show("成功退出");
                navigateToLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Login info is cleared before the login page opens, and finish() removes settings from the
     * back stack so Back from the login page does not return here.
     */
    private void navigateToLogin() {
        CMYApplication.getInstance().getAccountManager().clearLoginInfo();
        openActivity(CMYLoginActivity.class);
        finish();
    }


    /**
     * 拦截返回键的抬起事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// On back key-up this returns false without calling super.onKeyUp, so no superclass
    	// handling of the back release runs from here; other keys still go to super.
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
    	return super.onKeyUp(keyCode, event);
    }

}

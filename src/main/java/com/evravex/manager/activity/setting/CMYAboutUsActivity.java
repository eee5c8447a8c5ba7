/*
 * Shows the app's about page: the installed version name, an embedded web page, and a label saying
 * whether a newer version exists. afterOnCreate binds the views and then calls sendUpdateRequest.
 * The reply arrives in handleMessageDelegate as action 2 and writes to mIsCanUpdateTv, so that
 * field must be bound before the request goes out. launchGo opens the app's store listing, and
 * onDestroy releases the web view.
 */
package com.evravex.manager.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUpdateActivity;
import com.evravex.manager.activity.util.ActivityUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.setting.AboutUsController;
import com.evravex.manager.utils.SafeIntUtils;
import com.handmark.pullrefresh.PullToRefreshWebView;
import com.markupartist.ActionBar;

@SuppressWarnings("deprecation")
public class CMYAboutUsActivity extends CMYUpdateActivity<AboutUsController> {

    /**
     * Bound in afterOnCreate before sendUpdateRequest runs, so the update reply has a label to
     * write to.
     */
    private TextView mIsCanUpdateTv = null;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new AboutUsController(getLayoutInflater(), this,
                container);
        ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
                R.string.cmy_str_grade);
        initActionBar(R.string.cmy_str_about, null, actionItem, this);
    }

    /**
     * Kept as a field so onDestroy can release the same view that afterOnCreate loaded.
     */
    private WebView mWebView;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        TextView versionTv = (TextView) getElemetView(R.id.cmy_about_us_version);
        mIsCanUpdateTv = (TextView) getElemetView(R.id.cmy_about_us_isupdate);
        versionTv.setText(SafeIntUtils.getAppVersionName());


        PullToRefreshWebView customProduct = (PullToRefreshWebView) getElemetView(R.id.about_h5);
        // Pulling is switched off; the wrapper is used only to reach its inner WebView.
        customProduct.setPullRefreshEnabled(false);
        mWebView = customProduct.getRefreshableView();

        // With no network the page is never requested, and the view stays empty for the life of
        // this screen.
        if (CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable()) {
            mWebView.loadUrl("http://wap.carservice.example/act/20160418");
        }

        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        ActivityUtils.applyWindowSettings(wm);


        // Sent last, after mIsCanUpdateTv is bound, because its reply updates that label.
        sendUpdateRequest();
    }

    @Override
    public boolean handleMessageDelegate(int actionID, Object msg) {
        switch (actionID) {
            case 2: {
                JsonObjectWrapper obj = (JsonObjectWrapper) msg;

                // The server's versionCode is compared with the installed one. For example, server
                // 12 and installed 10 gives 12 > 10, so the update text is shown; an equal or
                // lower value shows the no-update text.
                int versionCode = SafeIntUtils.parseIntSafely(obj.getString
                        ("versionCode"));

                int currentVersionCode = SafeIntUtils.getAppVersionCode(mContext);

                if (versionCode > SafeIntUtils.parseIntSafely(String.valueOf(currentVersionCode))) {
                    mIsCanUpdateTv.setText(R.string.cmy_str_version_show);
                } else {
                    mIsCanUpdateTv.setText(R.string.cmy_str_version_noshow);
                }

            }
            // Returning true marks action 2 as handled; any other id reaches default and returns
            // false.
            return true;
            default:
                return false;
        }

    }

    @Override
    public void launchGo() {
        super.launchGo();
        // Builds a market URI from this app's package name. If no installed app handles it,
        // startActivity throws ActivityNotFoundException, and the catch turns that into a toast.
        try {
            String str = "market://details?id=" + getPackageName();
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            showToast("手机未安装应用市场");
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is released before super.onDestroy tears the activity down.
        ActivityUtils.releaseWebView(mWebView);
        super.onDestroy();
    }

}

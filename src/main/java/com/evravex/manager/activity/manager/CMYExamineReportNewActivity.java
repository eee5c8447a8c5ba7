/*
 * Shows the car examination report as a web page instead of native views. onCreate builds the
 * report URL once from the environment's base host, the current car's RepoID and a signature. It
 * stores that URL and loads it in the WebView taken from a pull-to-refresh container. The share
 * action reuses the stored URL, and onDestroy releases the WebView.
 */
package com.evravex.manager.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYWholeReportActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.evravex.manager.activity.util.ActivityUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.utils.AppUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshWebView;
import com.markupartist.ActionBar;

public class CMYExamineReportNewActivity extends CMYActivity {

    private WebView mWebView;
    private String mReportUrl;

    /**
     * Both base hosts end in a slash, so the relative report path is appended without one.
     */
    private String mBaseTestReportUrl =  "http://testwap.carservice.example/";
    private String mBaseProductReportUrl =  "http://wap.carservice.example/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // loadUrl because it assigns mWebView.
        setContentView(R.layout.cmy_activity_examine_report_new);
        initView();
        String repoCarId = CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID;
        String signature = AppUtils.decryptSafely("sign:CarRepoID" + repoCarId);
        // Kept in a field so that launchGo shares the same page that was loaded.
        mReportUrl  = getBaseReportUrl() + "act/medical-report-h5?carrepoid=" + repoCarId + "&signature=" + signature;
        mWebView.loadUrl(mReportUrl);
        ActivityUtils.applyWindowFlags((WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * 获取基本的报告域名
     */
    private String getBaseReportUrl() {
        // Defaults to the test host. The PRODUCT environment selects the production host and
        // UNKNOWN the pages host of its own setting; any other value falls back to test.
        String baseUrl = mBaseTestReportUrl;
        // For UNKNOWN the static URL gets a trailing slash, so it joins the relative path the same
        // way the fixed hosts do.
        EnvironmentConfig.Environment environment = CMYApplication.getInstance().getEnvironmentManager().getEnvironment();
        switch (environment){
            case PRODUCT:
                baseUrl = mBaseProductReportUrl;
                break;
            case UNKNOWN:
                baseUrl = CMYApplication.getInstance().getEnvironmentManager().getStaticUrl() + "/";
                break;
        }
       return baseUrl;
    }

    private void initView() {
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_share);
        initActionBar(R.string.cmy_str_car_examine_report, null, actionBarItem, this);
        getElemetView(R.id.see_whole).setOnClickListener(this);
        getElemetView(R.id.see_schedule).setOnClickListener(this);
        PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView) getElemetView(R.id.report_h5);
        // Pull-to-refresh is disabled; only the inner WebView is used.
        pullToRefreshWebView.setPullRefreshEnabled(false);
        mWebView = pullToRefreshWebView.getRefreshableView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Same two targets as the native report screen: the whole report and the maintenance
        // schedule.
        switch (v.getId()) {
            case R.id.see_whole:
                startNewActivity(CMYWholeReportActivity.class);
                break;
            case R.id.see_schedule:
                startNewActivity(CMYConserveManagerActivity.class);
                break;
        }
    }

    @Override
    public void launchGo() {
        super.launchGo();
        Intent intent = new Intent(CMYExamineReportNewActivity.this, CMYShareActivity.class);
        intent.putExtra("key_intent_url", mReportUrl);
        startNewActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the superclass tears down the activity.
        ActivityUtils.releaseWebView(mWebView);
        super.onDestroy();
    }
}

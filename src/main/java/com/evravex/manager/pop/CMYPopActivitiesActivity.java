/*
 * Displays a translucent popup of promotional images read from the shared transfer cache, one
 * ImageView per HomeAd, each sized to a fixed share of the screen. Tapping an image logs analytics
 * and routes by its RedirectUrl: "cgj" links may open a product detail screen, other links open a
 * web page, and both record the ad id in preferences before the activity closes. The close button
 * logs an event, returns RESULT_OK and records the last-loaded ad. When the cache holds no list,
 * the activity finishes at once.
 */
package com.evravex.manager.pop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYHomeManagerResponse;
import com.evravex.manager.utils.ManagerBase;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 弹出活动界面
 */
public class CMYPopActivitiesActivity extends CMYActivity {

    private LinearLayout mContainer;
    /**
     * After the loop in onCreate this holds the last ad in the list, and the close handler records
     * only that ad's id.
     */
    private CMYHomeManagerResponse.HomeAd newActivities;
    private List<CMYHomeManagerResponse.HomeAd> mNewActivities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.cmy_activity_pop_activities);
        initView();

        int screenWeight = ManagerBase.getScreenWidth();
        int screenHeight = ManagerBase.getScreenHeight();
        // For example, on a 1080x1920 screen each image is 928 x 1267 px (1080*0.86 = 928.8 and
        // 1920*0.66 = 1267.2, truncated by the int cast). All image views share this one params
        // object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (screenWeight * 0.86), (int) (screenHeight * 0.66));

        // initView must run before this check because it fills mNewActivities from the transfer
        // cache.
        if (mNewActivities == null) {
            finish();
        } else {
            for (int i = 0; i < mNewActivities.size(); i++) {
                newActivities = mNewActivities.get(i);
                // 每张图片点击时使用自己的活动数据
                final CMYHomeManagerResponse.HomeAd ad = newActivities;
                ImageView imageView = new ImageView(getApplicationContext());
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The full image URL is the environment's image server base followed by the ad's
                // PopupImg path, with a placeholder drawable shown while it loads.
                String imgUrl = CMYApplication.getInstance().getEnvironmentManager().getImageServerUrl()
                        + newActivities.PopupImg;
                CMYApplication.getInstance().getImageLoaderManager()
                        .displayImage(mContext, imgUrl, imageView, R.drawable.img_loding_activity);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        addOranizeEvent("activity-event",ad.RedirectUrl);
                        PageAnalytics.recordContextEvent(mContext,"click_pop_enter");
                        String url = ad.RedirectUrl;
                        // An empty link returns before finish(), so the popup stays open after the
                        // click is logged.
                        if (StringFormatUtils.isEmpty(url)) {
                            return;
                        }
                        if (url.startsWith("cgj")) {
                            url = url.replace("/", "");
                            String[] urlArry = url.split(":");
                            if (urlArry[1].equals("product-detail")) {
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id",
                                        urlArry[2]);
                                intent.setClass(mContext,
                                        CMYProductDetailActivity.class);
                                mContext.startActivity(intent);
                                // The ad id is stored under itself as its own key, marking this ad
                                // in preferences.
                                CMYApplication
                                        .getInstance()
                                        .getPreference()
                                        .putString(ad.AdID, ad.AdID);
                                PageAnalytics.recordContextEvent(mContext,"click_activitypage_check");
                            }
                        } else {
                            Intent intent = new Intent(mContext, CMYWebActivity.class);
                            intent.putExtra("key_intent_url",
                                    ad.RedirectUrl);
                            startActivity(intent);
                            CMYApplication
                                    .getInstance()
                                    .getPreference()
                                    .putString(ad.AdID, ad.AdID);
                            PageAnalytics.recordContextEvent(mContext,"click_activitypage_check");
                        }
                        // Reached for every non-empty link, including "cgj" links that matched no
                        // screen.
                        finish();


                    }
                });
                mContainer.addView(imageView);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close: {
                PageAnalytics.recordContextEvent(mContext,"click_pop_close");
                // The result is set before finish() so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                CMYApplication.getInstance().getPreference().putString(newActivities.AdID, newActivities.AdID);
            }
            break;
            default:
                break;
        }
    }

    private void initView() {
        mContainer = (LinearLayout) findViewById(R.id.gallery_container);
        // Unchecked cast: the cache entry must be a List of HomeAd or null, and null makes
        // onCreate finish.
        mNewActivities = (List<CMYHomeManagerResponse.HomeAd>) CMYApplication.getInstance().getTransferCache()
                .get("key_tranfer_new_activities");
        findViewById(R.id.close).setOnClickListener(this);
    }
}

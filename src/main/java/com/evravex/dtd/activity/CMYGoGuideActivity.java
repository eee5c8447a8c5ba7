/*
 * Shows a prompt with two choices, adding a car or logging in, plus a title-bar text action that
 * jumps to the main screen. onCreate finds the views, hides the login button in some cases and
 * then calls onInitBefore to attach the click listeners. Each choice passes the origin "go_guide"
 * under the key "key_from". The car flow receives it through the application cache and the login
 * flow through an intent extra.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.R;
import com.markupartist.ActionBar;

/**
 * 马上完善活动
 */
public class CMYGoGuideActivity extends CMYActivity {

    private RelativeLayout addCarLayout = null;
    private Button guideButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_go_guide);
        initTitleWithRight(getString(R.string.cmy_str_guide_add_car), new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
                getString(R.string.cmy_str_fill_ignore), R.id.top_action_go_tv), this);

        addCarLayout = (RelativeLayout) this.findViewById(R.id.guide_add_car_layout);
        guideButton = (Button) this.findViewById(R.id.cmy_guide_button);
        Intent intent = this.getIntent();
        // The login button is hidden only when the account is already logged in and the launching
        // intent says it came from "go_guide", "from_login" or "plan"; otherwise it stays visible.
        if(CMYApplication.getInstance().getAccountManager().isLogin() && intent.hasExtra("key_from")){
            String from = intent.getExtras().getString("key_from");
            if("go_guide".equals(from) || "from_login".equals(from) || "plan".equals(from)){
                guideButton.setVisibility(View.GONE);
            }
        }
        // This must run after the findViewById calls above, because it sets listeners on those
        // views and would fail on null fields if called earlier.
        onInitBefore();
    }

    protected final void onInitBefore() {
        addCarLayout.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs before the switch, so it sees every click, including the
        // ones handled below.
        super.onClick(v);
        switch (v.getId()) {
            // 返回主页面
            case R.id.top_action_go_tv:
                startNewActivity(com.evravex.manager.activity.CMYMainActivity.class);
                finish();
                break;
            case R.id.guide_add_car_layout:
                // 跳到车辆品牌(GuideCarBrandActivity)
                CMYApplication.getInstance().getCache().put("key_from", "go_guide");
                startNewActivity(com.evravex.manager.activity.car.CMYGuideCarBrandActivity.class);
                break;
            case R.id.cmy_guide_button:
                // 跳转到登录页面
                Intent intent = new Intent();
                intent.putExtra("key_from", "go_guide");
                intent.setClass(mContext, com.evravex.manager.activity.CMYFastLoginActivity.class);
                startNewActivity(intent);
                break;
        }
    }

    @Override
    public final void handleResponse(JsonObjectWrapper o) {
    }
}

/*
 * Shows a swipeable intro built from GuideAdapter pages inside a CMYFlowView, with one indicator
 * dot per page under it. onCreate builds the dots in page order and hands this activity to a
 * GuidePageListener. dotList, dotsLayout and currentPage are public fields. Tapping the guide view
 * or start button closes the screen, and the back key is swallowed, so these taps are the only way
 * out.
 */
package com.evravex.dtd.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evravex.common.data.JsonObject;
import com.evravex.dtd.adapter.GuideAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.view.CMYFlowView;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class CMYGuideActivity extends CMYActivity implements View.OnClickListener {

    private CMYFlowView flowView;
    /**
     * Holds the dot views in page order, so index i is the dot for page i.
     */
    public List dotList;
    public LinearLayout dotsLayout = null;
    /**
     * Starts at 0 to match the first dot, which onCreate draws as focused.
     */
    public int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_guide);
        dotList = new ArrayList();
        GuideAdapter adapter = new GuideAdapter(this, this);

        flowView = (CMYFlowView) findViewById(R.id.viewflow);
        flowView.setAdapter(adapter);

        dotsLayout = (LinearLayout) findViewById(R.id.layout_to);
        for (int i = 0; i < adapter.getCount(); i++) {
            View vv = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    32, 32);
            params.setMargins(20, 0, 20, 0);
            vv.setLayoutParams(params);
            if (i == 0) {
                vv.setBackgroundResource(R.drawable.guide_dot_focused);
            } else {
                vv.setBackgroundResource(R.drawable.guide_dot_normal);
                // Unfocused dots are drawn at alpha 100 out of 255 so the focused one stands out.
                vv.getBackground().setAlpha(100);
            }
            dotsLayout.addView(vv);
            dotList.add(vv);
        }

        // 绑定页面切换监听器
        GuidePageListener listener = new GuidePageListener(this);
        flowView.setOnPageChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_view:
            case R.id.guide_start:
                // The main screen opens only on the first visit, when "first_enter" is missing
                // (default true) or still true, and the flag is then set to false. On later visits
                // the tap only closes this screen and returns to whatever launched it.
                if ((Boolean) CMYApplication.getInstance().getSettings()
                        .get("first_enter", true)) {
                    startActivityOf(CMYMainActivity.class);
                    CMYApplication.getInstance().getSettings()
                            .put("first_enter", false);
                }
                finish();
                break;
        }
    }

    @Override
    public final void onDataReceived(JsonObject o) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on to the flow view so it can relayout its pages.
        flowView.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it never reaches the default handler and
            // the intro cannot be dismissed with back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

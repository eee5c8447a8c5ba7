/*
 * Shows the guide pages in a CMYFlowView, with a translucent status bar on Android 4.4 and later.
 * A skip button is visible on every page except the last, where the layout holding the start image
 * appears instead. Skip and guide_view clicks open the main screen only on first launch, record
 * that in the preference, and close the guide.
 */
package com.evravex.manager.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYGuidePngAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.view.CMYFlowView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 引导专用页面
 */
public class CMYGuideActivity extends CMYActivity implements View.OnClickListener {

	private LinearLayout  	 mLayoutTo = null;
	private CMYFlowView  viewFlow;
	public int oldPosition = 0;
	private void initView() {
	    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	    Window window = getWindow();
	    WindowManager.LayoutParams winParams = window.getAttributes();

	    // 4.4及以上使用透明状态栏
	    int bits = 0;
	    // Below KitKat, bits stays 0, so the flag test passes and the attributes are set again
	    // unchanged. From KitKat on, the translucent-status flag is added only if it is not
	    // already set.
	    if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
	        bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    }
	    if ((winParams.flags & bits) == 0) {
	        winParams.flags |= bits;
	        window.setAttributes(winParams);
	    }



		final CMYGuidePngAdapter adapter = new CMYGuidePngAdapter(this,this);
		viewFlow = (CMYFlowView) findViewById(R.id.viewflow);
		viewFlow.setAdapter(adapter);
		mLayoutTo = (LinearLayout)findViewById(R.id.layout_to);
		ImageView startImage = new ImageView(mContext);
		startImage.setImageResource(R.drawable.img_btn_loading);
		mLayoutTo.addView(startImage);
		// The start-image layout begins hidden and becomes visible only on the last page.
		mLayoutTo.setVisibility(View.GONE);

		viewFlow.setOnViewSwitchListener(new CMYFlowView.OnViewSwitchListener() {
			@Override
			public void onViewSwitched(View view, int position) {
				// With four pages, for example, only position 3 hides skip and shows the start
				// image; switching back to any earlier page restores skip.
				if(position == adapter.getCount()-1)
				{
					findViewById(R.id.skip).setVisibility(View.GONE);
					mLayoutTo.setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.skip).setVisibility(View.VISIBLE);
					mLayoutTo.setVisibility(View.GONE);
				}
			}
		});
		findViewById(R.id.skip).setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		switch (v.getId()) 
		{
		case R.id.skip://跳过
		case R.id.guide_view:
			// "first_enter" defaults to true, so the main screen opens only once; later clicks
			// just finish the guide.
			if(CMYApplication.getInstance().getPreference().get("first_enter", true))
			{
				//第一次打开应用，进入主界面
				this.startNewActivity(CMYMainActivity.class);
				CMYApplication.getInstance().getPreference().put("first_enter", false);
			}

			finish();
			break;
		default :
			break;
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards the configuration change to the flow view as well.
		viewFlow.onConfigurationChanged(newConfig);
	}

	/**
	 * Left empty, so a call to launchBack does nothing on this screen.
	 */
	@Override
	public void launchBack()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up views by id.
		setContentView(R.layout.cmy_activity_guide);
		initView();
	}
}

/*
 * Lets the user switch between a test server and a formal server, stored in the application
 * preferences under "net_url" as "0" for test or "1" for formal. onCreate reads the stored value
 * to mark the current option with the selected or unselected bitmap. Tapping the other option
 * saves the new value, swaps the marks, shows a toast, opens CMYFastLoginActivity and closes this
 * screen. Tapping the option that is already selected does nothing.
 */
package com.evravex.dtd.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.manager.R;

public class CMYEnvironmentActivity extends CMYActivity {
	private RelativeLayout testLayout = null;
	private RelativeLayout trueLayout = null;
	private ImageView testImage = null;
	private ImageView trueImage = null;
	/**
	 * Mirrors the stored preference; the click handlers use it so they act only on a real change.
	 */
	boolean isFormalEnv = true;
	private Bitmap selectedBitmap = null;
	private Bitmap unselectedBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_environment);

		// Both bitmaps are decoded once and shared by the two ImageViews.
		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.single_selected_press);
		unselectedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_noselected);

		initTopBar();
		titleText.setText("切换网络");
		testLayout = (RelativeLayout) super.findViewById(R.id.layout_test);
		trueLayout = (RelativeLayout) super.findViewById(R.id.layout_true);

		testImage = (ImageView) super.findViewById(R.id.img_test);
		trueImage = (ImageView) super.findViewById(R.id.img_true);

		// A missing key yields "0", so a fresh install counts as the test environment.
		String environmentUrl = (String) CMYApplication.getInstance().getPreferences()
				.get("net_url", "0");
		// "0" or an empty string means test; any other stored string means formal.
		if (environmentUrl.equals("0") || TextUtils.isEmpty(environmentUrl)) {
			isFormalEnv = false;
			trueImage.setImageBitmap(unselectedBitmap);
			testImage.setImageBitmap(selectedBitmap);
		} else {
			isFormalEnv = true;
			trueImage.setImageBitmap(selectedBitmap);
			testImage.setImageBitmap(unselectedBitmap);
		}

		testLayout.setOnClickListener(this);
		trueLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_test:
			if (isFormalEnv) {
				testImage.setImageBitmap(null);
				trueImage.setImageBitmap(null);
				testImage.setImageBitmap(selectedBitmap);
				trueImage.setImageBitmap(unselectedBitmap);
				isFormalEnv = false;
				// The new choice is written before the login screen opens.
				CMYApplication.getInstance().getPreferences().put("net_url", "0");
				this.showToast("切换测试环境成功");
				this.startActivityOf(CMYFastLoginActivity.class);
				this.finish();
			}
			break;
		case R.id.layout_true:
			if (!(isFormalEnv)) {
				testImage.setImageBitmap(null);
				trueImage.setImageBitmap(null);
				testImage.setImageBitmap(unselectedBitmap);
				trueImage.setImageBitmap(selectedBitmap);
				isFormalEnv = true;
				CMYApplication.getInstance().getPreferences().put("net_url", "1");
				this.showToast("切换正式环境成功");
				this.startActivityOf(CMYFastLoginActivity.class);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject result) {

	}

}

/*
 * Switches the app between a test and a formal server by writing "0" or "1" to the "net_url"
 * preference. onCreate reads the stored value and marks the matching row with the selected bitmap.
 * Tapping the other row swaps the two bitmaps, saves the new value, opens the fast login screen
 * and closes this one. The isFormalEnv flag mirrors the stored choice, so tapping the row that is
 * already selected does nothing.
 */
package com.evravex.manager.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;

public class CMYEnvironmentActivity extends CMYActivity {

	private Bitmap selectedBitmap = null;
	private Bitmap unselectedBitmap = null;
	private RelativeLayout testLayout = null;
	private RelativeLayout formalLayout = null;
	private ImageView testImage = null;
	private ImageView formalImage = null;
	/**
	 * True means the formal row is marked. onCreate sets it from "net_url" and onClick flips it
	 * when the stored value changes.
	 */
	boolean isFormalEnv = true;
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_test:
			if (isFormalEnv) {
				testImage.setImageBitmap(null);
				formalImage.setImageBitmap(null);
				testImage.setImageBitmap(selectedBitmap);
				formalImage.setImageBitmap(unselectedBitmap);
				isFormalEnv = false;
				CMYApplication.getInstance().getPrefs().put("net_url", "0");
				showToast("切换测试环境成功");
				openActivity(CMYFastLoginActivity.class);
				this.finish();
			}
			break;
		case R.id.layout_true:
			if (!isFormalEnv) {
				testImage.setImageBitmap(null);
				formalImage.setImageBitmap(null);
				testImage.setImageBitmap(unselectedBitmap);
				formalImage.setImageBitmap(selectedBitmap);
				isFormalEnv = true;
				CMYApplication.getInstance().getPrefs().put("net_url", "1");
				showToast("切换正式环境成功");
				openActivity(CMYFastLoginActivity.class);
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_environment);
		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.single_selected_press);
		unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_noselected);
		setupTitleBar();
		titleView.setText("切换网络");
		testLayout = (RelativeLayout) findViewById(R.id.layout_test);
		formalLayout = (RelativeLayout) findViewById(R.id.layout_true);
		testImage = (ImageView) findViewById(R.id.img_test);
		formalImage = (ImageView) findViewById(R.id.img_true);
		// The default "0" means that with no saved choice the app starts on the test server. "0"
		// or an empty value selects test, and any other value selects formal.
		String netUrls = (String) CMYApplication.getInstance().getPrefs().get("net_url", "0");
		if (netUrls.equals("0")||TextUtils.isEmpty(netUrls)) {
			isFormalEnv = false;
			formalImage.setImageBitmap(unselectedBitmap);
			testImage.setImageBitmap(selectedBitmap);
		} else {
			isFormalEnv = true;
			formalImage.setImageBitmap(selectedBitmap);
			testImage.setImageBitmap(unselectedBitmap);
		}
		
		testLayout.setOnClickListener(this);
		formalLayout.setOnClickListener(this);
	}

	@Override
	public final void onResponse(JsonObject result) {
	}

}

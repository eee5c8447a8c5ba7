/*
 * Shows the installed version name on an about screen and, when a version reply arrives in
 * onResult, tells the user whether a newer build exists by comparing the server's version with the
 * local version code.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.version.VersionUtil;

/**
 * 关于我们
 */
public class CMYAboutUsActivity extends CMYActivity implements View.OnClickListener {
	private TextView versionView = null;
	private TextView updateView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_about_us);
		initTitleBar();
		titleView.setText(R.string.cmy_str_about);
		versionView = (TextView) findViewById(R.id.cmy_about_us_version);
		updateView = (TextView) findViewById(R.id.cmy_about_us_isupdate);
		versionView.setText(VersionUtil.getVersionName());// 版本号
		checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		}

	}

	/**
	 * 版本升级返回
	 */
	@Override
	public final void onResult(JsonObject result) {
		String lastVersion = result.getString("version");
		int currentVersion = VersionUtil.getVersionCode(context);
		// Both sides go through parseVersion, so the server's version string and the local integer
		// code are compared on one scale; a larger server value picks the update-available text,
		// and an equal or smaller one picks the no-update text.
		if (VersionUtil.parseVersion(lastVersion) > VersionUtil.parseVersion(String.valueOf(currentVersion))) {// 若服务端的版本更大的话 显示有版本可以升级
			updateView.setText(R.string.cmy_str_version_show);
		}else {
			updateView.setText(R.string.cmy_str_version_noshow);
		}

	}

	@Override
	public final void onLoadStart() {
		// Both load callbacks only dismiss the loading dialog, and only when one exists.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public final void onLoadEnd() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}	}

}

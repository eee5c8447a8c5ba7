/*
 * Shows the installed version name on the about screen and asks the server whether a newer version
 * exists. The base class's requestVersionCheck sends the request, and onDataReceived sets the
 * update label from the reply.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.data.JsonObject;
import com.evravex.dtd.tools.VersionUtils;
import com.evravex.manager.R;

public class CMYAboutUsActivity extends CMYActivity implements View.OnClickListener {
	private TextView versionText = null;
	private TextView updateText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_about_us);

		initTopBar();
		titleText.setText(R.string.cmy_str_about);

		versionText = (TextView) findViewById(R.id.cmy_about_us_version);
		updateText = (TextView) findViewById(R.id.cmy_about_us_isupdate);
		versionText.setText(VersionUtils.getVersionName());

		// 判断有无需要更新的
		requestVersionCheck();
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
	 * This and onDialogConfirm only close the dialog. They replace the base behaviour, which
	 * finishes the activity on cancel or navigates by dialogType on confirm.
	 */
	@Override
	public final void onDialogCancel() {
		if (dialog != null) {
			dialog.close();
		}
	}

	@Override
	public final void onDialogConfirm() {
		if (dialog != null) {
			dialog.close();
		}
	}

	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		String newversion = jsonObject.getString("version");
		int currentVersion = VersionUtils.getVersionCode(context);

		// The server's "version" string is compared with the local version code, which is turned
		// into a string so both go through parseVersion. Only a strictly greater server value
		// shows the update text.
		if (VersionUtils.parseVersion(newversion) > VersionUtils
				.parseVersion(String.valueOf(currentVersion))) {
			updateText.setText(R.string.cmy_str_version_show);
		} else {
			updateText.setText(R.string.cmy_str_version_noshow);
		}
	}
}

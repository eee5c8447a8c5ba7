/*
 * Settings screen built on CMYUpdateActivity, with links to password change, about, guide and push
 * settings, a version check, and a logout with confirmation. onUpdateReset binds the views and
 * must run before onInitBefore attaches click listeners to them. downloadState records what opened
 * the flow, 1 for logout and 2 for the version check, and both confirm callbacks branch on it.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.pop.CMYDialog;
import com.evravex.manager.R;

/**
 * 设置
 */
public class CMYSettingActivity extends CMYUpdateActivity implements View.OnClickListener {
	private RelativeLayout aboutLayout = null;
	private RelativeLayout updatePwdLayout = null;
	private RelativeLayout environmentLayout = null;
	private RelativeLayout updateVersionLayout = null;
	private Button logoutButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_setting);
		// 初始化布局
		onUpdateReset();
		onInitBefore();
	}

	@Override
	protected final void onInitBefore() {
		aboutLayout.setOnClickListener(this);
		updatePwdLayout.setOnClickListener(this);
		environmentLayout.setOnClickListener(this);
		updateVersionLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		findViewById(R.id.setting_push).setOnClickListener(this);
		findViewById(R.id.setting_welcome).setOnClickListener(this);
	}

	@Override
	protected final void onUpdateReset() {
		initTopBar();
		titleText.setText(R.string.cmy_str_setting);
		environmentLayout = (RelativeLayout) findViewById(R.id.setting_environment);
		aboutLayout = (RelativeLayout) findViewById(R.id.cmy_activity_setting_about);
		updatePwdLayout = (RelativeLayout) findViewById(R.id.cmy_activity_setting_updatepwd);
		updateVersionLayout = (RelativeLayout) findViewById(R.id.cmy_activity_setting_updateversion);
		logoutButton = (Button) findViewById(R.id.cmy_fragment_mine_button);
		// 去掉退出按钮
		if (!isLoggedIn()) {
			logoutButton.setVisibility(View.GONE);
		}
		// The environment row is always hidden, so its click case cannot be reached through it.
		environmentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on each resume, so a login or logout done on another screen updates the
		// button; onUpdateReset can only hide it.
		if (!isLoggedIn()) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.cmy_activity_setting_updatepwd:
			startActivityOf(CMYUpdatePasswdActivity.class);
			break;
		case R.id.cmy_activity_setting_about:
			startActivityOf(CMYAboutUsActivity.class);
			break;
		case R.id.setting_welcome:
			startActivityOf(CMYGuideActivity.class);
			break;
		case R.id.cmy_activity_setting_updateversion:
			// Set before the request so that the confirm callbacks know the dialog came from the
			// version check.
			downloadState = 2;
			showProgress();
			checkMode = 1;
			requestVersionCheck();
			break;
		case R.id.setting_push:
			startActivityOf(CMYPushSettingActivity.class);
			break;
		case R.id.setting_environment:
			startActivityOf(CMYEnvironmentActivity.class);
			break;
		case R.id.cmy_fragment_mine_button:
			downloadState = 1;
			// Logout first asks for confirmation; the dialog reports back to this activity through
			// its action listener.
			updateDialog = new CMYDialog(this, R.string.cmy_str_edit_user);
			updateDialog.show();
			updateDialog.setActionListener(this);
			break;
		}
	}

	@Override
	public final void onUpdateConfirmed() {
		if (updateDialog != null) {
			updateDialog.close();
		}
		if (downloadState == 2) {
			// With updateMode 1 every activity is finished and the app exits; any other mode
			// deletes the old APK instead.
			if (super.updateMode == 1) {
				ActivityStack.finishAll();
				ActivityStack.exitApp(0);
			} else {
				deleteOldApk();
			}
		}
	}

	@Override
	public final void onLogoutConfirmed() {
		if (updateDialog != null) {
			updateDialog.close();
		}
		// Logout clears the stored user, opens the fast login screen with key_from "mine", and
		// closes settings; in the version check flow this callback installs the APK instead.
		if (downloadState == 1) {
			CMYApplication.getInstance().getUserManager().clear();
			Intent intent = new Intent();
			intent.putExtra("key_from", "mine");
			startActivityWithIntent(CMYFastLoginActivity.class, intent);
			finish();
		} else if (downloadState == 2) {
			installApk();
		}
	}
}

/*
 * Downloads an app update APK into the download folder as the app name plus the remote version
 * code plus ".apk". It shows progress from messages posted by ApkDownloadTask, and after success
 * it stores the version code and file path in preferences. It then offers an install button that
 * opens the file with ACTION_VIEW. Cancel ends the app through StatisticsManager. Without a
 * storage path, only a toast is shown and no views are wired.
 */
package com.evravex.manager.pop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.utils.ApkDownloadTask;
import com.evravex.manager.utils.FileUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class SelectUpdateAppActivity extends CMYActivity implements Handler.Callback {
	private TextView mProgressTv;
	private Button mConfirmBtn;
	private ProgressBar mProgressBar;
	private File mUpdateFile;
	/**
	 * Read from "key_intent_version" with default 0; it is used in the file name, e.g. version 0
	 * gives a name ending in "0.apk".
	 */
	private int mRemoteAppVersion; // 远程app版本编码
	/**
	 * Built on the creating (main) thread's looper with this activity as callback, so download
	 * messages update views on the UI thread.
	 */
	private final Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_app_load);
		initView();
	}

	private void initView() {
		mRemoteAppVersion = getIntent().getIntExtra("key_intent_version", 0);

		String storagePath = FileUtils.getDownloadPath();
		// Negated isNotEmpty: this branch runs when no download path is available.
		if (!StringFormatUtils.isNotEmpty(storagePath)) {
			ToastManager.getInstance().show(R.string.cmy_str_no_storage);
		} else {
			File pictureFolder = new File(storagePath);
			if (!pictureFolder.exists()) {
				pictureFolder.mkdirs();
			}
			mUpdateFile = new File(pictureFolder.getPath(),
					getResources().getString(R.string.app_name)
							+ mRemoteAppVersion + ".apk");

			Button mCancelBtn = (Button) findViewById(R.id.cancel);
			mConfirmBtn = (Button) findViewById(R.id.confirm);
			mProgressTv = (TextView) findViewById(R.id.progress);
			mProgressTv.setText(R.string.cmy_str_app_update_ready);
			mProgressBar = (ProgressBar) findViewById(R.id.pb);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(0);
			mProgressBar.setMax(100);
			mCancelBtn.setOnClickListener(this);
			mConfirmBtn.setOnClickListener(this);
			// The download starts as soon as the screen opens, before any button is pressed.
			downloadFile(getIntent().getStringExtra("key_intent_url"));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity is consumed and reported as handled.
		return true;
	}

	private void downloadFile(String url) {
		// The task gets the target path, the source URL and the handler it reports to.
		new ApkDownloadTask(mUpdateFile.getPath(), url, handler).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
	    // The status code is in arg1: 0 started, 1 progress, 2 failure, 3 finished; for progress,
	    // obj is a percent string such as "42", which moves the bar to 42 of 100.
	    switch (msg.arg1) {
        case 0:
            mProgressBar.setVisibility(View.VISIBLE);
            break;
        case 1:
            mProgressBar.setProgress(Integer.parseInt((String) msg.obj));
            mProgressTv.setText(ProgressDialogUtil.getFormattedString(this,
                    R.string.cmy_str_app_update_progress,
                    (String) msg.obj));
            break;
        case 2:
            mProgressTv.setText(R.string.cmy_str_app_update_failure);
            mConfirmBtn.setVisibility(View.GONE);
            break;
        case 3:
            mProgressBar.setProgress(100);
            // The version code and APK path are saved only after a completed download.
            CMYApplication.getInstance().getPreference().putInt("app_versioncode", mRemoteAppVersion);
            CMYApplication.getInstance().getPreference().putString("app_apk_url", mUpdateFile.getPath());
            mProgressTv.setText(R.string.cmy_str_app_update_finish);
            mConfirmBtn.setText(R.string.cmy_str_install);
            mConfirmBtn.setVisibility(View.VISIBLE);
            break;
        }
		return true;
	}

	private void installApp() {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(mUpdateFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.cancel:
			launchBack();
			break;
		case R.id.confirm:
			installApp();
			break;
		}
	}

	/**
	 * Ends the app with code 0 rather than only closing this screen.
	 */
	@Override
	public void launchBack() {
		StatisticsManager.getInstance().finishApp(0);
	}
}

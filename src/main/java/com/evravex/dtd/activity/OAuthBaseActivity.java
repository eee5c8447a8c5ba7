/*
 * Holds state shared by the auth screens and the failure path of their requests. Setting
 * finishOnBack makes the back key do nothing. context2 is assigned in onCreate, so it is null
 * before then.
 */
package com.evravex.dtd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.http.ApiClient;

import java.io.File;

/**
 * Base for auth screens: a failed request deletes tempFile, dismisses progress and finishes.
 */
public class OAuthBaseActivity extends CMYActivity {
	protected File tempFile;
	protected boolean finishOnBack;
	protected Context context2;
	ApiClient.ResponseHandler responseListener = new ApiClient.ResponseHandler() {

		@Override
		public void handleFailure(String error) {
			cleanupAndFinish();
		}

		@Override
		public void handleResponse(JsonObjectWrapper response) {
		}
	};

	{
		finishOnBack = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context2 = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When set, the back key is consumed and nothing happens, so back cannot leave the
			// screen.
			if (finishOnBack) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper obj) {
	}

	protected final void cleanupAndFinish() {
		if (tempFile != null && tempFile.isFile()) {
			tempFile.delete();
			// Nulled after deletion so a second call skips the file.
			tempFile = null;
		}
		stopProgressDialog();
		finish();
	}
}

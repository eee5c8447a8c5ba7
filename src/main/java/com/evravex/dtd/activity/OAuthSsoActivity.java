/*
 * Auth screen built on OAuthBaseActivity: it shows the auth layout and hands every activity result
 * to the Weibo SSO handler when one is set, so that the SSO flow can finish its authorization.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evravex.manager.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class OAuthSsoActivity extends OAuthBaseActivity {

	private SsoHandler ssoHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		this.initTitle(null, this);

		this.getIntent();
	}
}

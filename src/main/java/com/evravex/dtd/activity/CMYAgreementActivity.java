/*
 * Shows a fixed agreement text. onCreate reads the whole cmy_agreement.txt asset into a byte
 * array, decodes it with the charset name held in string resource cmy_app_code and puts the result
 * in the TextView. The back button finishes the screen.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;

import java.io.IOException;
import java.io.InputStream;

public class CMYAgreementActivity extends CMYActivity {
	private TextView agreementText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_agreement);

		initTopBar();
		titleText.setText(R.string.cmy_str_title_agreement);

		agreementText = (TextView) findViewById(R.id.agreement_tv);
		InputStream is;
		try {
			is = getAssets().open("cmy_agreement.txt");
			// The buffer is sized from available() and filled by a single read call.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			String result = new String(buffer,
					getResString( R.string.cmy_app_code));
			agreementText.setText(result);
		} catch (IOException e) {
			// Any IOException is rethrown unchecked, which ends onCreate.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject JsonObject) {

	}

}

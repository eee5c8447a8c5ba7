/*
 * A search screen with a back icon, an input box and a search button. The button only shows a
 * toast when the box is empty and sends no request, so onDataReceived has nothing to handle.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonData;
import com.evravex.manager.R;

public class CMYOrderSearchActivity extends CMYActivity {
	private ImageView backIcon = null;
	private TextView titleView = null;
	private EditText searchInput = null;
	private Button searchButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_order_search);

		backIcon = (ImageView) findViewById(R.id.top_action_back);
		titleView = (TextView) findViewById(R.id.top_action_title);
		titleView.setText(getResString(R.string.cmy_str_order_search));
		searchInput = (EditText) findViewById(R.id.orderinfo_input_content);
		searchButton = (Button) findViewById(R.id.order_search_btn);
		backIcon.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public final void onDataReceived(JsonData json) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;

		case R.id.order_search_btn:
			// Non-empty input falls through with no further action.
			if (TextUtils.isEmpty(searchInput.getText().toString())) {
				showToast("请输入你要搜索的信息");
			}
			break;
		default:
			break;
		}
		// Runs after the local cases for every click, so base handling follows them.
		super.onClick(v);
	}

}

/*
 * Shows a search screen with one text field and a button. onCreate sets the layout, runs initView
 * to find both views, and only then registers the button's click. A tap on the button reads the
 * field, and when it is empty shows a toast asking for search text.
 */
package com.evravex.manager.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;

/**
 * 订单搜索
 */
public class CMYOrderSearchActivity extends CMYActivity {

	private EditText searchInput = null;
	private Button searchButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图布局
		setContentView(R.layout.activity_order_search);
		super.onCreate(savedInstanceState);
		initView();

		// searchButton is assigned only in initView, so this must come after it.
		searchButton.setOnClickListener(this);
	}

	public final void initView() {
		initActionBar(2131231101, this);
		searchInput = (EditText) findViewById(R.id.order_search_input);
		searchButton = (Button) findViewById(R.id.order_search_btn);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.order_search_btn:
			String searchText = searchInput.getText().toString();
			// TextUtils.isEmpty is true only for null or zero-length text, so a single space
			// counts as input and passes this check.
			if (TextUtils.isEmpty(searchText)) {
				ToastManager.getInstance().show("请输入你要搜索的信息");
				break;
			}
			break;
		}

		super.onClick(v);
	}
}

/*
 * Hosts two tabs, violation query and violation records, as fragments in one container, and
 * switches between them by hiding and showing rather than replacing. onCreate reuses fragments
 * restored by tag, adds the query fragment when none exists, and opens the record tab when the
 * intent carries select type 2. Tab clicks go through switchTab, which shows the footer with the
 * record button only on the record tab. That button opens the real-time violation screen.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.fragment.CMYIllegalQueryFragment;
import com.evravex.manager.fragment.CMYIllegalRecordFragment;

/**
 * 违章查询与记录
 * 
 */
public class CMYIllegalActivity extends CMYActivity {
	private CMYIllegalQueryFragment queryFragment = null;//违章查询
	private CMYIllegalRecordFragment recordFragment = null;//违章记录

	private RadioButton queryTab = null;
	private RadioButton recordTab = null;
	private Button recordButton = null;
	private ImageView backButton = null;
	private RelativeLayout footLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_illegal);

		queryTab = (RadioButton) findViewById(R.id.illegalquery_layout);
		recordTab = (RadioButton) findViewById(R.id.illegalrecord_layout);
		backButton = (ImageView) findViewById(R.id.top_action_back);
		recordButton = (Button) findViewById(R.id.illegal_btn);
		footLayout=(RelativeLayout)findViewById(R.id.foot_layout);
		footLayout.setVisibility(View.GONE);

		queryTab.setChecked(true);
		// After a recreate the fragment manager has already re-added the fragments under these
		// tags, so looking them up avoids adding a second copy to the container.
		if (savedInstanceState != null) {
			queryFragment = (CMYIllegalQueryFragment) getSupportFragmentManager().findFragmentByTag("illegal_query");
			recordFragment = (CMYIllegalRecordFragment) getSupportFragmentManager().findFragmentByTag("illegal_record");
		}
		if (queryFragment == null) {
			queryFragment = new CMYIllegalQueryFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.illegal_content_layout, queryFragment, "illegal_query").commit();
		}
		bindClickListeners();
		// 选中记录页面
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_select_type")) {
			int type = intent.getIntExtra("key_intent_select_type", 0);
			// Only type 2 opens the record tab; any other value, or a missing extra, stays on the
			// query tab.
			if (type == 2) {
				switchTab(1);
			}
		}

	}

	protected final void bindClickListeners() {
		queryTab.setOnClickListener(this);
		recordTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.illegalquery_layout:
			this.switchTab(0);
			break;
		case R.id.illegalrecord_layout:
			this.switchTab(1);
			break;
		case R.id.illegal_btn:
			Intent intent = new Intent();
			// Sends select type 2 to the real-time screen, while the query result screen sends 1
			// under the same key.
			intent.putExtra("key_intent_select_type", 2);
			startNewActivity(intent.setClass(this, CMYRealtimeIllegalActivity.class));
			break;
		}
	}

	/**
	 * Holds the transaction of the most recent switchTab call; each call begins a new one.
	 */
	private FragmentTransaction transaction;

	private void switchTab(int tabIndex) {

		// 显示按钮、详情
		try {
			this.transaction = this.getSupportFragmentManager()
					.beginTransaction();
			// 隐藏所有fragment
			FragmentTransaction transaction = this.transaction;
			// Every fragment that exists is hidden first, so after the commit only the chosen tab
			// is visible; a fragment not yet created is added rather than shown.
			if (null != this.queryFragment) {
				transaction.hide(this.queryFragment);
			}
			if (null != this.recordFragment) {
				transaction.hide(this.recordFragment);
			}
			if (tabIndex == 0) {
				queryTab.setChecked(true);
				recordTab.setChecked(false);
			} else if (tabIndex == 1) {
				queryTab.setChecked(false);
				recordTab.setChecked(true);
			}
			switch (tabIndex) {
			case 0:
				queryTab.setChecked(true);
				recordTab.setChecked(false);
				// 如果 类别fragment为空，则创建一个并添加到界面上
				if (null == this.queryFragment) {
					queryFragment = new CMYIllegalQueryFragment();
					transaction.add(R.id.illegal_content_layout,
							this.queryFragment, "illegal_query");
				} else {
					// 如果fragment不为空，则直接将它显示出来
					transaction.show(this.queryFragment);
				}
				break;
			case 1:
				queryTab.setChecked(false);
				recordTab.setChecked(true);
				if (null == this.recordFragment) {
					this.recordFragment = new CMYIllegalRecordFragment();
					transaction.add(R.id.illegal_content_layout,
							this.recordFragment, "illegal_record");
				} else {
					// 如果fragment不为空，则直接将它显示出来
					transaction.show(this.recordFragment);
				}
				break;
			}
			// commitAllowingStateLoss does not throw when the activity state was already saved.
			// Any other exception is printed, and the footer below is still updated.
			this.transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index 0 hides the footer with the record button; every other index shows it.
		if (tabIndex == 0) {
			footLayout.setVisibility(View.GONE);
		} else {
			footLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Left empty; this activity's own code makes no request whose response needs handling.
	 */
	@Override
	public final void handleResponse(JsonObjectWrapper response) {
	}
}

/*
 * Tabbed page that switches between a traffic-violation query fragment and a query-record fragment
 * inside one container. onCreate checks the query tab. After a state restore it reuses fragments
 * by tag; otherwise it adds the query fragment. It opens the record tab when the intent's
 * "key_intent_select_type" is 2. showTab hides whichever fragments exist, shows or lazily adds the
 * chosen one, and toggles the footer holding the realtime-query button, which only the record tab
 * shows. That button opens CMYRealtimeIllegalActivity with select type 2.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evravex.common.c.JsonObject;
import com.evravex.dtd.fragment.CMYIllegalQueryFragment;
import com.evravex.dtd.fragment.CMYIllegalRecordFragment;
import com.evravex.manager.R;

/**
 * 违章查询与查询记录Tab页面.
 *
 */
public class CMYIllegalActivity extends CMYActivity {

	/**
	 * Fragment加载事务.
	 */
	private FragmentTransaction transaction;
	/**
	 * 违章查询Fragment.
	 */
	private CMYIllegalQueryFragment queryFragment = null;
	/**
	 * 查询记录Fragment.
	 */
	private CMYIllegalRecordFragment recordFragment = null;
	/**
	 * 违章查询单选按钮.
	 */
	private RadioButton queryTab = null;
	/**
	 * 查询记录单选按钮.
	 */
	private RadioButton recordTab = null;
	/**
	 * 实时查询按钮.
	 */
	private Button realtimeButton = null;
	/**
	 * 返回按钮.
	 */
	private ImageView backImage = null;
	/**
	 * 界面底部布局.
	 */
	private RelativeLayout footLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_illegal);

		// 获取页面组件
		queryTab = (RadioButton) findViewById(R.id.illegalquery_layout);

		recordTab = (RadioButton) findViewById(R.id.illegalrecord_layout);
		backImage = (ImageView) findViewById(R.id.top_action_back);

		realtimeButton = (Button) findViewById(R.id.illegal_btn);
		footLayout = (RelativeLayout) findViewById(R.id.foot_layout);
		// The footer starts hidden because the query tab is the default.
		footLayout.setVisibility(View.GONE);
		// 默认选中违章查询
		queryTab.setChecked(true);
		// After recreation the fragment manager has already restored the fragments, so they are
		// looked up by tag rather than added again; recordFragment stays null unless it had been
		// created before.
		if (savedInstanceState != null) {
			queryFragment = (CMYIllegalQueryFragment) getSupportFragmentManager().findFragmentByTag("illegal_query");
			recordFragment = (CMYIllegalRecordFragment) getSupportFragmentManager().findFragmentByTag("illegal_record");
		}
		// The tags "illegal_query" and "illegal_record" match those used in showTab, so later
		// restores find the same fragments.
		if (queryFragment == null) {
			// 创建违章查询Fragment
			queryFragment = new CMYIllegalQueryFragment();
			// 提交违章查询Fragment
			getSupportFragmentManager().beginTransaction().add(R.id.illegal_content_layout, queryFragment, "illegal_query").commit();
		}
		// 设置点击监听
		setOnClickListeners();
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_select_type") && intent.getIntExtra("key_intent_select_type", 0) == 2) {
			// Open the record tab through showTab, which also shows its fragment and the footer.
			showTab(1);
		}
	}

	/**
	 * 设置点击监听.
	 */
	@Override
	protected final void setOnClickListeners() {
		queryTab.setOnClickListener(this);
		recordTab.setOnClickListener(this);
		backImage.setOnClickListener(this);
		realtimeButton.setOnClickListener(this);

	}

	/**
	 * 返回按钮和实时查询按钮点击事件，Tab点击事件.
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {

		// This override does not call super.onClick, so only the four ids below are handled here.
		switch (view.getId()) {
		case R.id.top_action_back:
			this.finish();
			break;
		case R.id.illegalquery_layout:
			showTab(0);
			break;

		case R.id.illegalrecord_layout:
			showTab(1);
			break;
		case R.id.illegal_btn:
			Intent intent = new Intent();
			// Sends select type 2 to the realtime page; the query result page sends 1 together
			// with the car details.
			intent.putExtra("key_intent_select_type", 2);
			startActivityWithIntent(CMYRealtimeIllegalActivity.class, intent);
			break;
		}
	}

	/**
	 * Tab选择切换.
	 * 
	 * @param type
	 *            0:违章查询 1:查询记录
	 */
	private void showTab(int type) {
		try {

			transaction = getSupportFragmentManager().beginTransaction();
			FragmentTransaction addTransaction = transaction;

			// Every existing fragment is hidden first, so after commit only the fragment for tab 0
			// or 1 is visible.
			if (null != queryFragment) {
				addTransaction.hide(queryFragment);
			}
			if (null != recordFragment) {
				addTransaction.hide(recordFragment);
			}

			if (type == 0) {
				queryTab.setChecked(true);
				recordTab.setChecked(false);
			} else if (type == 1) {
				queryTab.setChecked(false);
				recordTab.setChecked(true);
			}

			switch (type) {
			case 0:
				queryTab.setChecked(true);
				recordTab.setChecked(false);

				if (null == queryFragment) {
					queryFragment = new CMYIllegalQueryFragment();
					addTransaction.add(R.id.illegal_content_layout, queryFragment, "illegal_query");
				} else {
					addTransaction.show(queryFragment);
				}
				break;
			case 1:
				queryTab.setChecked(false);
				recordTab.setChecked(true);

				// The record fragment is created on first use; later switches only show the
				// existing instance.
				if (null == recordFragment) {
					recordFragment = new CMYIllegalRecordFragment();
					addTransaction.add(R.id.illegal_content_layout, recordFragment, "illegal_record");
				} else {
					addTransaction.show(recordFragment);
				}
				break;
			default:
				break;

			}

			// commitAllowingStateLoss lets the switch go through even after the activity state has
			// been saved, though such a change may not be restored.
			addTransaction.commitAllowingStateLoss();

		} catch (Exception e) {
			// Failures while building the transaction are only printed; the footer update below
			// still runs.
			e.printStackTrace();
		}

		// Footer with the realtime button is hidden on the query tab and shown for any other type.
		if (type == 0) {
			footLayout.setVisibility(View.GONE);
		} else {

			footLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onDataReceived(JsonObject obj) {

	}
}

/*
 * Shows the emergency service screen: a grid of service products, an optional promotional banner
 * with a close icon, and a call action on the right. onRefresh requests the index under id 211;
 * the parsed bean fills the grid and shows the banner only when it has an image path. The close
 * icon sends id 210, and the reply hides the banner. Tapping a product opens its detail page and
 * records an analytics event.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYServiceIndexAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.fragment.controllers.ServiceController;
import com.evravex.manager.response.CMYServiceIndex;
import com.evravex.manager.response.CMYServiceIndexBean;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

public class CMYServiceActivity extends BaseActivity<ServiceController> implements CMYBaseAdapter.ChildClickListener<CMYServiceIndex> {

	private CMYServiceIndexAdapter mAdapter;

	private ImageView mAcitivityIv,mDeleteIv;

	/**
	 * Holds the last parsed index response; onClick reads its Url, so the banner click does
	 * nothing until a response has arrived.
	 */
	private CMYServiceIndexBean bean;

	@Override
	protected void beforeOnCreate(@Nullable Bundle savedInstanceState) {
		mController = new ServiceController(getLayoutInflater(), this, container);


		setOranizePage("service-tab");

		ActionBar.ActionBarItem rightItem = new ActionBar.ActionBarItem(
				ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.img_call);
		ActionBar.ActionBarItem leftItem = new ActionBar.ActionBarItem(
				ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.img_ab_back);
		initActionBar("紧急服务", leftItem, rightItem, this);

		actionBar.setLeftIconBackgroundResource(R.drawable.bg_actionbar_white);
	}

	@Override
	protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
		mAcitivityIv = (ImageView) getElemetView(R.id.activity_iv);
		mDeleteIv = (ImageView) getElemetView(R.id.delete_iv);
		mDeleteIv.setOnClickListener(this);
		mAcitivityIv.setOnClickListener(this);
		CMYGridView service_gv = (CMYGridView) getElemetView(R.id.cmy_service_gv);
		mAdapter = new CMYServiceIndexAdapter(mContext);
		service_gv.setFocusable(false);
		service_gv.setAdapter(mAdapter);

		mAdapter.setOnChildClickListener(this);

		onRefresh();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		// The right action starts a call through launchTel with an empty argument.
		launchTel("");
	}

	@Override
	public void onRefresh() {
		sendServiceIndexRequest();
	}

	private void sendServiceIndexRequest() {
		mController.dispatchRequest("v5/service-product/index", null, 211);
	}

	private void sendCloseActivityRequest() {
		mController.dispatchRequest("v5/service-product/close-activity", null, 210);
	}


	@Override
	public boolean handleMessageDelegate(int msgId, Object body) {
		boolean handled = false;
		switch (msgId) {
			case 211: {
				// Parsing a null body would fail on toString; a parse that yields null leaves the
				// grid unchanged and hides the banner.
				bean = JsonUtils
						.fromJson(body.toString(), CMYServiceIndexBean.class);
				if (bean != null) {
					mAdapter.invalidateData(bean.ServiceProducts);
				}
				if (bean != null && StringFormatUtils.isNotEmpty(bean.ImgPath)) {
					mDeleteIv.setVisibility(View.VISIBLE);
					mAcitivityIv.setVisibility(View.VISIBLE);
					CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.ImgPath, mAcitivityIv);
				} else {
					mAcitivityIv.setVisibility(View.GONE);
					mDeleteIv.setVisibility(View.GONE);
				}
				handled = true;
				break;
			}
			// request failed
			case 20005: {
				// A failure shows the empty state with the body text, but handled stays false, so
				// the caller sees this id as unhandled.
				if (body != null) {
					mController.showEmpty(msgId, body.toString());
				}
				break;
			}
			case 210: {
				// The banner is hidden only after the close request answers, so a failed close
				// leaves it visible.
				mAcitivityIv.setVisibility(View.GONE);
				mDeleteIv.setVisibility(View.GONE);
				handled = true;
				break;
			}

		}

		return handled;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);

		switch (v.getId()) {
			case R.id.activity_iv: {
				// The banner opens CMYWebActivity only when the response gave a non-empty Url.
				if (bean != null && StringFormatUtils.isNotEmpty(bean.Url)) {
					Intent intent = new Intent(mContext, CMYWebActivity.class);
					intent.putExtra("key_intent_url", bean.Url);
					startNewActivity(intent);
				}
				break;
			}
			case R.id.delete_iv: {
				sendCloseActivityRequest();
				break;
			}
		}
	}

	@Override
	public void onChildClickListener(CMYServiceIndex model) {
		Intent intent = new Intent();
		intent.putExtra("key_intent_id", model.ServiceProductID);
		intent.putExtra("key_intent_name", model.Name);
		intent.setClass(mContext, CMYServiceDetailActivity.class);
		startNewActivity(intent);
		// The analytics event is recorded after the detail page is started, using the product
		// name.
		PageAnalytics.recordContextEvent(mContext, model.Name);
	}
}

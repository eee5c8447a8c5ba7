/*
 * Shows a grid of service categories together with the card of the member's advisor. Both come
 * from one GET request, whose reply comes back to handleMessageDelegate under id 115.
 * afterOnCreate builds the views and sends that request through onRefresh. It then fills the grid
 * with six blank placeholder items, which stay until the reply replaces the shared
 * serviceInfoList. The reply also stores phoneNumber and saId for the call and avatar clicks. Grid
 * taps need a login, and then either open a screen chosen by serviceType or ask the user to go
 * buy. A touch that no child view consumes closes the page.
 */
package com.evravex.manager.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.adapter.mine.CMYServiceCateGoryAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.MineServerController;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.response.service.CMYServiceDetailResponse;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CMYServiceCateGoryActivity extends
		BaseActivity<MineServerController> implements OnItemClickListener {

	 private CircleImageView mSaIv;
	 private TextView  mSaTv;
	 private TextView  mCommentTv;
	 private TextView mLevelTv;
	 /**
	  * Holds the same items the adapter shows, so onItemClick can look up the tapped item by its
	  * grid position; the placeholders and the reply both replace its contents in place.
	  */
	 private List<CMYServiceDetailResponse.CMYServiceItemResponse> serviceInfoList = new ArrayList<CMYServiceDetailResponse.CMYServiceItemResponse>();
	 private CMYServiceCateGoryAdapter mAdapter;
	 /**
	  * Stays null until a reply carries an advisor, and keeps its old value if a later reply has
	  * none, because the else branch below does not reset it.
	  */
	 private String phoneNumber;
	 private String saId;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {

		// The controller is created here in beforeOnCreate, so it exists before afterOnCreate
		// sends the first request through it.
		mController = new MineServerController(getLayoutInflater(), this,
				container);

		// The shared action bar is hidden, so the page has no back button; it closes through the
		// cancel views, item taps or an outside touch.
		findViewById(R.id.actionbar).setVisibility(View.GONE);

	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {

		initView();
		initDatas();

	}

	private void initView() {

		mSaIv = (CircleImageView) getElemetView(R.id.car_manager_iv);
		mSaIv.setOnClickListener(this);
		mSaTv = (TextView) getElemetView(R.id.car_advisor_tv);
		mCommentTv = (TextView) getElemetView(R.id.car_comment_tv);
		mLevelTv = (TextView) getElemetView(R.id.car_level_tv);
		getElemetView(R.id.car_call_tv).setOnClickListener(this);
		getElemetView(R.id.book_now_layout).setOnClickListener(this);
		getElemetView(R.id.book_cancel_tv).setOnClickListener(this);
		getElemetView(R.id.book_cancel_layout).setOnClickListener(this);

		CMYGridView gridView = (CMYGridView) getElemetView(R.id.cmy_service_category_gv);
		// A transparent selector stops the grid from drawing the default pressed highlight over a
		// cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new CMYServiceCateGoryAdapter(CMYServiceCateGoryActivity.this);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);

		getElemetView(R.id.share_pop_layout).setOnClickListener(this);

		// The request is sent before initDatas runs, so the placeholders appear at once and stay
		// until the reply replaces them.
		onRefresh();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only touches that no child view consumes reach here, so a tap on empty space closes the
		// page; returning true marks the event as handled.
		finish();
		return true;
	}

	@Override
	public void onRefresh() {

		super.onRefresh();

		sendMemberServiceRequest();
	}

	@Override
	public boolean handleMessageDelegate(int id, Object data) {

		switch (id) {

		case 115:
			serviceInfoList.clear();

			// The reply is parsed from data's string form, so data must not be null here.
			CMYServiceDetailResponse response = JsonUtils.fromJson(data.toString(), CMYServiceDetailResponse.class);

			if (response.service != null) {

				serviceInfoList.addAll(response.service);
				mAdapter.invalidateData(serviceInfoList);

			}
			
			if (response.sa != null) {
				
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, response.sa.imgPath, mSaIv);
				mSaTv.setText(response.sa.saName);
				mSaTv.setText(response.sa.saName);
				phoneNumber = response.sa.saPhone;
				
				// The level label becomes visible only when the text is non-empty; otherwise it
				// keeps whatever visibility it had before.
				if (!TextUtils.isEmpty(response.sa.levelText)) {
					
					mLevelTv.setText(response.sa.levelText);
					
					mLevelTv.setVisibility(View.VISIBLE);
					
				}
				
				saId = response.sa.saId;
				
			} else {
				// With no advisor, the card falls back to the default name and image and hides the
				// level, but phoneNumber and saId keep any earlier values.
				mSaTv.setText(R.string.cmy_str_car_advisor);
				mSaIv.setImageResource(R.drawable.img_car_manager);
				mLevelTv.setVisibility(View.INVISIBLE);
			}

			break;
		}

		// Returns false for every id, including 115 after it has been handled.
		return false;

	}

	private void sendMemberServiceRequest() {
		// Uses id 115, the same id that handleMessageDelegate switches on to parse the reply.
		ApiRequest request = new ApiRequest(115, true, ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync("evravex/app/sa/detail/page", null,
				request);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// The login check comes first, so a logged-out user is sent to login without the tapped
		// item being read.
		if (!CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

			launchLogin();

		} else {

			CMYServiceDetailResponse.CMYServiceItemResponse response = serviceInfoList
					.get(position);

			// Only an item with lighten set is opened, and the page then closes. For example, an
			// item with an empty url shows the toast in onServiceItemClick and the page still
			// finishes. Any other item brings up the go-buy confirm dialog.
			if (response != null && response.lighten) {

				onServiceItemClick(response);
				finish();

			} else {

				launchConfirmDialog(
						ActivityDialogs.ActionType.TO_MY_STORE,
						R.string.cmy_str_are_go_buy, null);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		super.onClick(view);

		switch (view.getId()) {
		case R.id.car_manager_iv:

			// The avatar opens the advisor page only after a reply has supplied an saId with
			// content.
			if (StringFormatUtils.hasContent(saId)) {
				
				Intent mIntent = new Intent(mContext, CMYMineCarKeeperActivity.class);
				
				mIntent.putExtra("key_intent_id", saId);
				
				startNewActivity(mIntent);
			}

			break;

		case R.id.car_call_tv:

			// phoneNumber may still be null if no reply with an advisor has arrived yet.
			launchTel(phoneNumber);

			break;

		case R.id.book_now_layout:

			if (CMYApplication.getInstance().getAccountManager().isLoggedIn()) {

				startNewActivity(CMYQuickOrderActivity.class);

			} else {

				launchLogin();
			}

			// finish runs in both branches, so the page closes after starting either the quick
			// order screen or the login.
			finish();
			break;

		case R.id.book_cancel_layout:
		case R.id.book_cancel_tv:

			// 直接关闭页面
			finish();
			break;

		default:
			break;
		}

	}

	private void onServiceItemClick(
			CMYServiceDetailResponse.CMYServiceItemResponse entity) {

		// Type 1 opens a quick order with the service id, as a string, and the service name. Type
		// 2 opens a web page titled with the service name and logs a "carwashing" event. Any other
		// type opens a web page with a fixed title. Types 2 and up need a non-empty url.
		if (entity.serviceType == 1) {
			// 快速订单

			Intent intent = new Intent(mContext, CMYQuickOrderActivity.class);

			// 带入所选服务项目信息
			CMYServiceIntent examination = new CMYServiceIntent(
					String.valueOf(entity.serviceId), entity.serviceName);

			intent.putExtra("examination", examination);
			intent.putExtra("key_intent_type", 1);

			startNewActivity(intent);
		} else {
			if (entity.serviceType == 2) {

				if (TextUtils.isEmpty(entity.url)) {
					showToast("网页地址为空");
				} else {
					// 洗车
					Intent intent = new Intent();
					intent.setClass(mContext, CMYWebActivity.class);
					intent.putExtra("key_intent_url", entity.url);
					intent.putExtra("key_intent_title", entity.serviceName);
					mContext.startActivity(intent);
					PageAnalytics.recordContextEvent(mContext, "carwashing");
				}
			} else {
				if (TextUtils.isEmpty(entity.url)) {
					showToast("网页地址为空");
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, CMYWebActivity.class);
					intent.putExtra("key_intent_url", entity.url);
					intent.putExtra("key_intent_title", "服务详情");
					mContext.startActivity(intent);
				}

			}
		}
	}

	// 初始化页面数据，画出6块
	private void initDatas() {
		serviceInfoList.clear();
		// Exactly six blank items are added, so the grid draws six cells before any data arrives.
		for (int i = 0; i < 6; i++) {
			serviceInfoList.add(new CMYServiceDetailResponse.CMYServiceItemResponse());
		}
		mAdapter.invalidateData(serviceInfoList);
	}

}

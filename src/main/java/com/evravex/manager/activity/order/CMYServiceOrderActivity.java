/*
 * Loads one customer service order by the id from the opening intent and fills the detail views
 * from the reply. The request goes out with status 83 on create and again on each refresh.
 * handleMessageDelegate parses the reply, shows store, code, prices, items and plate, and keeps
 * the pay id, order type, evaluation flag and feedback link. The bottom button acts on those kept
 * values: type 11 opens the feedback page when evaluation is needed and the pay screen otherwise,
 * type 12 always opens the pay screen, and any other type does nothing.
 */
package com.evravex.manager.activity.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.order.CMYScanOrderItemAdapter;
import com.evravex.manager.controller.model.commerce.PayScan;
import com.evravex.manager.request.order.CMYServiceOrderDetailRequest;
import com.evravex.manager.response.CMYServiceOrderDetailResponse;
import com.evravex.manager.response.request.ApiRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

public class CMYServiceOrderActivity extends
		BaseActivity<PayScan> {
	private String orderId;
	private Button mBuyBtn;
	public TextView mOrderShopTv, mOrderNoTv, mMoneyTv, mDesTv, mTitleTv, mMsgTv;
	private TextView mOldMoneyTv, mTotalMoney, mStatusTv;
	public CMYScanOrderItemAdapter mScanOrderItemAdapter;
	private RelativeLayout mLayoutScanTotalMoney;
	private String unionPayId;// 订单支付编号
	private CMYServiceOrderDetailResponse scanOrder;
	private String orderType; //详细订单类型
	private boolean needFeed;
	private String feedbackUrl;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new PayScan(getLayoutInflater(),
				this, container);
		ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(
				ActionBar.ActionItemTypes.ActionItemType.RES_IV,
				R.drawable.img_call);
		initActionBar(R.string.cmy_str_order_detail, null,
				actionItem, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		orderId = getIntent().getStringExtra("key_intent_id");
		// An empty id only shows the error; the method goes on, and the request below is still
		// sent with that id.
		if (TextUtils.isEmpty(orderId)) {
			showEmptyIntentError();
		}
		mBuyBtn = (Button) getElemetView(R.id.bottom_btn);
		mBuyBtn.setText(R.string.cmy_str_go_afford);
		// INVISIBLE keeps the button's space while hiding it until the reply decides whether it
		// shows.
		mBuyBtn.setVisibility(View.INVISIBLE);
		mBuyBtn.setOnClickListener(this);

		mOrderNoTv = (TextView) getElemetView(R.id.order_no);
		mStatusTv = (TextView) getElemetView(R.id.order_status);
		mOrderShopTv = (TextView) getElemetView(R.id.shop);
		CMYListView lv = (CMYListView) getElemetView(R.id.service_lv);
		mScanOrderItemAdapter = new CMYScanOrderItemAdapter(mContext);
		lv.setAdapter(mScanOrderItemAdapter);
		mDesTv = (TextView) getElemetView(R.id.descprtion);
		mMoneyTv = (TextView) getElemetView(R.id.money);
		mOldMoneyTv = (TextView) getElemetView(R.id.old_money);
		mTotalMoney = (TextView) getElemetView(R.id.order_totalmoney);
		mLayoutScanTotalMoney = (RelativeLayout) getElemetView(R.id.layout_scan_total_money);
		mTitleTv = (TextView) getElemetView(R.id.title);
		mMsgTv = (TextView) getElemetView(R.id.buy_tip);
		sendServiceOrderRequest();

	}
	
	// 顾客服务订单
	private void sendServiceOrderRequest() {
		CMYServiceOrderDetailRequest detailRequest = new CMYServiceOrderDetailRequest(
				orderId);
		// Status 83 is the case that handleMessageDelegate parses.
		ApiRequest apiRequest = new ApiRequest(
				83,
				true, ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync(
				"evravex/app/order/detail", detailRequest,
				apiRequest);
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh repeats the same request, so the views are refilled from a fresh reply.
		sendServiceOrderRequest();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		launchTel("");
	}

	@Override
	public boolean handleMessageDelegate(int status, Object result) {
		switch (status) {
		case 83:
			// The reply text is parsed into the response type; a null result, or one without
			// orderInfo, leaves every view as it was.
			scanOrder = JsonUtils.fromJson(result.toString(),
					CMYServiceOrderDetailResponse.class);
			if(scanOrder != null && scanOrder.orderInfo != null){
				mScanOrderItemAdapter.invalidateData(scanOrder.orderInfo.orderItems);
				if(scanOrder.orderInfo.orderHeader != null){
					mMsgTv.setText("备注：" + scanOrder.orderInfo.orderHeader.orderComments);
					mOrderShopTv.setText(scanOrder.orderInfo.orderHeader.storeName);
					mOrderNoTv.setText(ProgressDialogUtil.formatString(mContext, R.string.cmy_str_order_id,
							 new Object[]{scanOrder.orderInfo.orderHeader.orderCode}));
					mDesTv.setText(scanOrder.orderInfo.orderHeader.orderDesc);
					// VIP orders show the member price in mMoneyTv and the original price struck
					// through. Other orders reuse mOldMoneyTv as the only price, in orange at size
					// 16, and hide mMoneyTv.
					if (scanOrder.orderInfo.orderHeader.isVip) {
						mMoneyTv.setVisibility(View.VISIBLE);
						mMoneyTv.setText("会员价："
								+ ProgressDialogUtil.formatString(mContext, R.string.cmy_str_price,
										new Object[]{scanOrder.orderInfo.orderHeader.totalVipAmount
												.toPlainString()}));
						mOldMoneyTv.setText("原价："
								+ ProgressDialogUtil.formatString(mContext, R.string.cmy_str_price,
										new Object[]{scanOrder.orderInfo.orderHeader.totalAmount
												.toPlainString()}));
						// 添加中划线
						mOldMoneyTv.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG);
					} else {
						mOldMoneyTv.setText(ProgressDialogUtil.formatString(mContext,
								R.string.cmy_str_price,
								new Object[]{scanOrder.orderInfo.orderHeader.totalAmount
										.toPlainString()}));
						mOldMoneyTv.setTextColor(getResources().getColor(
								R.color.cmy_text_orange));
						mOldMoneyTv.setTextSize(16f);
						// setFlags replaces all paint flags, so 0 drops the strike-through and the
						// anti-alias flag alike.
						mOldMoneyTv.getPaint().setFlags(0);// 取消中划线
						mMoneyTv.setVisibility(View.GONE);
					}
					mLayoutScanTotalMoney.setVisibility(View.VISIBLE);
					mTotalMoney.setText(ProgressDialogUtil.formatString(mContext,
							R.string.cmy_str_price,
							new Object[]{scanOrder.orderInfo.orderHeader.realPayMoney
									.toPlainString()}));
					
					// Order matters here: the unpaid check below runs after this one and can make
					// the button visible again. Example: needFeed false and orderStatus 0 give
					// GONE, then VISIBLE, with the button text set in afterOnCreate unless an
					// earlier reply changed it.
					if(scanOrder.orderInfo.orderHeader.needFeed){
						//需要去服务评价
						mBuyBtn.setVisibility(View.VISIBLE);
						mBuyBtn.setText(getString(R.string.cmy_str_bespeak_gotovalue));
					} else {
						mBuyBtn.setVisibility(View.GONE);
					}
					
					if (scanOrder.orderInfo.orderHeader.orderStatus == 0) {
						mStatusTv.setText(R.string.cmy_str_order_unpaid);
						mBuyBtn.setVisibility(View.VISIBLE);
					} else {
						mStatusTv.setText(R.string.cmy_str_order_paid);
					}
				
					// These four fields are updated only when a header arrives, and they are what
					// onClick reads, so a reply without a header leaves the previous values in
					// place.
					unionPayId = scanOrder.orderInfo.orderHeader.UnitePayID;
					
					orderType = scanOrder.orderInfo.orderHeader.orderType;
					needFeed = scanOrder.orderInfo.orderHeader.needFeed;
					feedbackUrl = scanOrder.orderInfo.orderHeader.feedbackUrl;
				}
			}
			if(scanOrder != null && scanOrder.orderInfo != null
					&& scanOrder.orderInfo.carInfo != null){
				mTitleTv.setText(scanOrder.orderInfo.carInfo.plateNumber);
			}
			

			break;
		default:
			break;
		}
		// Returns false even after handling status 83.
		return false;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);

		switch (v.getId()) {
		case R.id.bottom_btn:
			Intent intent = new Intent();
			
			//该订单进行evaluate还是进行支付pay
			if ("11".equals(orderType)) {
				
				// Like orderType, the evaluation choice is kept from the last reply with a header.
				if (needFeed) {
					intent.setClass(this, CMYWebActivity.class);
					intent.putExtra("key_intent_url",
							feedbackUrl);
					startActivity(intent);
					// The analytics event is recorded only on the evaluation path.
					PageAnalytics.recordContextEvent(mContext, "click_orderdetail_evaluate");
					
				}else{
					//统一支付
					intent.putExtra("key_intent_type", 3);
					// Type 3 marks a type 11 order's payment; type 12 orders use 4 below.
					intent.putExtra("key_intent_unitepayid",unionPayId);
					intent.setClass(mContext, CMYOrderPayActivity.class);
					startNewActivity(intent);
				}
				
			} else if ("12".equals(orderType)) {
				
				//统一支付
				intent.putExtra("key_intent_type", 4);
				intent.putExtra("key_intent_unitepayid", unionPayId);
				intent.setClass(mContext, CMYOrderPayActivity.class);
				startNewActivity(intent);

			}

			break;
		default:
			break;
		}

	}
}

/*
 * Runs the order checkout screen for three kinds of payment, chosen in initViews: a VIP product
 * purchase, a unified order loaded by its pay id, or a repair case read from application storage.
 * Each network call sets requestType before posting, and onDataReceived switches on that code to
 * fill price and balance or to open the result page. A red packet picked in CMYHongbaoActivity
 * comes back through onActivityResult and lowers the shown price. Tapping pay first registers a
 * chosen bonus with the server, and that reply then calls submitPayment, which reads the shown
 * price and pays by the selected payMethod.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonData;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.CMYListViewForScrollView;
import com.evravex.dtd.adapter.PayItemAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.fragment.CMYOrderPayFragment;
import com.evravex.dtd.model.CaseInfo;
import com.evravex.dtd.model.HongbaoInfo;
import com.evravex.dtd.model.HongbaoList;
import com.evravex.dtd.model.PayOrderResult;
import com.evravex.dtd.model.PayPreorder;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.FormatUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>订单支付页</h1>
 * 
 * <p>
 * 支付分为余额支付、支付宝支付等方式(--->{@link CMYPayActivity CMYPayActivity})
 * 当余额不足时，默认选择支付宝支付
 * </p>
 */
public class CMYOrderPayActivity extends CMYPayActivity {
	private TextView balanceText = null;
	private TextView balanceFlagView = null;
	private RelativeLayout hbLayout = null;
	private TextView hbText = null;
	private TextView moneyView = null;
	private Button buyButton = null;
	/**
	 * Shows the preorder's item list through PayItemAdapter; it is filled only on the
	 * unified-order path.
	 */
	private CMYListViewForScrollView couponList = null;
	private String vipProductId;// VIP商品ID
	private TextView titleView;
	private TextView personView;
	private LinearLayout assistLayout;
	// 付款总价（未抵用红包）
	private String totalPriceText;
	// VIP购买信息
	private PayOrderResult orderInfo;
	// 订单支付信息
	private PayPreorder hbInfo;
	// 修理支付信息
	private CaseInfo reInfo = null;
	//红包信息
	private HongbaoInfo bonusInfo= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_order_pay);

		// Both extras are optional; initViews checks the VIP id first, so it wins when both are
		// present.
		if (getIntent().hasExtra("vip_product_id")) {
			vipProductId = getIntent().getExtras().getString("vip_product_id");
		}
		if (getIntent().hasExtra("unite_pay_id")) {
			unitePayId = getIntent().getExtras().getString("unite_pay_id");
		}
		// A non-null case from storage sends initViews to the repair-case branch, even if a
		// unite_pay_id extra was also passed.
		reInfo = (CaseInfo) CMYApplication.getInstance().getStorage().get("reinfo_obj");
		// Must run after the extras and storage are read, because initViews branches on
		// vipProductId, unitePayId and reInfo.
		initViews();
	}

	/**
	 * 页面初始化工作
	 */
	@Override
	protected final void initViews() {
		// The base call binds the three payment radios and preselects balance; the branches below
		// may override that selection.
		super.initViews();
		initTopBar();
		titleText.setText(R.string.cmy_str_confirm_order);
		hbLayout =(RelativeLayout) findViewById(R.id.relatielayout_hb_order);
		hbText =(TextView) findViewById(R.id.text_hb_show);
		balanceText = (TextView) findViewById(R.id.cmy_rc_balance_tv);
		balanceFlagView = (TextView) findViewById(R.id.cmy_rc_isbalance);
		moneyView = (TextView) findViewById(R.id.order_info_money);
		buyButton = (Button) findViewById(R.id.order_info_buybtn);
		couponList = (CMYListViewForScrollView) findViewById(R.id.list_scroll);
		assistLayout = (LinearLayout) findViewById(R.id.assist_layout);
		titleView = (TextView) findViewById(R.id.title);
		personView = (TextView) findViewById(R.id.person);
		// 绑定监听事件
		hbLayout.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		if (!StringUtils.isEmpty(vipProductId)) {
			payState = payStates[2];
			assistLayout.setVisibility(View.VISIBLE);
			titleView.setText(getIntent().getStringExtra("vip_product_title"));
			personView.setText(getIntent().getStringExtra("vip_product_content"));
			showProgress();
			// Code 23 makes the reply land in the buyVipProduct case of onDataReceived.
			requestType = 23;
			RequestParams params = createRequestParams();
			params.put("vip_product_id", vipProductId);
			ApiClient.post("buyVipProduct", params, responseHandler);
		} else if (!TextUtils.isEmpty(unitePayId) && reInfo == null) {
			payState = payStates[0];
			requestType = 43;
			showProgress();
			RequestParams params = createRequestParams();
			params.put("unite_pay_id", unitePayId);
			ApiClient.post("orderPayPage", params, responseHandler);
		} else {
			// payStates[1] is "2"; the repair case is shown from stored data with no request.
			payState = payStates[1];
			showOrderInfo(null, reInfo);
		}
	}

	/**
	 * API接口数据回调处理
	 */
	@Override
	public final void onDataReceived(JsonData json) {
		// requestType holds the code of the last request posted, and each case handles one
		// endpoint, named in its comment.
		switch (requestType) {
		case 43: // orderPayPage
			final JsonData data = json.getObject("data");
			hbInfo = new PayPreorder(data);
			unitePayId = hbInfo.getUnitePayId();         
			// Keeps the undiscounted price so onActivityResult can recompute the shown amount
			// whenever the bonus changes.
			totalPriceText=String.valueOf(hbInfo.getTotalPrice());
			if (hbInfo.getHongbaoList().getList().size()==0) {
				hbText.setText(R.string.cmy_str_hb_none);
			}
			// 查询红包可用 1 使用 0 不用 
			   if (hbInfo.getHongbaoList().getState()==1 && bonusInfo != null) {
				   hbText.setText(""+bonusInfo.getName()+"\t"+  bonusInfo.getMoney()+"");
			}
			// Only the preorder is passed, so showOrderInfo takes pay id, notify URL, price and
			// balance from it and fills the item list.
			showOrderInfo(hbInfo, null);
			break;
		case 71: // orderUseBonus
			// 红包使用后提交支付
			submitPayment();
			break;
		case 44: // orderPaySuccessByYE
			// Each success case forwards price, notify URL and pay id to the result page, then
			// finishes so back does not return here.
			Intent intent = new Intent();
			intent.putExtra("key_intent_pay_result", "success");
			intent.putExtra("key_total_price", totalPrice);
			intent.putExtra("key_notify_url", notifyUrl);
			intent.putExtra("unite_pay_id", unitePayId);
			startActivityWithIntent(CMYPayResultActivity.class, intent);
			finish();
			break;
		case 23: // buyVipProduct
			final JsonData data2 = json.getObject("data");
			orderInfo = new PayOrderResult(data2);
			payState = payStates[2];
			unitePayId = orderInfo.getDetail().getUnitePayId();
			notifyUrl = orderInfo.getNotifyUrl();
			totalPrice = Double.valueOf(orderInfo.getDetail().getTotalPrice());
			// Same balance rule as showOrderInfo, without touching balanceFlagView; e.g. price 50
			// and balance 30 select method 1 (Alipay) and mark balance insufficient.
			double balance = orderInfo.getBalance();
			moneyView.setText(FormatUtils.formatMoney(totalPrice));
			balanceText.setText(String.format(getResources()
					.getString(R.string.cmy_str_mine_balana), balance));
			highlightBalance(balanceText);
			if (totalPrice > balance) {
				payMethod = 1;
				balanceSufficient = 0;
				balanceRb.setSelected(false);
				alipayRb.setSelected(true);
			} else {
				payMethod = 0;
				balanceSufficient = 1;
				balanceRb.setSelected(true);
				alipayRb.setSelected(false);
			}
			// 原价
			totalPriceText=orderInfo.getDetail().getTotalPrice();
			break;
		case 87: // payVipSuccessByCz
			Intent intent2 = new Intent();
			intent2.putExtra("key_intent_pay_result", "success");
			intent2.putExtra("key_total_price", totalPrice);
			intent2.putExtra("key_notify_url", notifyUrl);
			intent2.putExtra("unite_pay_id", unitePayId);
			startActivityWithIntent(CMYPayResultActivity.class, intent2);
			finish();
			break;
		case 86: // payCase
			Intent intent3 = new Intent();
			intent3.putExtra("key_intent_pay_result", "success");
			// The repair case reads its values from reInfo rather than from the inherited fields.
			intent3.putExtra("key_total_price", reInfo.getTotalPrice());
			intent3.putExtra("key_notify_url", reInfo.getNotifyUrl());
			intent3.putExtra("unite_pay_id", reInfo.getUnitePayId());
			startActivityWithIntent(CMYPayResultActivity.class, intent3);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * <h1>余额支付信息展示数据加载</h1>
	 */
	@SuppressWarnings("unchecked")
	private void showOrderInfo(PayPreorder hbInfo, CaseInfo reInfo) {
		// Stays 0 when both arguments are null, so any positive price then forces non-balance
		// payment.
		double balance = 0.0;
		// A repair case takes precedence over a preorder when both are given.
		if (reInfo != null) {
			this.unitePayId = reInfo.getUnitePayId();
			this.notifyUrl = reInfo.getNotifyUrl();
			this.totalPrice = reInfo.getTotalPrice();
			balance = reInfo.getBalance();
		} else if (hbInfo != null) {
			this.unitePayId = hbInfo.getUnitePayId();
			this.notifyUrl = hbInfo.getNotifyUrl();
			this.totalPrice =Double.valueOf( hbInfo.getTotalPrice());
			balance = hbInfo.getBalance();
		}
		if (hbInfo !=null) { 
			PayItemAdapter payItemAdapter = new PayItemAdapter(CMYOrderPayActivity.this,
					hbInfo.getItems());
			couponList.setAdapter(payItemAdapter);
		}
		// Shows the full price; a chosen bonus only changes this text later, in onActivityResult.
		moneyView.setText(FormatUtils.formatMoney(totalPrice));
		// 设置当前余额
		balanceText.setText(String.format(getResources()
				.getString(R.string.cmy_str_mine_balana), balance));
		highlightBalance(balanceText);
		// 余额不足时不可使用余额支付，必须使用支付宝支付
		if (totalPrice > balance) {
			// E.g. price 120.50 and balance 100 select method 1 and show the insufficient-balance
			// flag; price 80 keeps method 0 and hides it.
			payMethod = 1;
			balanceSufficient = 0;
			balanceFlagView.setVisibility(View.VISIBLE);
			balanceRb.setSelected(false);
			alipayRb.setSelected(true);
		} else {
			payMethod = 0;
			balanceSufficient = 1;
			balanceFlagView.setVisibility(View.GONE);
			balanceRb.setSelected(true);
			alipayRb.setSelected(false);
		}
	}
	
	/**
	 * 用户支付
	 */
	private void submitPayment() {
		if (!StringUtils.isEmpty(moneyView.getText().toString())) {
			// The amount is re-read from the shown text so any bonus discount is what gets
			// charged; the text must parse as a number or parseDouble throws
			// NumberFormatException.
			totalPrice = Double.parseDouble(moneyView.getText().toString().replaceAll("", "").trim());
		
			if (!StringUtils.isEmpty(vipProductId)) {
				// Balance payment of a VIP product uses the ids in orderInfo, so the buyVipProduct
				// reply must have arrived first.
				if (payMethod == 0) {
					requestType = 87;
					RequestParams params = createRequestParams();
					params.put("unite_pay_id", orderInfo.getDetail().getUnitePayId());
					params.put("vip_buy_id", orderInfo.getDetail().getVipBuyId());
					ApiClient.post("payVipSuccessByCz", params, responseHandler);
				} else if (payMethod == 1) {
					startAlipayPay();
				}else if(payMethod == 2){
					// payMethod 2 hands the pay id and payState to startBankPay.
					startBankPay(unitePayId, payState);
				}
			} else {
				if (payMethod == 1) {
					// fromSource records which screen started the Alipay flow.
					fromSource = "from_orderpay";
					startAlipayPay();
				} else if (payMethod == 0) {
					showProgress();
					// Code 44 routes the reply to the success branch that opens
					// CMYPayResultActivity.
					requestType = 44;
					RequestParams params = createRequestParams();
					params.put("unite_pay_id", unitePayId);
					ApiClient.post("orderPaySuccessByYE", params, responseHandler);
				}else if(payMethod == 2){
					startBankPay(unitePayId, payState);
				}
			}
		}
	}

	
	@SuppressLint("UseSparseArrays")
	private void highlightBalance(TextView textView) {
		// Colours the span from the first "(" through the first ")" with cmy_font_two; e.g.
		// "Balance (30.00)" gives left 8 and right 14, so the map holds 8→15.
		String text = textView.getText().toString();
		List<Integer> colorList = new ArrayList<Integer>();
		colorList.add(getResources().getColor(R.color.cmy_font_two));
		Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();// 设置相关字体的颜色
		int left = text.indexOf("(");
		int right = text.indexOf(")");
		// Only applies when both brackets are found past index 1; otherwise the map is empty.
		if (left>1&&right>1) {
			indexMap.put(left, right+1);
		}
		textView.setText(FormatUtils.highlight(text, colorList, indexMap));
	}

	@Override
	public final void onBackAction() {
		// Finishes without setting a result, unlike the top-bar back button, which returns
		// RESULT_OK.
		finish();
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.order_info_buybtn://生成订单后点击立即支付
			if (payState == "1" || !StringUtils.isEmpty(vipProductId)) {// 订单支付
				// With a bonus chosen, the server records it first (code 71); payment starts only
				// when that reply arrives.
				if (bonusInfo !=null) {
					showProgress();
					requestType=71;
					RequestParams params = createRequestParams();
					params.put("unite_pay_id", unitePayId);
					params.put("bonus_id", bonusInfo.getId());
					ApiClient.post("orderUseBonus", params, responseHandler);
				}else {
					//不使用优惠券提交订单
					submitPayment();
				}
			} else {// 修理单支付
				// Repair-case payment; by balance it posts payCase with the case's pay id as
				// case_code and paytype "1".
				totalPrice = Double.parseDouble(moneyView.getText().toString().replaceAll("", "").trim());
				if (payMethod == 1) {
					fromSource = "from_receptioninfonotpay";
					startAlipayPay();
				} else if (payMethod == 0) {
					showProgress();
					requestType = 86;
					RequestParams params = createRequestParams();
					params.put("case_code", reInfo.getUnitePayId());
					params.put("paytype", "1");
					ApiClient.post("payCase",params, responseHandler);
				}else if (payMethod == 2) {
					startBankPay(unitePayId, payState);
				}
			}
			break;
		case R.id.relatielayout_hb_order:
			// 选择红包
			HongbaoList  hbList = null;
			if(orderInfo != null){
				hbList = orderInfo.getHongbaoList();
			}
			// If both exist, the preorder's list replaces the VIP purchase's list.
			if (hbInfo != null) {
				hbList = hbInfo.getHongbaoList();
			}
			if (hbList != null && hbList.getList().size()>0) {
				// 查询红包可用 1 使用 0 不用
			   if (hbList.getState() ==1) {
				   String used= getResString(R.string.dtd_str_hbusing);
				   showToast(used);
			    }else {
			         Intent intent2=new Intent();      
				     intent2.putExtra("key_userinfo_to_hongbao",hbList.getList().toArray());
				     intent2.putExtra("key_object_hongbao", bonusInfo);
				     startActivityForResultWith(CMYHongbaoActivity.class,intent2,99,true);
				}
			}else {
				//没有可用红包
				showToast(getResString(R.string.dtd_str_nothbusing));
			}
			break;
		case R.id.cmy_dialog_confirmbtn:
			startActivityOf(CMYOrderPayFragment.class);
			finish();
			break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the bonus and the price
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 99:
				/**
				 * 获取使用返回的红包
				 */
				bonusInfo=(HongbaoInfo) data.getSerializableExtra("key_userinfo_to_hongbao_info");
				/**
				 * 同时更改红包文字，使用和 未使用
				 */
				if (bonusInfo == null) { 
					// A null result, an empty id or the "not using" name all clear the bonus and
					// restore the undiscounted totalPriceText.
					hbText.setText(R.string.cmy_str_selecthb);
					/**
					 *  未使用红包显示购买金额，已使用红包显示购买金额与红包金额的差值
					 */
					moneyView.setText(FormatUtils.formatMoney(Double.valueOf(totalPriceText)));
				} else {
					if (TextUtils.isEmpty(bonusInfo.getId())) {
						hbText.setText(R.string.cmy_str_selecthb);
						bonusInfo = null;
						/**
						 * 
						 * 不使用优惠券
						 */
						moneyView.setText(FormatUtils.formatMoney(Double.valueOf(totalPriceText)));
					} else {
						if(bonusInfo.getName().equals(getResString(R.string.dtd_str_nousinghb))){
						    hbText.setText(R.string.cmy_str_selecthb);
						    bonusInfo = null;
						    moneyView.setText(FormatUtils.formatMoney(Double.valueOf(totalPriceText)));
						}else{
							hbText.setText(String.format(context.getResources().getString(R.string.cmy_str_hb_item), 
									bonusInfo.getName(),bonusInfo.getMoney()));
						    // E.g. price 100 with a bonus of 20 shows 80; price 30 with a bonus of
						    // 50 gives -20, which is raised to 0.01.
						    double total =Double.valueOf(totalPriceText) -bonusInfo.getMoney();
						    if(total <= 0){
						    	total = 0.01;
						    }
						    moneyView.setText(FormatUtils.formatMoney(total));
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key closes the page with RESULT_OK and consumes the event.
			finish();
			setResult(RESULT_OK);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}

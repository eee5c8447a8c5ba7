/*
 * Shows one order's details fetched from the server and sends the user on to payment, booking,
 * reception, quote, web or product screens depending on the order's state. beforeOnCreate reads
 * the order and pay ids from the launching intent, afterOnCreate binds the views and sends the
 * detail request, and handleMessageDelegate takes the reply under id 71, stores it in mOrderDetail
 * and calls setValue to draw it. setValue also sets the needPerfect and needQuote flags that
 * onClick reads, so what the bottom button does depends on the last rendered reply. Editing
 * booking info opens a screen for result 116, and a successful return re-fetches the detail, as
 * pull-to-refresh does.
 */
package com.evravex.manager.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYPerfectQuoteActivity;
import com.evravex.manager.activity.CMYServiceDetailActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.book.CMYBookInfoActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.core.impl.GoodsViewRenderer;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.commerce.OrderDetail;
import com.evravex.manager.request.order.CMYBookConfirmRequest;
import com.evravex.manager.request.order.CMYOrderDetailRequest;
import com.evravex.manager.response.CMYOrderdetail;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.reception.CMYReceptionDetail;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;

/**
 * Typed on OrderDetail, the controller built in beforeOnCreate; requests sent through it are
 * matched back in handleMessageDelegate by their numeric id (71 for the detail, 94 for booking
 * confirmation).
 */
public class CMYOrderDetailActivity extends BaseActivity<OrderDetail> {

    private TextView mOrderIDTv = null;
    private TextView mOrderInstimeTv = null;
    private TextView mTotalMoneyTv = null;
    private Button mPayStatusBtn = null;
    private TextView mEditBespeakTv = null;
    private TextView mNameBespeakTv = null;
    private TextView mMobileBespeakTv = null;
    private TextView mTimeBespeakTv = null;
    private TextView mAddressBespeakTv = null;
    private TextView mCarModelBespeakTv = null;
    private TextView mReturnCarAddrTv = null;
    private TextView mInsuranceNumTv = null;
    private TextView mCourierTv = null;
    private TextView mCarInfoTv = null;
    private TextView mNameTv = null;
    private TextView mEffectiveTimeTv = null;
    private TextView mInsuranceCompanyTv = null;
    private TextView mInsuranceTypeTv = null;
    private Button mBespeakReceptionPayBtn = null;
    private LinearLayout mBespeakLinear = null;
    private LinearLayout mInsuranceLinera = null;
    private TextView mOrderStatusTv = null;
    /**
     * Null until the first detail reply arrives and replaced by each later reply; the bottom
     * button and product layout handlers check it for null before use.
     */
    private CMYOrderdetail mOrderDetail = null;
    /**
     * Stays empty when the intent carries no order id, and then getOrderInfoRequest shows an error
     * instead of sending a request.
     */
    private String mOrderIDStr = "";
    /**
     * Seeded from the intent extra, then overwritten with UnitePayID from every detail reply; it
     * is what the pay and booking screens receive.
     */
    private String mPayId = "";
    private boolean isAppointMent = false;
    private LinearLayout mOrderLayout = null;
    /**
     * 产品赠送标签
     */

    private ImageView mIvOrderGive;
    
    /**
     * True only when a paid order has booking info but at least one of receiver name, mobile,
     * time, address or market name is blank; set in setValue and read by the bottom button.
     */
    private boolean needPerfect = false;
    /**
     * True only for a deposit-paid type "2" order whose NeedFillUpQuotation is "1"; without it the
     * bottom button's quote branch does nothing.
     */
    private boolean needQuote = false;

    /**
     * Runs before the layout is built, so the ids read here are ready by the time afterOnCreate
     * sends the request.
     */
    @Override
    protected void beforeOnCreate(Bundle bundle) {
        Intent intent = getIntent();
        // Intent types 3 and 4 are handed to CMYServiceOrderActivity and this screen finishes.
        if (intent.hasExtra("key_intent_type") && intent.getIntExtra("key_intent_type", 0) == 3 ||
                intent.getIntExtra("key_intent_type", 0) == 4) {
            // The extra is rewritten on the same intent from an int to a string: type 3 becomes
            // "11" and type 4 becomes "12".
            intent.putExtra("key_intent_type", intent.getIntExtra("key_intent_type", 0) == 3 ? "11" : "12");
            intent.setClass(this, CMYServiceOrderActivity.class);
            startNewActivity(intent);
            finish();
        }
        // The controller must exist before getOrderInfoRequest runs, because that method sends
        // through it.
        mController = new OrderDetail(getLayoutInflater(), this, container);
        if (this.getIntent().hasExtra("key_intent_id")) {
            mOrderIDStr = this.getIntent().getExtras().getString("key_intent_id");
        } else {
            // Without an id, mOrderIDStr stays "" and the later request is replaced by an error
            // toast.
            showEmptyIntentError();
        }
        if (this.getIntent().hasExtra("key_intent_unitepayid")) {
            mPayId = this.getIntent().getExtras().getString("key_intent_unitepayid");
        }
        this.initActionBar(R.string.cmy_str_order_detail,this);
    }

    /**
     * Binds every view that setValue writes to; this has to finish before the request goes out,
     * because the reply handler fills these views.
     */
    @Override
    protected void afterOnCreate(Bundle bundle) {
        mInsuranceNumTv = (TextView) getElemetView(R.id.cmy_insurance_num_tv);
        mCourierTv = (TextView) getElemetView(R.id.cmy_courier_num_tv);
        mCarInfoTv = (TextView) getElemetView(R.id.cmy_car_info_tv);
        mNameTv = (TextView) getElemetView(R.id.cmy_name_tv);
        mEffectiveTimeTv = (TextView) getElemetView(R.id.cmy_effective_time_tv);
        mInsuranceCompanyTv = (TextView) getElemetView(R.id.cmy_insurance_company_tv);
        mInsuranceTypeTv = (TextView) getElemetView(R.id.cmy_insurance_type_tv);
        mReturnCarAddrTv = (TextView) getElemetView(R.id.cmy_order_return_tv);
        mBespeakReceptionPayBtn = (Button) getElemetView(R.id.bottom_btn);
        // The bottom button starts orange with pay-now text; setValue then hides it by default and
        // shows it again only in states that give it an action.
        mBespeakReceptionPayBtn.setBackgroundResource(R.drawable.button9_orange_normal);
        mBespeakReceptionPayBtn.setText("立即支付");
        mOrderLayout = (LinearLayout) getElemetView(R.id.order_info_pay_layout);
        // The order layout is clickable until a reply with a SchemeID disables it in
        // handleMessageDelegate.
        mOrderLayout.setOnClickListener(this);
        mBespeakReceptionPayBtn.setOnClickListener(this);
        mOrderIDTv = (TextView) getElemetView(R.id.order_info_id);
        mOrderStatusTv = (TextView) getElemetView(R.id.order_info_instime);
        TextView mOrderTypeTv = (TextView) getElemetView(R.id.order_type);
        mIvOrderGive = (ImageView) getElemetView(R.id.order_give);
        mTotalMoneyTv = (TextView) getElemetView(R.id.order_totalmoney);
        mOrderInstimeTv = (TextView) getElemetView(R.id.order_item_instime);
        TextView mActivityMoneyTv = (TextView) getElemetView(R.id.order_bonusmoneydeduction);
        mPayStatusBtn = (Button) getElemetView(R.id.paystatus_btn);
        mEditBespeakTv = (TextView) getElemetView(R.id.cmy_order_info_edit_tv);
        mEditBespeakTv.setOnClickListener(this);
        mPayStatusBtn.setOnClickListener(this);
        mPayStatusBtn.setBackgroundResource(R.drawable.button9_orange_normal);
        mNameBespeakTv = (TextView) getElemetView(R.id.cmy_order_info_name_tv);
        mMobileBespeakTv = (TextView) getElemetView(R.id.cmy_order_info_mobile_tv);
        mTimeBespeakTv = (TextView) getElemetView(R.id.cmy_order_receive_time);
        mAddressBespeakTv = (TextView) getElemetView(R.id.cmy_order_info_address_tv);
        mCarModelBespeakTv = (TextView) getElemetView(R.id.cmy_order_info_carmodel_tv);
        mBespeakLinear = (LinearLayout) getElemetView(R.id.cmy_order_info_besk);
        mInsuranceLinera = (LinearLayout) getElemetView(R.id.cmy_insurance_info);
        // Sent last, once all views are bound.
        getOrderInfoRequest();

    }

    /**
     * POSTs the order id to v9/order/detail under request id 71, the same id that
     * handleMessageDelegate matches to parse and render the reply.
     */
    private void getOrderInfoRequest() {
        if (TextUtils.isEmpty(mOrderIDStr)) {
            showDialogToast(R.string.dtd_str_dataerror_noorderid);
        } else {
            CMYOrderDetailRequest request = new CMYOrderDetailRequest(mOrderIDStr);
            ApiRequest api = new ApiRequest(71, true,
                    ApiRequest.RequestMethod.REQ_POST, null);
            mController.sendRequestAsync("v9/order/detail", request, api);
        }
    }


    /**
     * Request code 116 is the one toBookInfoActivity uses; on RESULT_OK the detail is fetched
     * again so edited booking data is shown. Other codes and cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 116:
                    getOrderInfoRequest();
                    break;
            }
        }
    }

    /**
     * When opened with intent type 3 or 4, back goes to the main screen instead of the previous
     * one; any other type, or no type, uses the default back behaviour.
     */
    @Override
    public void launchBack() {
        boolean isLegal = false;
        Intent intent = getIntent();
        if (intent.hasExtra("key_intent_type")) {
            int key_intent_type = intent.getIntExtra("key_intent_type", 0);
            if (key_intent_type == 3 || key_intent_type == 4) {
                isLegal = true;
            }
        }
        if (isLegal) {
            launchMain();
            finish();
        } else {
            super.launchBack();
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent records the click first, then the base class gets its own handling
        // before the switch below.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        Intent intent = new Intent();
        String telNum = "";
        switch (v.getId()) {
            case R.id.call_manager://联系客服
                // Dials the receiver mobile when a detail is loaded and that field is not blank;
                // otherwise a fixed fallback number is dialled.
                if (mOrderDetail != null && !isNullString(mOrderDetail.ReceiverMobile)) {
                    telNum = mOrderDetail.ReceiverMobile;
                } else {
                    telNum = "4000000000";
                }
                launchTel(telNum);
                break;
            // Branches are tried in order: unpaid "0" goes to payment; usable or completely booked
            // orders go to the web page or reception detail; incompletely booked orders go to the
            // booking editor; a type "2" deposit-paid order may go to the quote screen; a type "2"
            // order in status "3" goes to payment for the rest.
            case R.id.bottom_btn://待付款跳转至支付页面
                if (mOrderDetail == null) {
                    showEmptyIntentError();
                    return;
                }
                if (!TextUtils.isEmpty(mOrderDetail.OrderStatus) && mOrderDetail.OrderStatus.equals("0")) {
                    // Payment is keyed by the unified pay id from the latest reply, not by the
                    // order id.
                    intent.putExtra("key_intent_unitepayid", mPayId);
                    intent.setClass(mContext, CMYOrderPayActivity.class);
                    startNewActivity(intent);
                } else if ((mOrderDetail.HasBespeakInfo && !needPerfect) || mOrderDetail.canBeUsed) {
                	// canBeUsed wins over booking state, so a usable order always opens its
                	// ServicesUrl in the web screen and logs the use click event.
                	if(mOrderDetail.canBeUsed){
                		intent.putExtra("key_intent_url", mOrderDetail.ServicesUrl);
						intent.setClass(this, CMYWebActivity.class);
						startActivity(intent);

						PageAnalytics.recordContextEvent(mContext,
								"click_orderdetail_use");
                	}else{
                		// A complete booking opens reception detail by CaseID rather than by order
                		// id.
                		intent.putExtra("key_intent_id", mOrderDetail.CaseID);
                		intent.setClass(mContext, CMYReceptionDetailActivity.class);
                		startNewActivity(intent);
                	}
				} else if((mOrderDetail.HasBespeakInfo && needPerfect)||	mOrderDetail.canBeUsed){
					if(mOrderDetail.canBeUsed){
						intent.putExtra("key_intent_url", mOrderDetail.ServicesUrl);
						intent.setClass(this, CMYWebActivity.class);
						startActivity(intent);

						PageAnalytics.recordContextEvent(mContext,
								"click_orderdetail_use");
					}else{
						// The booking editor returns through request code 116, which triggers a
						// re-fetch in onActivityResult.
						toBookInfoActivity();
					}
				} else if (mOrderDetail.OrderStatus.equals("1") && mOrderDetail.OrderType.equals("2")) {
                    // With needQuote false this branch does nothing, so the click has no effect
                    // for a deposit-paid order that needs no quote.
                    if(needQuote){
                        intent.putExtra("key_intent_id", mOrderIDStr);
                        intent.setClass(mContext, CMYPerfectQuoteActivity.class);
                        startNewActivity(intent);
                        // This screen closes after starting the quote screen, so back from there
                        // does not return here.
                        finish();
                    }
                } else if (mOrderDetail.OrderStatus.equals("3") && mOrderDetail.OrderType.equals("2")) {
                    intent.putExtra("key_intent_unitepayid", mPayId);
                    intent.setClass(mContext, CMYOrderPayActivity.class);
                    startNewActivity(intent);
                }
                break;
            // Reached only while the layout is enabled, that is, when the order has no SchemeID.
            // The product id and service product id are checked independently of each other, and
            // the analytics event name appends the raw ProductID, so ProductID 25 logs
            // "click_bzId_25".
            case R.id.order_info_pay_layout:
                if (mOrderDetail != null) {
                    if (hasProductId(mOrderDetail.ProductID)) {
                        intent.putExtra("key_intent_id", String.valueOf(mOrderDetail.ProductID));
                        intent.setClass(mContext, CMYProductDetailActivity.class);
                        startNewActivity(intent);
                    }
                    if (StringFormatUtils.hasText(mOrderDetail.ServiceProductID)) {
                        intent.putExtra("key_intent_id", mOrderDetail.ServiceProductID);
                        intent.setClass(mContext, CMYServiceDetailActivity.class);
                        startNewActivity(intent);
                    }
                    PageAnalytics.recordContextEvent(mContext, "click_bzId_" + mOrderDetail.ProductID);
                }
                break;
            // Opens payment with no status check of its own; setValue disables this button for
            // paid statuses "1" and "2".
            case R.id.paystatus_btn:// 再支付,跳转至支付页面
                intent.putExtra("key_intent_unitepayid", mPayId);
                intent.setClass(mContext, CMYOrderPayActivity.class);
                startNewActivity(intent);
                break;
            case R.id.cmy_order_info_edit_tv://编辑预约信息
            	toBookInfoActivity();
                break;
            case R.id.cmy_order_info_carmodel_tv://显示提示框车型名称
                // Shows the car model text in a dialog, or a fixed "no car model yet" message when
                // the view is empty.
                showDialogToast(isNullString(mCarModelBespeakTv.getText().toString()) ? "还没有车型信息！" : mCarModelBespeakTv.getText().toString());
                break;
        }
    }

    /**
     * String.valueOf turns a null id into "null", so null, empty text, "null" and zero all count
     * as no product; for example 0 gives "0" and returns false, while 1024 returns true.
     */
    private static boolean hasProductId(Object id) {
        String s = String.valueOf(id);
        return StringFormatUtils.hasText(s) && !"null".equals(s) && !"0".equals(s);
    }

    /**
     * Sends the confirmation only when all five booking views hold text; the reply comes back as
     * id 94, which hides the edit link and shows the accepted status text.
     */
    private void confirmBespeak() {
        if (!isNullString(mNameBespeakTv.getText().toString()) && !isNullString(mMobileBespeakTv.getText().toString())
                    && !isNullString(mTimeBespeakTv.getText().toString()) && !isNullString(mAddressBespeakTv.getText().toString())
                    && !isNullString(mCarModelBespeakTv.getText().toString())) {
            CMYBookConfirmRequest request = new CMYBookConfirmRequest(mOrderDetail.BespeakID);
            mController.dispatchRequest("v4/order/bespeak-confirm", request, 94);
        } else {
            showDialogToast(R.string.cmy_str_completion_reservation_information_);
        }
    }

    /**
     * Needs a loaded mOrderDetail, since its fields are read without a null check. The booking
     * fields go to the booking screen through the application transfer cache under
     * "key_tranfer_receptionDetail", and the screen is started for result 116 so a save leads to a
     * re-fetch.
     */
    public void toBookInfoActivity() {
        CMYReceptionDetail detail = new CMYReceptionDetail();
        detail.unitepayid = mPayId;
        detail.bespeakid = mOrderDetail.BespeakID;
        detail.carmodelname = mOrderDetail.CarModelName;
        detail.receivename = mOrderDetail.ReceiverName;
        detail.receivemobile = mOrderDetail.ReceiverMobile;
        detail.servicename = mOrderDetail.ServiceName;
        detail.receivetime = mOrderDetail.ReceiveTime;
        detail.receiveaddr = mOrderDetail.ReceiveAddr;
        detail.returnaddr = mOrderDetail.ReturnAddr;
        CMYApplication.getInstance().getTransferCache().put("key_tranfer_receptionDetail", detail);
        Intent intent = new Intent();
        intent.putExtra("key_intent_unitepayid", mPayId);
        intent.setClass(mContext, CMYBookInfoActivity.class);
        startNewActivityForResult(intent, 116, true);
    }

    /**
     * Pull-to-refresh sends the same detail request again, and the reply redraws everything
     * through setValue.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        getOrderInfoRequest();
    }

    @Override
    public boolean handleMessageDelegate(int method, Object arg) {
        boolean isHandlered = true;
        switch (method) {
            case 71://订单详情请求
                if (arg == null) {
                    // A null reply closes the screen instead of showing empty fields.
                    this.finish();
                } else {
                    mOrderDetail = new CMYOrderdetail((JsonObjectWrapper) arg);
                    // The pay id from the reply replaces the value taken from the intent, so later
                    // pay clicks use the server's current id.
                    mPayId = mOrderDetail.UnitePayID;
                    // Cached under "key_transfer_order_info" so that screens opened from here can
                    // read the same parsed detail.
                    CMYApplication.getInstance().getTransferCache().put("key_transfer_order_info", mOrderDetail);
                    // An order with a SchemeID has its product layout disabled, so the product and
                    // service links in onClick cannot fire for it.
                    if (StringFormatUtils.hasText(mOrderDetail.SchemeID)) {
                        mOrderLayout.setEnabled(false);
                    } else {
                        mOrderLayout.setEnabled(true);
                    }
                    if (StringFormatUtils.hasText(mOrderDetail.Instime)) {
                        mOrderDetail.Instime = "";
                    }
                    setValue(mOrderDetail);
                }
                break;
            case 94://确认预约信息
                // Reply to the booking confirmation: the edit link is hidden and the bottom button
                // shows the accepted status.
                showDialogToast(R.string.cmy_str_reservation_success);
                mEditBespeakTv.setVisibility(View.GONE);
                mBespeakReceptionPayBtn.setText(R.string.cmy_str_order_accepted_status);
                break;
            default:
                isHandlered = false;
        }
        return isHandlered;
    }


    /**
     * Applies the order state to the views. The status blocks below run in sequence and are not
     * exclusive, so a later block overrides what an earlier one set; the bottom button starts
     * hidden, shows in the states that give it an action, and the canBeUsed check at the end
     * shows it for usable orders.
     */
    @SuppressLint("NewApi") private void setValue(CMYOrderdetail cmyOrderdetail) {
        if (cmyOrderdetail != null) {
            // Defaults for every render: the pay status button visible and the bottom button
            // hidden, so a state that does not show the bottom button leaves it hidden.
            mOrderIDTv.setText("ID:" + cmyOrderdetail.BusinessID);
            mPayStatusBtn.setVisibility(View.VISIBLE);
            mBespeakReceptionPayBtn.setVisibility(View.GONE);
                if (mOrderInstimeTv != null) {
                    mOrderInstimeTv.setText(cmyOrderdetail.Instime);
                }
            // Unpaid orders get an enabled orange pay button, a pay-now bottom button and no
            // booking area.
            if (cmyOrderdetail.OrderStatus.equals("0")) {//待付款
                mOrderStatusTv.setText(R.string.cmy_str_re_nopay);
                mPayStatusBtn.setText(R.string.cmy_str_to_be_paid);
                mPayStatusBtn.setEnabled(true);
                mPayStatusBtn.setBackgroundResource(R.drawable.button9_orange_normal);
                mBespeakReceptionPayBtn.setVisibility(View.VISIBLE);
                mBespeakReceptionPayBtn.setText(R.string.cmy_str_pay_immediately);
                mBespeakLinear.setVisibility(View.GONE);
            }
            // Statuses "1" and "2" are both paid; for type "2" orders they mean deposit paid and
            // full amount paid.
            if (cmyOrderdetail.OrderStatus.equals("1") || cmyOrderdetail.OrderStatus.equals("2")) {//已支付
                if (cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("1")) {//已支付定金
                    mOrderStatusTv.setText(R.string.cmy_str_deposit_paid);
                    mPayStatusBtn.setText(R.string.cmy_str_deposit_paid);
                    // Only a quote requirement makes the bottom button visible here; otherwise its
                    // text changes but it stays hidden unless a later block shows it.
                    if(!TextUtils.isEmpty(cmyOrderdetail.NeedFillUpQuotation)&&cmyOrderdetail.NeedFillUpQuotation.equals("1")){
                        needQuote=true;
                        mBespeakReceptionPayBtn.setVisibility(View.VISIBLE);
    	    			mBespeakReceptionPayBtn.setText(R.string.cmy_str_perfect_quote_info);
                    }else {
                        needQuote=false;
                        mBespeakReceptionPayBtn.setText("已支付定金");
                    }
                } else if (cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("2")) {//已支付全款
                    mOrderStatusTv.setText(R.string.cmy_str_total_money_paid);
                    mPayStatusBtn.setText(R.string.cmy_str_total_money_paid);
                } else {//已支付
                    mOrderStatusTv.setText(R.string.cmy_str_re_paid);
                    mPayStatusBtn.setText(R.string.cmy_str_re_paid);
                }
                // Every paid status disables the pay button and gives it the inactive background.
                mPayStatusBtn.setEnabled(false);
                mPayStatusBtn.setBackgroundResource(R.drawable.img_btn_noonclik);
                // Booking info overrides the bottom button text and visibility set just above,
                // including the quote text.
                if (cmyOrderdetail.HasBespeakInfo) {//有预约信息
                    mBespeakLinear.setVisibility(View.VISIBLE);
                    mEditBespeakTv.setVisibility(View.VISIBLE);
                    mBespeakReceptionPayBtn.setVisibility(View.VISIBLE);
                    mBespeakReceptionPayBtn.setText(R.string.cmy_str_order_accepted_status);
                    mNameBespeakTv.setText(cmyOrderdetail.ReceiverName == null ? "" : cmyOrderdetail.ReceiverName);
                    mMobileBespeakTv.setText(cmyOrderdetail.ReceiverMobile == null ? "" : cmyOrderdetail.ReceiverMobile);
                    mTimeBespeakTv.setText(cmyOrderdetail.ReceiveTime == null ? "" : DateUtils.formatTimestampMinute(cmyOrderdetail.ReceiveTime));
                    mAddressBespeakTv.setText(cmyOrderdetail.ReceiveAddr == null ? "" : cmyOrderdetail.ReceiveAddr);
                    mCarModelBespeakTv.setText(cmyOrderdetail.MarketName == null ? "" : cmyOrderdetail.MarketName);
                    mReturnCarAddrTv.setText(cmyOrderdetail.ReturnAddr == null ? "" : cmyOrderdetail.ReturnAddr);
                    // All five fields must have text, with MarketName standing for the car model.
                    // For example, a blank ReceiveAddr sets needPerfect true, shows the edit link
                    // and labels the button for completing the booking.
                    if(StringFormatUtils.hasText(cmyOrderdetail.ReceiverName)&&
							StringFormatUtils.hasText(cmyOrderdetail.ReceiverMobile)&&
							StringFormatUtils.hasText(cmyOrderdetail.ReceiveTime)&&
							StringFormatUtils.hasText(cmyOrderdetail.ReceiveAddr)&&
							StringFormatUtils.hasText(cmyOrderdetail.MarketName)){
						mEditBespeakTv.setVisibility(View.GONE);
						needPerfect=false;
						mBespeakReceptionPayBtn.setText("查看受理状态");
					}else{
                        mEditBespeakTv.setVisibility(View.VISIBLE);
                        mBespeakReceptionPayBtn.setText("完善预约信息");
                        needPerfect=true;
					}
                } else if("1".equals(cmyOrderdetail.NeedTest)){//需要预约信息且无预约信息
                    if (cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("1")) {//已支付定金
                        mBespeakLinear.setVisibility(View.GONE);
                    } else {
                        mBespeakLinear.setVisibility(View.VISIBLE);
                        launchConfirmDialog(ActivityDialogs.ActionType.TO_BESPEAKINFO, R.string.cmy_str_book_warninfo, null);
                    }
                } else if(!TextUtils.isEmpty(cmyOrderdetail.NeedFillUpQuotation)&&cmyOrderdetail.NeedFillUpQuotation.equals("1")){//需要补充报价

                    // With a quote still to fill in, the bottom button is shown with whatever text
                    // the deposit block above gave it.
                    mBespeakLinear.setVisibility(View.GONE);

                    mBespeakReceptionPayBtn.setVisibility(View.VISIBLE);

                }else {//不需要预约信息
                    mBespeakLinear.setVisibility(View.GONE);
                    mBespeakReceptionPayBtn.setVisibility(View.GONE);
                }
                // The insurance panel is shown and filled only for paid orders with a policy;
                // unpaid and other statuses leave its visibility unchanged.
                if (cmyOrderdetail.Haspolicy) {//保单信息
                    mInsuranceLinera.setVisibility(View.VISIBLE);
                    mInsuranceNumTv.setText(cmyOrderdetail.PolicyNo);
                    mCourierTv.setText(cmyOrderdetail.TrackingNo);
                    mCarInfoTv.setText(cmyOrderdetail.CarName);
                    mNameTv.setText(cmyOrderdetail.RealName);
                    mEffectiveTimeTv.setText(cmyOrderdetail.EffectiveDate);
                    mInsuranceCompanyTv.setText(cmyOrderdetail.InsuranceName);
                    mInsuranceTypeTv.setText(cmyOrderdetail.InsuranceTypes);
                } else {
                    mInsuranceLinera.setVisibility(View.GONE);
                }
            }
            // Refunded, cancelled and refunding states hide the bottom button and only relabel the
            // pay button, leaving its enabled state as the blocks above set it.
            if (cmyOrderdetail.OrderStatus.equals("-1")) {//已退款
                mOrderStatusTv.setText(R.string.cmy_str_order_refunded);
                mBespeakReceptionPayBtn.setVisibility(View.GONE);
                mPayStatusBtn.setText(R.string.cmy_str_refunded);
            }
            if (cmyOrderdetail.OrderStatus.equals("-2")) {//已取消
                mOrderStatusTv.setText(R.string.cmy_str_order_canceled);
                mBespeakReceptionPayBtn.setVisibility(View.GONE);
                mPayStatusBtn.setText(R.string.cmy_str_canceled);
            }
            if (cmyOrderdetail.OrderStatus.equals("-3")) {//退款中
                mOrderStatusTv.setText(R.string.cmy_str_orders_refunding);
                mBespeakReceptionPayBtn.setVisibility(View.GONE);
                mPayStatusBtn.setText(R.string.cmy_str_refunding);
            }
            // Type "2" in status "3" is a balance still unpaid, so the pay button is enabled again
            // and the bottom button asks for payment.
            if (cmyOrderdetail.OrderStatus.equals("3") && cmyOrderdetail.OrderType.equals("2")) {
                mOrderStatusTv.setText(R.string.cmy_str_payment_unpaid);
                mPayStatusBtn.setText(R.string.cmy_str_payment_unpaid);
                mPayStatusBtn.setEnabled(true);
                mPayStatusBtn.setBackgroundResource(R.drawable.button9_orange_normal);
                mBespeakReceptionPayBtn.setVisibility(View.VISIBLE);
                mBespeakReceptionPayBtn.setText(R.string.cmy_str_pay_immediately);
                mBespeakLinear.setVisibility(View.GONE);
            }
            // Picks the price display mode: deposit products use PricePayment in type "2" status
            // "3", Full_pay in type "2" status "2" and DepositOnly otherwise; type "10" uses
            // PriceCi; anything else uses PriceOnly.
            if (cmyOrderdetail.IsDepositProduct.equals("1")) {//定金产品,显示价格类型
            	 if (cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("3")) {
                     CMYApplication.getInstance().getGoodsManager().bindGoodsView(getWindow().getDecorView(), cmyOrderdetail
                             ,GoodsViewRenderer.PriceDisplayMode.PricePayment,
                             GoodsViewRenderer.DescribeLines.DescribeDefault);
                 }
            	else if (cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("2")) {
	               	CMYApplication.getInstance().getGoodsManager().bindGoodsView(getWindow().getDecorView(), cmyOrderdetail
	               	        ,GoodsViewRenderer.PriceDisplayMode.Full_pay,
	                         GoodsViewRenderer.DescribeLines.DescribeDefault);
	           }else{
	        	   CMYApplication.getInstance().getGoodsManager().bindGoodsView(getWindow().getDecorView(), cmyOrderdetail
	        	           , GoodsViewRenderer.PriceDisplayMode.DepositOnly,
	                       GoodsViewRenderer.DescribeLines.DescribeDefault);

	           }
            } else if (cmyOrderdetail.OrderType.equals("10")) {//次产品
            	CMYApplication.getInstance().getGoodsManager().bindGoodsView(getWindow().getDecorView(), cmyOrderdetail
            	        , GoodsViewRenderer.PriceDisplayMode.PriceCi,
                         GoodsViewRenderer.DescribeLines.DescribeDefault);
        	} else{
            	CMYApplication.getInstance().getGoodsManager().bindGoodsView(getWindow().getDecorView(), cmyOrderdetail
            	        , GoodsViewRenderer.PriceDisplayMode.PriceOnly,
                         GoodsViewRenderer.DescribeLines.DescribeDefault);

            }
            // Total shown: type "2" status "3" shows FinalPrice; type "2" status "2" shows Deposit
            // plus FinalPrice, so 100 and 899.5 show "999.5元"; other orders show TotalMoney. Each
            // branch also updates the gift tag.
            if (cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("3")) {
                mTotalMoneyTv.setText(cmyOrderdetail.FinalPrice + "元");
                showGiveTag(mOrderDetail.generateType);
            } else if(cmyOrderdetail.OrderType.equals("2") && cmyOrderdetail.OrderStatus.equals("2")) {
                BigDecimal  deposit = new BigDecimal(cmyOrderdetail.Deposit);
                BigDecimal finalmoney = new BigDecimal(cmyOrderdetail.FinalPrice);
                deposit = deposit.add(finalmoney);
                mTotalMoneyTv.setText(deposit + "元");
                showGiveTag(mOrderDetail.generateType);
            } else {
                mTotalMoneyTv.setText(cmyOrderdetail.TotalMoney + "元");
                showGiveTag(mOrderDetail.generateType);

            }
            // Usable orders show the bottom button with the go-use text, whatever was set above.
            if(mOrderDetail.canBeUsed){
            	mBespeakReceptionPayBtn.setVisibility(View.VISIBLE);
            	mBespeakReceptionPayBtn.setText(R.string.str_go_use);
            }
        }
    }
  /**
   * 显示赠送标签 
   * @param generateType 2:赠送
   */
    public void showGiveTag(int generateType){
       // Generate type 2 shows the tag and any other value hides it, so every render resets the
       // tag from the latest reply.
       if(2 == generateType){
    	   mIvOrderGive.setVisibility(View.VISIBLE);
       }else{
    	   mIvOrderGive.setVisibility(View.GONE);
       }
    }
	
}

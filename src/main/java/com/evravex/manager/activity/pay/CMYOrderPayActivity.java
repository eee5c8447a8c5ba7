/*
 * Confirms and pays for an order identified by the unite pay id in the launching intent. The
 * integer order type from the intent picks the layout and flow: normal orders (0), scan orders
 * (3), charge orders (4) and oil card charges (5). For types 0 and 3, afterOnCreate inflates a
 * view stub and sends a detail request; its reply, under request id 76 or 80 in
 * handleMessageDelegate, sets mBuyPrice, mBlance and the default pay option, while types 4 and 5
 * take price and balance from intent extras. The buy button calls sendOrderPayRequest, which posts
 * to an endpoint that depends on the type. Replies 75, 215, 81 and 82 hand off to a pay method
 * chosen by mSelectedPayType, and launchPayResult routes the outcome to the next screen.
 * onActivityResult feeds back a chosen coupon (99), a status poll (115) or a refresh (98).
 */
package com.evravex.manager.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYHongbaoActivity;
import com.evravex.manager.activity.CMYPayActivity;
import com.evravex.manager.activity.CMYPayResultActivity;
import com.evravex.manager.activity.CMYPerfectQuoteActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.book.CMYBookInfoActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.fullInsurance.CMYPaySuccessActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYOrderPayAdapter;
import com.evravex.manager.adapter.order.CMYScanOrderItemAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.commerce.OrderPay;
import com.evravex.manager.request.order.CMYOrderPayDetailRequest;
import com.evravex.manager.request.pay.CMYFinalPaymentRequest;
import com.evravex.manager.request.pay.CMYOrderPayRequest;
import com.evravex.manager.request.pay.CMYPayStatusRequest;
import com.evravex.manager.request.pay.CMYScanPayRequest;
import com.evravex.manager.response.CMYGoodsPay;
import com.evravex.manager.response.CMYHb;
import com.evravex.manager.response.CMYScanOrderResponse;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 订单支付
 *
 */
public class CMYOrderPayActivity extends CMYPayActivity<OrderPay> implements
        CMYBaseDialog.DialogItemSelectListener {
    /**
     * Holder for the normal-order layout; set only on the default branch of afterOnCreate, and
     * reply 76 writes into it without a null check.
     */
    private CommonView mCommonView;
    /**
     * Set only for order type 3 by inflateScanView; reply 80 dereferences it, so that reply must
     * only arrive for scan orders.
     */
    private ScanView mScanView;
    /**
     * Set for order types 4 and 5 by inflateChargeView or inflateOilChargeView; afterOnCreate
     * writes the amount and tip into it right after inflating.
     */
    private ChargeView mChargeView;
    //服务协议布局/checkbox
    private RelativeLayout mAgreeLayout;
    /**
     * Stays null for order types 3, 4 and 5; onResume treats null as agreed so the buy button is
     * enabled for those types.
     */
    private CheckBox mAgreeCb;
    private TextView mBalanceTv, mLackTv, mSaveTv, mTotalPriceTv;
    private Button mBuyBtn;
    /**
     * Amount payable before any coupon. Types 4 and 5 read it from the price extra, replies 76 and
     * 80 set it, and onBalanceSelected switches it between the balance price and the full price. A
     * value of exactly 0 makes the buy button force pay type 0.
     */
    private double mBuyPrice;
    /**
     * Coupon returned by CMYHongbaoActivity under request 99; null means no coupon, and
     * setValueWithHongBao sets it back to null when its BonusID is empty.
     */
    private CMYHb mHb;
    private RelativeLayout mBalanceLayout;
    private List<CMYHb> mListHb = new ArrayList<CMYHb>();
    private TextView mHongbaoIsShowTv;
    private String mPropertyId;// 服务性质ID
    private EditText mMsgEt;
    private LinearLayout mMsgLayout;

    /**
     * Set by reply 76 from the orders' NeedTest values, default "0". "1" routes a successful
     * payment to CMYBookInfoActivity and marks pay type 3 as already paid; "2" routes a
     * status-poll success to CMYPaySuccessActivity.
     */
    private String NeedTest = "0";
    private boolean needRefresh = true;
    private CMYGoodsPay mGoodsPay;
    /**
     * Set by reply 76 when the first order has OrderType "2" and OrderStatus "0"; success then
     * opens CMYPerfectQuoteActivity instead of the result screen.
     */
    private boolean isDepositOrder = false;//定金订单
    /**
     * Set by reply 76 when the first order has OrderType "2" and OrderStatus "3"; this sends
     * payment through the final-payment endpoint and makes onBalanceSelected skip the goods
     * prices.
     */
    private boolean isPaymentOrder = false;//尾款订单
    /**
     * Used instead of unite_pay_id in the final-payment request; read from the first order's
     * FinalUnitePayID.
     */
    private String mFinalUnitePayID;//尾款订单支付id
    /**
     * Account balance compared against the payable amount. It comes from the balance extra for oil
     * cards, from CbkTotalAmount in reply 76 and from cbkBalanceAmount in reply 80; it stays 0 if
     * none of these supply it.
     */
    private BigDecimal mBlance = new BigDecimal(0);

    private int mOrderType = 0; //0 普通支付订单  3 扫码支付订单  4 充值订单  5 油卡充值订单

    /**
     * Parsed scan reply; once non-null, onBalanceSelected also takes its prices from here.
     */
    private CMYScanOrderResponse scanOrder;
    /**
     * Id of the first goods order or of the scan order header, passed on to the quote, pay-result
     * and pay-method screens.
     */
    private String mOrderId;

    /**
     * Index the coupon screen returns; it is sent back to that screen under key_intent_id the next
     * time the coupon row is tapped.
     */
    private int mHongBaoPosition;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

        // Every later findView and request call in this class goes through this controller, so it
        // is created here along with the action bar title.
        mController = new OrderPay(getLayoutInflater(), this, container);

        initActionBar(R.string.cmy_str_confirm_order, this);
    }

    /**
     * Reads the intent extras, then builds exactly one of the scan, charge, oil-charge or normal
     * layouts depending on mOrderType and sets the pay options for it.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // unite_pay_id is inherited from CMYPayActivity and is the key for every detail, pay and
        // status request below.
        if (intent.hasExtra("key_intent_unitepayid")) {
            unite_pay_id = intent.getExtras().getString(
                    "key_intent_unitepayid");
        } else {
            showEmptyIntentError();
        }
        // Checked again after reading, so an extra that is present but gives an empty id reaches
        // the same error as a missing one.
        if (StringFormatUtils.isEmptyList(unite_pay_id)) {
            showEmptyIntentError();
        }
        if (intent.hasExtra("key_intent_propertyid")) {
            mPropertyId = intent.getStringExtra(
                    "key_intent_propertyid");
        }
        if (intent.hasExtra("key_intent_type")) {
            // Without this extra the type stays 0 and the normal-order branch runs.
            mOrderType = intent.getIntExtra("key_intent_type", 0);
        }

        // 账户余额
        mBalanceTv = (TextView) mController.findView(R.id.balance_tv);
        // Shows a zero balance until a reply or an extra supplies the real figure.
        mBalanceTv.setText(ProgressDialogUtil.getFormattedString(mContext,
                R.string.cmy_str_pay_card, new Object[]{"0"}));
        mLackTv = (TextView) mController.findView(R.id.lack_tv);
        mSaveTv = (TextView) mController.findView(R.id.save_tv);
        mBalanceLayout = (RelativeLayout) mController.findView(R.id.balance_layout);

        // 合计支付
        mTotalPriceTv = (TextView) mController.findView(R.id.total_price);
        // 立即购买
        mBuyBtn = (Button) mController.findView(R.id.order_info_buybtn);
        mBuyBtn.setOnClickListener(this);
        mHongbaoIsShowTv = (TextView) mController.findView(R.id.text_hb_show);
        mMsgEt = (EditText) mController.findView(R.id.msg);
        mMsgLayout = (LinearLayout) mController.findView(R.id.msg_layout);

        initView();

        //根据支付类型，区分显示布局views
        if (mOrderType == 3) {
            // Scan orders: the scan stub is inflated before the request goes out, because reply 80
            // writes straight into mScanView.
            PageAnalytics.recordPageView(mContext, "click_confirm_pay_scan");

            inflateScanView();
            sendScanOrderRequest();

            // When the stored select_city preference contains this city name, the balance option
            // is hidden; the default value is used when the preference is unset.
            if (((String) CMYApplication.getInstance().getPreference()
                    .getString("select_city", "杭州")).contains("长沙")) {
                mBalanceLayout.setVisibility(View.GONE);
            }
        } else if (mOrderType == 4) { //充值订单
            // Charge orders have no message box; inflateChargeView also hides the balance option
            // and selects pay option 1.
            mMsgLayout.setVisibility(View.GONE);
            inflateChargeView();

            if (intent.hasExtra("key_intent_tip")) {
                String tip = intent.getStringExtra("key_intent_tip");
                // An empty or null tip hides the tip view instead of showing an empty line.
                mChargeView.tipView.setVisibility(isNullString(tip) ? View.GONE : View.VISIBLE);
                mChargeView.tipView.setText(tip);
            }

            if (intent.hasExtra("key_intent_price")) {
                // Without this extra mBuyPrice stays 0, and pressing the buy button then forces
                // pay type 0.
                mBuyPrice = intent.getDoubleExtra("key_intent_price", 0);
                mChargeView.amountView.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
                mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
            }

        } else if (mOrderType == 5) {
            mMsgLayout.setVisibility(View.GONE);
            // Oil card charges use the same stub as charges but choose the pay option further
            // down, depending on the oil pay type extra.
            inflateOilChargeView();

            if (intent.hasExtra("key_intent_tip")) {
                String tip = intent.getStringExtra("key_intent_tip");
                mChargeView.tipView.setVisibility(isNullString(tip) ? View.GONE : View.VISIBLE);
                mChargeView.tipView.setText(tip);
            }

            if (intent.hasExtra("key_intent_price")) {
                mBuyPrice = intent.getDoubleExtra("key_intent_price", 0);
                mChargeView.amountView.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
                mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
            }
            //（面值）
            if (intent.hasExtra("key_intent_product_money")) {
                // The face value replaces the amount text set just above; the payable mBuyPrice
                // itself is not changed.
                String mProductMoney = intent.getStringExtra("key_intent_product_money");

                BigDecimal mBuyDecimal;
                try {
                    // A missing extra reaches new BigDecimal(null), which throws
                    // NullPointerException; that and unparsable text are caught and shown as 0.
                    mBuyDecimal = new BigDecimal(mProductMoney);
                } catch (Exception e) {
                    mBuyDecimal = new BigDecimal(0);
                }
                mChargeView.amountView.setText(mBuyDecimal.toString());
            }

            // True when the oil pay type extra is non-null and non-empty; then only the lmk layout
            // is shown and pay option 4 is selected.
            boolean isRrcharge = (null != intent.getStringExtra("key_intent_oil_paytype")
                    && !StringFormatUtils.isEmptyList(intent.getStringExtra("key_intent_oil_paytype")));
            if (!isRrcharge) {
                // Not that pay type: balance, alipay, zhpay and uppay options are shown, and the
                // balance decides which one starts selected.
                getElemetView(R.id.balance_layout).setVisibility(View.VISIBLE);
                getElemetView(R.id.alipay_layout).setVisibility(View.VISIBLE);
                getElemetView(R.id.zhpay_layout).setVisibility(View.VISIBLE);
                getElemetView(R.id.uppay_layout).setVisibility(View.VISIBLE);
                getElemetView(R.id.lmk_layout).setVisibility(View.GONE);

                String mBlanceMoney = intent.getStringExtra("key_intent_blance");
                BigDecimal mBlanceDecimal;
                try {
                    // Parsed the same way as the face value; a missing or invalid balance extra
                    // counts as 0.
                    mBlanceDecimal = new BigDecimal(mBlanceMoney);
                } catch (Exception e) {
                    mBlanceDecimal = new BigDecimal(0);
                }
                mBlance = mBlanceDecimal;
                // A zero or negative balance disables the balance radio, shows the shortfall text
                // and selects option 1.
                if (mBlanceDecimal.compareTo(new BigDecimal(0)) <= 0) {
                    // 当零余额也不足够支付该笔订单
                    mBalanceTv.setText(ProgressDialogUtil.getFormattedString(
                            mContext, R.string.cmy_str_pay_card, new Object[]{"0"}));
                    mLackTv.setVisibility(View.VISIBLE);
                    getElemetView(R.id.balance_rb).setEnabled(false);
                    mBalanceLayout.setEnabled(false);
                    mBalanceLayout.setSelected(true);
                    setSelectPay(1);
                } else {
                    // new BigDecimal(double) keeps the exact binary value of the price. Example:
                    // balance "50.00" against price 50.0 gives compareTo 0, which is greater than
                    // -1, so balance is chosen.
                    BigDecimal mBuyDecimal = new BigDecimal(mBuyPrice);
                    mSaveTv.setVisibility(View.INVISIBLE);
                    if (null != mBlanceDecimal && null != mBuyDecimal && mBlanceDecimal.compareTo(mBuyDecimal) > -1) {
                        mBalanceTv.setText(ProgressDialogUtil.getFormattedString(
                                mContext, R.string.cmy_str_pay_card, new Object[]{mBlanceMoney}));
                        mLackTv.setVisibility(View.GONE);
                        getElemetView(R.id.balance_rb).setEnabled(true);
                        mBalanceLayout.setEnabled(true);
                        mBalanceLayout.setSelected(false);
                        setSelectPay(0);

                    } else { // 假如说我购买的石油卡为3000，这个零余额为1000,
                        // 那就是产品是3000，但是用户的钱的1000。这样子肯定不足够支付

                        mBalanceTv.setText(ProgressDialogUtil.getFormattedString(
                                mContext, R.string.cmy_str_pay_card, new Object[]{mBlanceMoney}));
                        mLackTv.setVisibility(View.VISIBLE);
                        getElemetView(R.id.balance_rb).setEnabled(false);
                        mBalanceLayout.setEnabled(false);
                        mBalanceLayout.setSelected(true);
                        setSelectPay(1);
                    }
                }
            } else {
                // The oil pay type extra forces the lmk option as the only way to pay.
                getElemetView(R.id.balance_layout).setVisibility(View.GONE);
                getElemetView(R.id.alipay_layout).setVisibility(View.GONE);
                getElemetView(R.id.zhpay_layout).setVisibility(View.GONE);
                getElemetView(R.id.uppay_layout).setVisibility(View.GONE);
                getElemetView(R.id.lmk_layout).setVisibility(View.VISIBLE);
                setSelectPay(4);
            }



        } else {
            // Normal orders: same city check as for scan orders.
            if (((String) CMYApplication.getInstance().getPreference()
                    .getString("select_city", "杭州")).contains("长沙")) {
                mBalanceLayout.setVisibility(View.GONE);
            }

            // The coupon row is offered only for normal orders; tapping it opens
            // CMYHongbaoActivity under request 99.
            mController.findView(R.id.relatielayout_hb_order)
                    .setOnClickListener(this);
            mController.findView(R.id.relatielayout_hb_order).setVisibility(
                    View.VISIBLE);

            // Both views are inflated before the detail request because reply 76 writes into
            // mCommonView and mAgreeLayout.
            inflateCommonView();
            inflateAgreeView();
            sendGetOrderRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the buy button that onClick disabled, unless an agreement box exists and is
        // unchecked.
        mBuyBtn.setEnabled(mAgreeCb == null || mAgreeCb.isChecked());

        // The car view is bound only for normal orders; sendOrderPayRequest reads the car info
        // only for those orders.
        if (!(mOrderType == 3
                || mOrderType == 4
                || mOrderType == 5)) {
            CMYApplication.getInstance().getCarManager()
                    .bindCarView(mContext, getElemetView(R.id.car_layout), null);
        }
    }

    /**
     * Pull-to-refresh is turned off here; onRefresh sends the normal detail request for every type
     * except 3.
     */
    private void inflateChargeView() {
        ((PullToRefreshScrollView) com.evravex.manager.activity.pay.CMYOrderPayActivity.this
                .getElemetView(R.id.ptr_sv))
                .setPullRefreshEnabled(false);
        // A ViewStub can be inflated only once, so each inflate method in this class must run at
        // most once per activity.
        View root = ((ViewStub) mController.findView(R.id.pay_charge_layout))
                .inflate();
        mChargeView = new ChargeView();
        mChargeView.amountView = (TextView) root
                .findViewById(R.id.charge_money);
        mChargeView.tipView = (TextView) root.findViewById(R.id.charge_tip);

        mBalanceLayout.setVisibility(View.GONE);
        // Charge orders start with option 1 because the balance option is hidden just above.
        setSelectPay(1);
    }

    /**
     * Shares the charge stub with inflateChargeView, but retitles the amount row and leaves pay
     * selection to afterOnCreate.
     */
    private void inflateOilChargeView() {
        ((PullToRefreshScrollView) com.evravex.manager.activity.pay.CMYOrderPayActivity.this
                .getElemetView(R.id.ptr_sv))
                .setPullRefreshEnabled(false);
        View root = ((ViewStub) mController.findView(R.id.pay_charge_layout))
                .inflate();
        mChargeView = new ChargeView();
        mChargeView.titleView = (TextView) root.findViewById(R.id.charge_money_tv);
        mChargeView.titleView.setText(R.string.cmy_str_oilcard_charge_sum);
        mChargeView.amountView = (TextView) root.findViewById(R.id.charge_money);
        mChargeView.tipView = (TextView) root.findViewById(R.id.charge_tip);

        // afterOnCreate makes this layout visible again through getElemetView when the oil pay
        // type extra is empty.
        mBalanceLayout.setVisibility(View.GONE);
    }

    private void inflateScanView() {
        // Builds the scan-order holder: order number, shop, item list and price block, which reply
        // 80 fills in.
        View root = ((ViewStub) mController.findView(R.id.pay_scan_layout))
                .inflate();
        mScanView = new ScanView();
        mScanView.orderNoView = (TextView) root.findViewById(R.id.order_no);
        mScanView.shopView = (TextView) root.findViewById(R.id.shop);
        CMYListView serviceLv = (CMYListView) root.findViewById(R.id.service_lv);

        mScanView.itemAdapter = new CMYScanOrderItemAdapter(mContext);
        serviceLv.setAdapter(mScanView.itemAdapter);

        mScanView.priceBlock = new ScanPriceView();
        mScanView.priceBlock.descriptionView = (TextView) root
                .findViewById(R.id.descprtion);
        mScanView.priceBlock.priceView = (TextView) root
                .findViewById(R.id.money);
        mScanView.priceBlock.oldPriceView = (TextView) root
                .findViewById(R.id.old_money);
        mScanView.priceBlock.titleView = (TextView) root
                .findViewById(R.id.title);
    }

    /**
     * Builds the normal-order holder; the goods adapter gets the order list from reply 76.
     */
    private void inflateCommonView() {
        View root = ((ViewStub) mController.findView(R.id.pay_common_layout))
                .inflate();
        mCommonView = new CommonView();
        mCommonView.areaLayout = (RelativeLayout) root
                .findViewById(R.id.area_layout);
        mCommonView.areaView = (TextView) root.findViewById(R.id.area_tv);
        mCommonView.carLayout = (RelativeLayout) root
                .findViewById(R.id.car_layout);

        CMYListView goodsLv = (CMYListView) root.findViewById(R.id.goods_lv);
        mCommonView.goodsAdapter = new CMYOrderPayAdapter(this);
        goodsLv.setAdapter(mCommonView.goodsAdapter);
    }

    /**
     * Shows the service agreement row with the box already ticked, so the buy button starts
     * enabled.
     */
    private void inflateAgreeView() {
        mAgreeCb = (CheckBox) mController.findView(R.id.agree_cb);
        mAgreeLayout = (RelativeLayout) mController
                .findView(R.id.agree_layout);
        mAgreeLayout.setOnClickListener(this);
        mAgreeLayout.setVisibility(View.VISIBLE);

        // 选择框默认值为选中
        mAgreeCb.setChecked(true);
        // Taps on the box itself do not toggle it; the agree_layout click in onClick flips it,
        // which fires the listener below.
        mAgreeCb.setClickable(false);
        mAgreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checked turns the buy button on with the orange background; unchecked turns it
                // off with the other background.
                if (isChecked) {

                    mBuyBtn.setEnabled(true);
                    mBuyBtn.setBackgroundResource(R.drawable.button9_orange_short);

                } else {
                    mBuyBtn.setEnabled(false);
                    mBuyBtn.setBackgroundResource(R.drawable.bg_appointment_btn);
                }
            }
        });
        TextView serviceTv = (TextView) mController
                .findView(R.id.audit_service_tv);
        // The agreement text is clickable; onClick opens the first order's AgreementUrl in
        // CMYWebActivity.
        serviceTv.setText(ProgressDialogUtil.getHtml(getResources(),
                R.string.cmy_str_pay_html_service_article, new Object[0]));
        serviceTv.setOnClickListener(this);
    }

    private void sendGetOrderRequest() {
        // Request id 76 ties this call to the matching case in handleMessageDelegate.
        CMYOrderPayDetailRequest request = new CMYOrderPayDetailRequest(
                unite_pay_id);
        ApiRequest apiRequest = new ApiRequest(76,
                true, null);
        mController.sendRequestAsync("v8/order/pay-detail",
                request, apiRequest);
    }

    private void sendScanOrderRequest() {
        CMYOrderPayDetailRequest request = new CMYOrderPayDetailRequest(
                unite_pay_id);
        // Scan order detail, sent as GET; its reply comes back as id 80.
        ApiRequest apiRequest = new ApiRequest(80, true,
                ApiRequest.RequestMethod.REQ_GET, null);
        mController.sendRequestAsync("evravex/app/order/scan/qrcode",
                request, apiRequest);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scan orders reload their scan detail; every other type reloads the normal detail.
        if (mOrderType == 3) {
            sendScanOrderRequest();
        } else {
            sendGetOrderRequest();
        }
    }

    private void sendScanPayRequest(String hbId) {
        String payType = "";
        // Pay option 0 is sent as code "10"; any other option sends mOrderPayTypes at that index,
        // for example option 2 sends mOrderPayTypes[2]. The reply comes back as id 81.
        if (mSelectedPayType == 0) {
            payType = "10";
        } else {
            payType = mOrderPayTypes[mSelectedPayType];
        }
        CMYScanPayRequest request = new CMYScanPayRequest(hbId, payType,
                unite_pay_id);
        mController.dispatchRequest("evravex/app/order/qrcode/order/pay",
                request, 81);
    }

    //充值订单提交
    private void sendChargePayRequest() {
        String payType = "";
        if (mSelectedPayType == 0) {
            payType = "10";
        } else {
            payType = mOrderPayTypes[mSelectedPayType];
        }
        // Charge payments carry no coupon id; the reply comes back as id 82 and shares the
        // handling of 75, 215 and 81.
        CMYScanPayRequest request = new CMYScanPayRequest("", payType, unite_pay_id);
        mController.dispatchRequest("evravex/app/order/recharge/order/pay", request,
                82);
    }

    /**
     * Sends the pay request for the current type, with the selected coupon's BonusID or an empty
     * id when no coupon is chosen.
     */
    private void sendOrderPayRequest() {
        String hbId = "";
        if (mHb != null) {
            hbId = mHb.BonusID;
        }

        if (mOrderType == 3) {
            sendScanPayRequest(hbId);

        } else if (mOrderType == 4
                || mOrderType == 5) {
            if (mOrderType == 5) {
                // Only oil card payments record this extra page view before the shared charge
                // request.
                PageAnalytics.recordPageView(mContext, "OilCard_Payment");
            }
            sendChargePayRequest();

        } else {
            String repoId = "";
            String carModel = "";
            String plateNumber = "";

            // The buyer's message and the car fields are sent only on the normal-order path.
            String message = mMsgEt.getText().toString();

            String payType = "";
            if (mSelectedPayType == 0) {
                payType = "10";
            } else {
                payType = mOrderPayTypes[mSelectedPayType];
            }

            // Car details come from the car manager, whose view onResume binds for normal orders.
            repoId = CMYApplication.getInstance().getCarManager().getCarInfo().RepoID;

            carModel = CMYApplication.getInstance().getCarManager().getCarInfo().CarModel;

            // A null or empty car model is sent as an empty string; the plate number is passed as
            // read.
            if (isNullString(carModel)) {
                carModel = "";
            }

            plateNumber = CMYApplication.getInstance().getCarManager().getCarInfo().PlateNumber;

            // Ordinary and deposit orders go to the v8 pay endpoint (reply 75); final-payment
            // orders go to pay-final with mFinalUnitePayID (reply 215).
            if (!isPaymentOrder) {
                CMYOrderPayRequest request = new CMYOrderPayRequest(
                        unite_pay_id, hbId, repoId, message,
                        "0", payType, mLocationX, mLocationY, carModel,
                        plateNumber);

                ApiRequest apiRequest = new ApiRequest(75,
                        true, null);
                mController.sendRequestAsync(
                        "v8/order/pay", request,
                        apiRequest);

            } else {
                CMYFinalPaymentRequest request = new CMYFinalPaymentRequest(
                        hbId, message, payType, mFinalUnitePayID, "0");
                mController.dispatchRequest("v6/order/pay-final",
                        request, 215);
            }
        }
    }

    //支付结果查询
    private void sendPayStatusRequest() {
        // Polls pay status after request 115 returns OK; reply 77 decides where to go next.
        CMYPayStatusRequest request = new CMYPayStatusRequest(unite_pay_id);
        mController.dispatchRequest("v4/order/pay-status", request,
                77);
    }

    /**
     * Shows the coupon state and the total to pay. Example: price 100, BonusMoney "30", balance
     * 80: total 70 is within the balance, so balance is enabled and option 0 is selected, and
     * 70.00 is shown. With BonusMoney "120" the total is -20 and is shown as 0.00.
     */
    private void setValueWithHongBao(double buyPrice) {
        if (mHb == null) { //没有优惠券
            mHongbaoIsShowTv.setText(R.string.cmy_str_hb_null);
            mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(buyPrice));
        } else if (isNullString(mHb.BonusID)) { //优惠券有误
            mHongbaoIsShowTv.setText(R.string.cmy_str_hb_null);

            mLackTv.setVisibility(View.VISIBLE);
            getElemetView(R.id.balance_rb).setEnabled(false);
            mBalanceLayout.setEnabled(false);
            mBalanceLayout.setSelected(true);
            setSelectPay(1);

            mHb = null;

            // A zero or negative price is shown as 0.
            if (buyPrice <= 0) {
                mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(0));

            }else{
                mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(buyPrice));
            }

        } else {
            //优惠券优惠后的价格
            mHongbaoIsShowTv.setText(String.format(mContext.getResources().
                            getString(R.string.cmy_str_hb_item),
                    mHb.BonusName,
                    mHb.BonusMoney));
            double totalMoney = buyPrice;

            // When BonusMoney is empty, totalMoney stays at the full price.
            if (!isNullString(mHb.BonusMoney)) {
                // Double.valueOf throws NumberFormatException on non-numeric BonusMoney, and
                // nothing here catches it.
                totalMoney = Double.valueOf(buyPrice)
                        - Double.valueOf(mHb.BonusMoney);
            }

            // The balance check uses the total before it is clamped at zero below.
            if (totalMoney <= mBlance.doubleValue()) {
                mLackTv.setVisibility(View.GONE);
                getElemetView(R.id.balance_rb).setEnabled(true);
                mBalanceLayout.setEnabled(true);
                mBalanceLayout.setSelected(false);

                setSelectPay(0);
            } else {
                // When the balance is not enough, the current pay option is left unchanged; only
                // the balance option is disabled.
                mLackTv.setVisibility(View.VISIBLE);
                getElemetView(R.id.balance_rb).setEnabled(false);
                mBalanceLayout.setEnabled(false);
                mBalanceLayout.setSelected(true);
            }

            if (totalMoney <= 0.0) {
                totalMoney = 0.0;
            }

            mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(totalMoney));
        }
    }

    @Override
    public boolean handleMessageDelegate(int requestId, Object msg) {

        boolean ret = true;

        getElemetView(R.id.foot).setVisibility(View.VISIBLE);
        switch (requestId) {
            case 76: {
                // Reset first, so a refresh whose reply has neither usable balance nor TotalMoney
                // shows 0 instead of the previous price.
                mBuyPrice = 0.0;

                mGoodsPay = JsonUtils.fromJson(
                        ((JsonObjectWrapper) msg).toString(), CMYGoodsPay.class);

                if (mGoodsPay.orders != null) {
                    mCommonView.goodsAdapter.invalidateData(mGoodsPay.orders);
                }

                if (StringFormatUtils.isNotEmpty(mGoodsPay.CityStation)) {
                    mCommonView.areaView.setText(mGoodsPay.CityStation + "\t"
                            + mGoodsPay.District);
                }

                // A later order overwrites an earlier one, and "0" never clears a value. Example:
                // orders with "2", "1", "0" leave NeedTest at "1".
                for (int i = 0; mGoodsPay.orders != null && i < mGoodsPay.orders.size(); i++) {
                    if (mGoodsPay.orders.get(i).NeedTest.equals("1")) {
                        NeedTest = "1";
                    } else if (mGoodsPay.orders.get(i).NeedTest.equals("2")) {
                        NeedTest = "2";
                    }
                }
                if (mGoodsPay.orders != null && mGoodsPay.orders.size() > 0) {
                    // Only the first order decides the order id, the deposit and final-payment
                    // flags, and whether the agreement is shown.
                    mOrderId = mGoodsPay.orders.get(0).OrderID;

                    if ("2".equals(mGoodsPay.orders.get(0).OrderType) && mGoodsPay.orders.get(0).OrderStatus.equals("3")) {
                        mFinalUnitePayID = mGoodsPay.orders.get(0).FinalUnitePayID;
                        isPaymentOrder = true;
                        // 尾款订单
                    } else {
                        isPaymentOrder = false;
                    }
                    isDepositOrder = "2".equals(mGoodsPay.orders.get(0).OrderType)
                            && mGoodsPay.orders.get(0).OrderStatus.equals("0");
                    // When the layout is hidden, the box stays ticked, so the buy button stays
                    // enabled.
                    if (mGoodsPay.orders.get(0).Agreement == 1) {
                        mAgreeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mAgreeLayout.setVisibility(View.GONE);
                    }

                }

                if (mGoodsPay.CbkTotalAmount != null) {
                    mBlance = mGoodsPay.CbkTotalAmount;
                }


                // 账户余额
                if (mGoodsPay.CbkTotalAmount != null
                        && (mGoodsPay.CbkTotalAmount
                        .compareTo(mGoodsPay.CbkPayMoney) > -1)
                        && mGoodsPay.CanUseCbk) {
                    //默认选中余额支付
                    setSelectPay(0);
                    // 金额充足
                    if (!TextUtils.isEmpty(mGoodsPay.CbkSave)) {
                        mSaveTv.setText(mGoodsPay.CbkSave);
                        mSaveTv.setVisibility(View.VISIBLE);
                    }
                    // Balance option case: CbkTotalAmount at least CbkPayMoney and CanUseCbk.
                    // Example: balance 500 and CbkPayMoney 180 give mBuyPrice 180.
                    mBuyPrice = mGoodsPay.CbkPayMoney.doubleValue();
                } else {
                    // Not enough balance: the balance radio and its layout are locked, and option
                    // 1 is selected.
                    getElemetView(R.id.balance_rb).setEnabled(false);
                    getElemetView(R.id.balance_rb).setFocusable(false);
                    getElemetView(R.id.balance_rb).setClickable(false);
                    mBalanceLayout.setSelected(true);
                    mBalanceLayout.setFocusable(false);
                    mBalanceLayout.setClickable(false);

                    // 金额不足
                    mLackTv.setVisibility(View.VISIBLE);
                    setSelectPay(1);
                    if (isPaymentOrder) {
                        // Final-payment orders charge the first order's FinalPrice; other orders
                        // charge TotalMoney when present.
                        mBuyPrice = Double
                                .valueOf(mGoodsPay.orders.get(0).FinalPrice);
                    } else {
                        if (mGoodsPay.TotalMoney != null) {
                            mBuyPrice = mGoodsPay.TotalMoney.doubleValue();
                        }
                    }
                }
                // mBlance holds CbkTotalAmount when the detail response carries it.
                mBalanceTv.setText(ProgressDialogUtil.getFormattedString(
                        mContext, R.string.cmy_str_pay_card,
                        new Object[]{mBlance.toPlainString()}));
                // A coupon already held in mHb is not subtracted here; the total reflects it only
                // when setValueWithHongBao runs.
                mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
            }
            break;

            case 80:
                if (msg != null) {
                    // Scan order reply; the message box becomes read-only and shows the order's
                    // own comments.
                    scanOrder = JsonUtils.fromJson(msg.toString(),
                            CMYScanOrderResponse.class);

                    mMsgEt.setEnabled(false);

                    if (scanOrder.orderInfo != null) {
                        mScanView.itemAdapter
                                .invalidateData(scanOrder.orderInfo.orderItems);

                        if (scanOrder.orderInfo.orderHeader != null) {
                            mOrderId = scanOrder.orderInfo.orderHeader.orderId;

                            mMsgEt.setText(scanOrder.orderInfo.orderHeader.orderComments);
                            mScanView.shopView.setText(scanOrder.orderInfo.orderHeader.storeName);
                            mScanView.orderNoView.setText(ProgressDialogUtil.getFormattedString(
                                    mContext, R.string.cmy_str_order_id, new Object[]{scanOrder.orderInfo.orderHeader.orderCode}));
                            mScanView.priceBlock.descriptionView.setText(scanOrder.orderInfo.orderHeader.orderDesc);

                            // The price block is filled only when a VIP amount exists. A VIP sees
                            // both prices with the original struck through; others see totalAmount
                            // alone, restyled orange at size 16.
                            if (scanOrder.orderInfo.orderHeader.totalVipAmount != null) {
                                mScanView.priceBlock.priceView.setText(ProgressDialogUtil.getFormattedString(mContext,
                                        R.string.cmy_str_price, new Object[]{scanOrder.orderInfo.orderHeader.totalAmount.toPlainString()}));

                                if (scanOrder.orderInfo.orderHeader.isVip) {
                                    mScanView.priceBlock.priceView.setVisibility(View.VISIBLE);
                                    mScanView.priceBlock.priceView.setText("会员价：" + ProgressDialogUtil.getFormattedString(mContext,
                                            R.string.cmy_str_price, new Object[]{scanOrder.orderInfo.orderHeader.totalVipAmount.toPlainString()}));
                                    mScanView.priceBlock.oldPriceView.setText("原价：" + ProgressDialogUtil.getFormattedString(mContext,
                                            R.string.cmy_str_price, new Object[]{scanOrder.orderInfo.orderHeader.totalAmount.toPlainString()}));
                                    mScanView.priceBlock.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                } else {
                                    mScanView.priceBlock.oldPriceView.setText(ProgressDialogUtil.getFormattedString(mContext,
                                            R.string.cmy_str_price, new Object[]{scanOrder.orderInfo.orderHeader.totalAmount.toPlainString()}));
                                    mScanView.priceBlock.oldPriceView.setTextColor(getResources()
                                            .getColor(R.color.cmy_text_orange));
                                    mScanView.priceBlock.oldPriceView.setTextSize(16);
                                    mScanView.priceBlock.oldPriceView.getPaint().setFlags(0);
                                    mScanView.priceBlock.priceView.setVisibility(View.GONE);
                                }
                            }

                            if (scanOrder.orderInfo.orderHeader.cbkBalanceAmount != null) {
                                mBalanceTv.setText(ProgressDialogUtil.getFormattedString(mContext,
                                        R.string.cmy_str_pay_card, new Object[]{scanOrder.orderInfo.orderHeader.cbkBalanceAmount.toPlainString()}));
                            }

                            BigDecimal cbkBalanceAmount = scanOrder.orderInfo.orderHeader.cbkBalanceAmount;
                            // The balance is compared against the VIP amount, even for non-VIP
                            // buyers.
                            BigDecimal cbkPayMoney = scanOrder.orderInfo.orderHeader.totalVipAmount;
                            mSaveTv.setVisibility(View.INVISIBLE);

                            if (cbkBalanceAmount != null) {
                                mBlance = cbkBalanceAmount;
                            }

                            if (cbkBalanceAmount != null &&
                                    cbkPayMoney != null &&
                                    (cbkBalanceAmount.compareTo(cbkPayMoney) > -1)
                                    && scanOrder.orderInfo.orderHeader.canUseCbk) {
                                setSelectPay(0);

                            } else {
                                getElemetView(R.id.balance_rb).setEnabled(false);
                                mBalanceLayout.setEnabled(false);
                                mBalanceLayout.setSelected(true);
                                mLackTv.setVisibility(View.VISIBLE);
                                setSelectPay(1);
                            }

                            // The payable amount is the VIP amount for VIPs and totalAmount
                            // otherwise.
                            if (scanOrder.orderInfo.orderHeader.isVip) {
                                mBuyPrice = cbkPayMoney.doubleValue();
                            } else {
                                mBuyPrice = scanOrder.orderInfo.orderHeader.totalAmount.doubleValue();
                            }
                            mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
                        }
                    }

                    if (scanOrder.carInfo != null) {
                        // The price block title shows the plate number from the reply's car info.
                        mScanView.priceBlock.titleView.setText(scanOrder.carInfo.plateNumber);
                    }
                }

                break;

            case 75:
            case 215:
            case 81:
            case 82: {
                // Replies to all four pay requests; a null reply is reported as not handled.
                if (msg == null) {
                    ret = false;
                } else {
                    JsonObjectWrapper rst = (JsonObjectWrapper) msg;
                    JsonObjectWrapper payDetail = rst
                            .getJsonObject("payDetail");
                    // The payable amount is read back from the total text with any "¥ " prefix
                    // removed. Double.valueOf throws on other non-numeric text, and an empty text
                    // skips every branch.
                    if (!TextUtils.isEmpty(mTotalPriceTv.getText().toString())) {
                        // 应付金额
                        double balance = Double.valueOf(mTotalPriceTv.getText()
                                .toString().replace("¥ ", ""));

                        // Nothing left to pay means payment is complete, so it goes straight to
                        // success.
                        if (balance <= 0.0) {// 余额支付
                            PageAnalytics.recordPageView(mContext, "click_zhifu_yue");
                            launchPayResult(true);

                        } else {// 按支付方式处理
                            if (mSelectedPayType == 0) {
                                // Balance payment: the reply's UnitePayID replaces the current
                                // one, and a missing OrderPaid counts as paid.
                                if (payDetail.has("UnitePayID")) {
                                    unite_pay_id = payDetail
                                            .getString("UnitePayID");
                                }

                                boolean orderPaid = true;
                                if (payDetail.has("OrderPaid")) {
                                    orderPaid = (payDetail
                                            .getInt("OrderPaid") == 1) ? true
                                            : false;
                                }

                                launchPayResult(orderPaid);

                            } else if (mSelectedPayType == 1) {
                                // Option 1 goes through payByAlipay, using the reply's notify URL,
                                // pay id and WaitPayMoney; Double.valueOf throws if WaitPayMoney
                                // is not numeric.
                                notify_url = payDetail.optString("notifyUrl");

                                //支付时，页面的统一支付ID
                                String UntieID = payDetail.optString("UnitePayID");

                                //支付宝支付的真实金额
                                double PayMoney = Double
                                        .valueOf(payDetail.optString("WaitPayMoney"));

                                payByAlipay(UntieID, PayMoney);

                            } else if (mSelectedPayType == 2) {
                                // Option 2 passes the reply's corePayData to launchAPKPay with
                                // "00".
                                String corePayData = payDetail.optString("corePayData");
                                launchAPKPay(corePayData, "00");

                            } else if (mSelectedPayType == 3) {
                                // Option 3 counts as already paid for deposit orders, for NeedTest
                                // "1", or when key_from is from_reception_goods; otherwise it does
                                // not.
                                boolean orderPaid = false;
                                if (isDepositOrder) {
                                    orderPaid = true;
                                } else {
                                    if (NeedTest.equals("1")) {
                                        orderPaid = true;
                                    } else {
                                        if (getIntent().hasExtra("key_from")
                                                && getIntent().getStringExtra("key_from").equals("from_reception_goods")) {
                                            orderPaid = true;
                                        }
                                    }

                                }

                                String corePayData = payDetail
                                        .optString("corePayData");

                                launchZhPay(corePayData, orderPaid, unite_pay_id,
                                        mOrderType, mOrderId);
                            } else if (mSelectedPayType == 4) {
                                // Option 4 always passes false for the paid flag.
                                String corePayData = payDetail
                                        .optString("corePayData");
                                launchXyBank(corePayData, false, unite_pay_id,
                                        mOrderType, mOrderId);
                            }

                        }
                    }
                }
            }
            break;

            case 77: {
                // Only PayStatus "1" acts; any other status leaves the screen as it is.
                JsonObjectWrapper rst = (JsonObjectWrapper) msg;
                String payStatus = rst.optString("PayStatus");
                if (payStatus.equals("1")) {
                    if (isDepositOrder) {
                        // A deposit order without an order id does nothing even when paid.
                        if (StringFormatUtils.isNotEmpty(mOrderId)) {
                            Intent intent = new Intent();
                            intent.putExtra("key_intent_id", mOrderId);
                            intent.setClass(mContext, CMYPerfectQuoteActivity.class);
                            startNewActivity(intent);
                        }
                    } else {
                        if (NeedTest.equals("2")) {
                            startNewActivity(CMYPaySuccessActivity.class);
                        } else {
                            launchPayResult(true);
                        }
                    }
                }
            }

            break;

            case 20005:
                // Stops the progress dialog and hides the footer that the top of this method
                // showed.
                stopProgressDialog();
                getElemetView(R.id.foot).setVisibility(View.GONE);
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /*
         * 支付结果跳转
         * @param payOk 支付是否成功
         */
    @Override
    public void launchPayResult(boolean payOk) {
        if (payOk) {
            // onCardChanged is triggered on every success, before any routing.
            CMYApplication.getInstance().getMainActionManager().onCardChanged();

            if (mSelectedPayType == 1) {
                if (mOrderType == 3) {
                    PageAnalytics.recordPageView(mContext, "pay_scan_success");
                } else if (mOrderType == 4) {
                    PageAnalytics.recordPageView(mContext, "pay_charge_success");
                } else {
                    PageAnalytics.recordPageView(mContext, "status_pay_success");
                }
            }

            if (isDepositOrder && StringFormatUtils.isNotEmpty(mOrderId)) {
                Intent intent = new Intent();
                intent.putExtra("key_intent_id", mOrderId);
                intent.setClass(mContext, CMYPerfectQuoteActivity.class);
                startNewActivity(intent);
            } else if (NeedTest.equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("key_intent_unitepayid", unite_pay_id);
                intent.setClass(mContext, CMYBookInfoActivity.class);
                startNewActivity(intent);
            } else {
                // When opened from reception goods, the caller gets RESULT_OK and the return skips
                // the finish call below.
                Intent intent = getIntent();
                if (intent.hasExtra("key_from")
                        && intent.getStringExtra("key_from").equals("from_reception_goods")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

                // The result screen gets the notify URL, pay id, order id and type for its own
                // handling.
                intent = new Intent();
                intent.putExtra("key_intent_pay_result", "success");
                intent.putExtra("key_intent_notify_url", notify_url);
                intent.putExtra("key_intent_unitepayid", unite_pay_id);
                intent.putExtra("key_intent_id", mOrderId);
                intent.putExtra("key_intent_type", mOrderType);
                intent.setClass(mContext, CMYPayResultActivity.class);
                startNewActivity(intent);
            }
            finish();
        } else {
            if (mSelectedPayType == 1) {
                if (mOrderType == 3) {
                    PageAnalytics.recordPageView(mContext, "pay_scan_fail");
                } else if (mOrderType == 4) {
                    PageAnalytics.recordPageView(mContext, "pay_charge_fail");
                } else {
                    PageAnalytics.recordPageView(mContext, "status_pay_fail");
                }
            }
            // The failure intent carries no order id.
            Intent intent = new Intent();
            intent.putExtra("key_intent_pay_result", "fail");
            intent.putExtra("key_intent_notify_url", notify_url);
            intent.putExtra("key_intent_type", mOrderType);
            intent.putExtra("key_intent_unitepayid", unite_pay_id);
            intent.setClass(mContext, CMYPayResultActivity.class);
            startNewActivity(intent);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Runs the instrumentation hook and the inherited click handling before this class's own
        // ids.
        VdsAgent.onClick(this, v);
        super.onClick(v);

        switch (v.getId()) {
            case R.id.order_info_buybtn: {// 立即购买按钮
                // Disabled to block repeated submission; onResume enables it again.
                v.setEnabled(false);

                if (mOrderType == 4) {
                    PageAnalytics.recordPageView(mContext, "click_charge_pay_now");
                } else if (mOrderType == 3) {
                    PageAnalytics.recordPageView(mContext, "click_scan_pay_now");
                } else {
                    PageAnalytics.recordPageView(mContext, "click_ordinary_pay_now");
                }

                PageAnalytics.recordPageView(mContext, "click_zhifu");

                // A price of exactly 0 forces balance payment (option 0). A negative price sends
                // nothing and leaves the button disabled.
                if (mBuyPrice == 0) {
                    mSelectedPayType = 0;
                    sendOrderPayRequest();
                } else if (mBuyPrice > 0) {
                    sendOrderPayRequest();
                }

            }
            break;
            // 服务协议布局点击
            case R.id.agree_layout: {
                // Flipping the box fires its listener, which enables or disables the buy button.
                mAgreeCb.setChecked(!mAgreeCb.isChecked());
            }
            break;
            // 服务协议点击
            case R.id.audit_service_tv: {
                Intent intent = new Intent();
                intent.setClass(mContext, CMYWebActivity.class);
                // Reads the first order's agreement URL, so it does nothing until the detail reply
                // has arrived with at least one order.
                if (mGoodsPay == null || mGoodsPay.orders == null || mGoodsPay.orders.isEmpty()) {
                    break;
                }
                intent.putExtra("key_intent_url",
                        mGoodsPay.orders.get(0).AgreementUrl);
                startNewActivity(intent);
            }
            break;
            // 红包布局点击
            case R.id.relatielayout_hb_order: {
                // Opens coupon selection under request 99; onActivityResult applies the returned
                // coupon and index.
                Intent intent = new Intent();
                intent.putExtra("key_intent_unitepayid", unite_pay_id);
                intent.putExtra("key_intent_id", mHongBaoPosition);
                intent.setClass(mContext, CMYHongbaoActivity.class);

                startNewActivityForResult(intent, 99,
                        true);
            }
            break;
        }
    }

    @Override
    protected void onBalanceSelected(boolean selected) {
        boolean needUpdateTotalPrice = false;
        if (selected) {
            //余额充足
            if (!isPaymentOrder && mGoodsPay != null &&
                    (mGoodsPay.CbkTotalAmount.compareTo(mGoodsPay.CbkPayMoney) > -1) &&
                    mGoodsPay.CanUseCbk) {
                // Example: CbkTotalAmount 300, CbkPayMoney 250, CanUseCbk true: selecting balance
                // sets mBuyPrice to 250.
                mBuyPrice = mGoodsPay.CbkPayMoney.doubleValue();
                needUpdateTotalPrice = true;
            }

            if (scanOrder != null && scanOrder.orderInfo != null && scanOrder.orderInfo.orderHeader != null) {
                BigDecimal cbkBalanceAmount = scanOrder.orderInfo.orderHeader.cbkBalanceAmount;
                BigDecimal cbkPayMoney = scanOrder.orderInfo.orderHeader.totalVipAmount;

                if (cbkBalanceAmount != null &&
                        cbkPayMoney != null &&
                        (cbkBalanceAmount.compareTo(cbkPayMoney) > -1)
                        && scanOrder.orderInfo.orderHeader.canUseCbk) {
                    mBuyPrice = scanOrder.orderInfo.orderHeader.totalVipAmount.doubleValue();
                    needUpdateTotalPrice = true;
                }

            }

        } else {
            if (!isPaymentOrder && mGoodsPay != null && mGoodsPay.TotalMoney != null) {
                mBuyPrice = mGoodsPay.TotalMoney.doubleValue();
                needUpdateTotalPrice = true;
            }

            if (scanOrder != null && scanOrder.orderInfo != null && scanOrder.orderInfo.orderHeader != null) {
                // Clearing the balance on a scan order always returns to totalAmount.
                mBuyPrice = scanOrder.orderInfo.orderHeader.totalAmount.doubleValue();
                needUpdateTotalPrice = true;
            }
        }

        // The coupon is reapplied only when a price changed and the coupon has both an id and an
        // amount; otherwise the plain price is shown.
        if (mHb != null && !TextUtils.isEmpty(mHb.BonusID) && !TextUtils.isEmpty(mHb.BonusMoney) && needUpdateTotalPrice) {
            setValueWithHongBao(mBuyPrice);
        } else {
            mTotalPriceTv.setText(StringFormatUtils.formatTwoDecimals(mBuyPrice));
        }
    }

    @Override
    public void launchBack() {
        // Back asks for confirmation through a dialog instead of leaving directly.
        launchConfirmDialog(ActivityDialogs.ActionType.CONFIRMPAY, R.string.cmy_str_confirm_pay, null);
    }

    @Override
    public void onDialogItemSelected(int position) {

    }

    @Override
    protected void onDestroy() {
        if (mOrderType == 3) {

            Map<String, String> params = new HashMap<>();
            params.put("order_confirm_type", "confirm_pay_scan");

            PageAnalytics.recordStayWithParams(mContext, params, PageAnalytics.pageResumeTime);
        } else if (mOrderType == 4) {
            Map<String, String> params = new HashMap<>();
            params.put("order_confirm_type", "confirm_pay_charge");

            PageAnalytics.recordStayWithParams(mContext, params, PageAnalytics.pageResumeTime);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 99 applies the chosen coupon to the
        // current mBuyPrice, 115 polls pay status, and 98 reloads the detail.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    mHb = (CMYHb) data.getSerializableExtra("key_intent_hb");
                    mHongBaoPosition = data.getIntExtra("key_intent_id", 0);
                    setValueWithHongBao(mBuyPrice);
                    break;
                case 115:
                    sendPayStatusRequest();
                    break;
                case 98:
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * View references for the scan layout, filled by inflateScanView.
     */
    public class ScanView {
        public TextView orderNoView;
        public TextView shopView;
        public CMYScanOrderItemAdapter itemAdapter;
        public ScanPriceView priceBlock;
    }

    /**
     * View references for the normal-order layout, filled by inflateCommonView.
     */
    class CommonView {
        public RelativeLayout carLayout;
        public RelativeLayout areaLayout;
        public TextView areaView;
        public CMYOrderPayAdapter goodsAdapter;
    }

    /**
     * View references for the charge layouts; titleView is set only for oil card charges.
     */
    class ChargeView {
        public TextView titleView;
        public TextView amountView;
        public TextView tipView;
    }

    /**
     * Scan price block: priceView holds the VIP price, and oldPriceView holds the struck-through
     * original or, for non-VIPs, the only price.
     */
    public class ScanPriceView {
        public TextView titleView;
        public TextView descriptionView;
        public TextView priceView;
        public TextView oldPriceView;
    }

}

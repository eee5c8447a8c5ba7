/*
 * Confirms and pays for an order in one of three modes, chosen in initViews from the launch
 * intent. The modes are a VIP product purchase (request 23), a unified-pay order loaded from the
 * server (request 43), or a reception record taken from the application cache with no request at
 * all. Server replies are handled in onResponse by switching on the requestType value set just
 * before each post, so only one request may be pending at a time. Loaded data fills the price and
 * balance, and comparing the two preselects a payment type. The buy button may apply a chosen red
 * packet first (request 71) and then runs submitPay, which posts a balance payment (44, 87, 86) or
 * hands off to an inherited payment method. A successful balance reply opens the pay result page
 * and closes this screen.
 */
package com.evravex.manager.activity;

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

import com.b.a.b_2;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.CMYListViewForScrollView;
import com.evravex.manager.R;
import com.evravex.manager.model.HongbaoInfo;
import com.evravex.manager.model.HongbaoList;
import com.evravex.manager.model.OrderInfo;
import com.evravex.manager.model.PayInfo;
import com.evravex.manager.model.ReceptionInfo;
import com.evravex.manager.adapter.PayInfoAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.api.ApiClient;
import com.evravex.manager.fragment.CMYOrderPayFragment;
import com.evravex.manager.util.CarNameFormatter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单支付界面 详情页
 * 
 */
public class CMYOrderPayActivity extends CMYPayActivity {
    
    private TextView titleText;
    private TextView personText;
    /** 查看余额 */
    private TextView balanceText = null;
    private TextView isBalanceText = null;
    private RelativeLayout hongbaoOrderLayout = null;
    private TextView hongbaoShowText = null;
    /** 支付金额 */
    private TextView moneyText = null;
    private Button buyButton = null;
    private CMYListViewForScrollView listView = null;
    
    private LinearLayout assistLayout;
    /**
     * Filled only by the VIP reply (request 23); the VIP balance payment in submitPay reads its
     * ids, so that reply must have arrived first.
     */
    private OrderInfo orderInfo;
    /**
     * Filled only by the unified-pay reply (request 43); when both this and orderInfo are set, its
     * red packet list is the one offered.
     */
    private PayInfo payInfo = null;
    /**
     * A non-empty value puts the screen in VIP mode, both when loading and when paying.
     */
    private String vipProductId;
    /**
     * Taken from the application cache in onCreate and may be null; it drives reception mode and
     * the payCase reply (86).
     */
    private ReceptionInfo reInfo = null;
    /**
     * Undiscounted price kept as text so that choosing or clearing a red packet can recompute the
     * shown amount from it; set by the replies to requests 23 and 43.
     */
    private String totalAmount;
    /**
     * Red packet returned by CMYHongbaoActivity; null means none, otherwise its id is posted as
     * bonus_id before paying.
     */
    private HongbaoInfo selectedHongbao = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_order_pay);
        // Extras are read before initViews because initViews chooses its mode from vipProductId
        // and unitePayId.
        if (getIntent().hasExtra("vip_product_id")) {
            vipProductId = getIntent().getExtras().getString("vip_product_id");
        }
        
        if (getIntent().hasExtra("unite_pay_id")) {
            unitePayId = getIntent().getExtras().getString("unite_pay_id");
        }
        
        reInfo = (ReceptionInfo) CMYApplication.getInstance().getCache()
                .get("reinfo_obj");
        
        initViews();
    }
    
    @Override
    protected final void initViews() {
        super.initViews();
        initTopBar();
        titleView.setText(R.string.cmy_str_confirm_order);
        hongbaoOrderLayout = (RelativeLayout) findViewById(R.id.relatielayout_hb_order);
        hongbaoShowText = (TextView) findViewById(R.id.text_hb_show);
        balanceText = (TextView) findViewById(R.id.cmy_rc_balance_tv);
        isBalanceText = (TextView) findViewById(R.id.cmy_rc_isbalance);
        moneyText = (TextView) findViewById(R.id.order_info_money);
        buyButton = (Button) findViewById(R.id.order_info_buybtn);
        listView = (CMYListViewForScrollView) findViewById(R.id.list_scroll);
        assistLayout = (LinearLayout) findViewById(R.id.assist_layout);
        titleText = (TextView) findViewById(R.id.title);
        personText = (TextView) findViewById(R.id.person);
        hongbaoOrderLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // VIP mode: show the product title and content from the intent and ask the server to
        // create the VIP order.
        if (!StringUtils.isEmpty(vipProductId)) {
            goodType = goodTypeCodes[2];
            assistLayout.setVisibility(View.VISIBLE);
            titleText.setText(getIntent().getStringExtra("vip_product_title"));
            personText.setText(getIntent().getStringExtra("vip_product_content"));
            showLoading();
            // The request code is set before posting so that onResponse can tell which reply it is
            // handling.
            requestType = 23;
            RequestParams para = newParams();
            para.put("vip_product_id", vipProductId);
            ApiClient.post("buyVipProduct", para, responseHandler);
            
        } else {
            // A unified-pay id with no cached reception record means the order details must be
            // fetched from the server.
            if (!(TextUtils.isEmpty(unitePayId)) && reInfo == null) {
                goodType = goodTypeCodes[0];
                requestType = 43;
                showLoading();
                RequestParams para = newParams();
                para.put("unite_pay_id", unitePayId);
                ApiClient.post("orderPayPage",para, responseHandler);
                
            } else {
                // Reception mode: everything comes from the cached record, and payInfo is null, so
                // no item list adapter is set.
                goodType = goodTypeCodes[1];
                applyPayInfo(null, reInfo);
            }
        }
    }
    
    @Override
    public final void onResponse(JsonObject json) {
        switch (requestType) {
            case 23:
                
                JsonObject minorJson = json.getJsonObject("data");
                orderInfo = new OrderInfo(minorJson);
                goodType = goodTypeCodes[2];
                unitePayId = orderInfo.getVipOrder().getUnitePayId();
                notifyUrl = orderInfo.getNotifyUrl();
                // The VIP price arrives as text; Double.valueOf throws NumberFormatException if it
                // is not numeric.
                payPrice = Double.valueOf(orderInfo.getVipOrder().getPrice());
                double myBalance = orderInfo.getBalance();
                moneyText.setText(CarNameFormatter.formatMoney(payPrice));
                balanceText.setText(String.format(
                        getResources().getString(R.string.cmy_str_mine_balana),
                        myBalance));
                // 高亮显示余额
                highlightBrackets(balanceText);
                // Example: price 100 with balance 80 preselects type 1 (Alipay) with balance
                // disabled; price 50 with balance 80 preselects balance (type 0). Equal amounts
                // also go to balance.
                if (payPrice > myBalance) {
                    payType = 1;
                    balanceEnabled = 0;
                } else {
                    payType = 0;
                    balanceEnabled = 1;
                }
                selectPayType(payType);
                totalAmount = orderInfo.getVipOrder().getPrice();
                break;
            case 43:
                minorJson = json.getJsonObject("data");
                payInfo = new PayInfo(minorJson);
                unitePayId = payInfo.getUnitePayId();
                totalAmount = String.valueOf(payInfo.getPrice());
                // An empty red packet list shows the no-packet label.
                if (payInfo.getHongbaoList().getList().size() == 0) {
                    hongbaoShowText.setText(R.string.cmy_str_hb_none);
                }
                // Use state 1 together with an already chosen packet shows that packet's name and
                // amount, separated by a tab.
                if (payInfo.getHongbaoList().getUseState() == 1 && selectedHongbao != null) {
                    hongbaoShowText.setText("" + selectedHongbao.getName() + "\t"
                            + selectedHongbao.getAmount() + "");
                }

                applyPayInfo(payInfo, null);
                break;
            // The red packet has been applied on the server, so submitPay continues with the
            // actual payment.
            case 71:
                HashMap<String, String> eventValue = new HashMap<String, String>();
                eventValue.put("type", "");
                b_2.a(context, "hongbao", eventValue);
                submitPay();
                break;
            // Balance payment of a unified-pay order succeeded; the result page gets the amount,
            // callback address and order id.
            case 44:
                Intent intent = new Intent();
                intent.putExtra("key_intent_pay_result", "success");
                intent.putExtra("key_total_price", payPrice);
                intent.putExtra("key_notify_url", notifyUrl);
                intent.putExtra("unite_pay_id", unitePayId);
                openPage(CMYPayResultActivity.class, intent);
                finish();
                break;
            // Balance payment of a VIP order succeeded.
            case 87:
                Intent intentSucess = new Intent();
                intentSucess.putExtra("key_intent_pay_result", "success");
                intentSucess.putExtra("key_total_price", payPrice);
                intentSucess.putExtra("key_notify_url", notifyUrl);
                intentSucess.putExtra("unite_pay_id", unitePayId);
                openPage(CMYPayResultActivity.class, intentSucess);
                finish();
                break;
            // Balance payment of a reception case succeeded; the values come from the cached
            // record rather than the inherited price fields.
            case 86:
                Intent intentY = new Intent();
                intentY.putExtra("key_intent_pay_result", "success");
                intentY.putExtra("key_total_price", reInfo.getTotalPrice());
                intentY.putExtra("key_notify_url", reInfo.getNotifyUrl());
                intentY.putExtra("unite_pay_id", reInfo.getCaseCode());
                openPage(CMYPayResultActivity.class, intentY);
                finish();
                break;
        }
    }
    
    /** 加载支付信息 */
    private void applyPayInfo(PayInfo payInfo, ReceptionInfo reInfo) {
        // When both arguments are non-null, reInfo takes precedence. When both are null, payPrice
        // keeps its earlier value and the balance stays 0.
        double myBalance = 0;
        if (reInfo != null) {
            unitePayId = reInfo.getCaseCode();
            notifyUrl = reInfo.getNotifyUrl();
            payPrice = reInfo.getTotalPrice();
            myBalance = reInfo.getBalance();
            
        } else if (payInfo != null) {
            unitePayId = payInfo.getUnitePayId();
            notifyUrl = payInfo.getNotifyUrl();
            payPrice = Double.valueOf(payInfo.getPrice());
            myBalance = payInfo.getBalance();
        }
        // The item list is only available from a server-loaded PayInfo, not from a reception
        // record.
        if (payInfo != null) {
            PayInfoAdapter adapter = new PayInfoAdapter(this,
                    payInfo.getItems());
            listView.setAdapter(adapter);
        }
        moneyText.setText(CarNameFormatter.formatMoney(payPrice));
        balanceText.setText(String.format(getResources().getString(
                R.string.cmy_str_mine_balana), myBalance));
        // 高亮显示余额
        highlightBrackets(balanceText);
        // Balance is offered only when it covers the full price; otherwise Alipay is preselected
        // and the balance notice is shown.
        if (payPrice > myBalance) {
            payType = 1;
            balanceEnabled = 0;
            isBalanceText.setVisibility(View.VISIBLE);
        } else {
            payType = 0;
            balanceEnabled = 1;
            isBalanceText.setVisibility(View.GONE);
        }
        selectPayType(payType);
    }
    
    private void submitPay() {
        // The amount is read back from the displayed text, so any red packet discount shown in
        // onActivityResult is what gets paid. parseDouble throws if that text is not a plain
        // number.
        if (!StringUtils.isEmpty(moneyText.getText().toString())) {
            payPrice = Double.parseDouble(moneyText.getText().toString()
                    .replaceAll("", "").trim());
            HashMap<String, String> eventValue = new HashMap<String, String>();
            if (!StringUtils.isEmpty(vipProductId)) {
                eventValue.put("goodType", "" + vipProductId);
                //余额
                if (payType == 0) {
                    // VIP balance payment posts the ids taken from the VIP order (request 23
                    // reply).
                    requestType = 87;
                    RequestParams para = newParams();
                    para.put("unite_pay_id", orderInfo.getVipOrder().getUnitePayId());
                    para.put("vip_buy_id", orderInfo.getVipOrder().getVipBuyId());
                    ApiClient.post("payVipSuccessByCz", para, responseHandler);
                } else if (payType == 1) {//支付宝
                    startPay();
                }else if (payType == 2) {//众行优付
                    
                    payZhpay(unitePayId, goodType);
                }else if (payType == 3) {//银联
                   
                    payUppay(unitePayId, goodType);
                }
            } else {
                //支付宝支付
                if (payType == 1) {
                    // fromSource marks which screen started the Alipay payment.
                    fromSource = "from_orderpay";
                    startPay();
                    //余额支付
                } else if(payType == 0){
                    // Balance payment of a unified-pay order; the reply arrives as request 44.
                    showLoading();
                    requestType = 44;
                    RequestParams para = newParams();
                    para.put("unite_pay_id", unitePayId);
                    ApiClient.post("orderPaySuccessByYE", para, responseHandler);
                } else if (payType == 2) {//众行优付
                    
                    payZhpay(unitePayId, goodType);
                }else if (payType == 3) {//银联
                   
                    payUppay(unitePayId, goodType);
                }
            }
            // This replaces the goodType value put for VIP orders. goodType "1".."4" minus 1
            // indexes goodTypeNames 0..3, and payType 0..3 indexes payTypeNames.
            eventValue.put("goodType",goodTypeNames[Integer.valueOf(goodType)-1]);
            eventValue.put("payType", payTypeNames[payType]);
            trackEvent("click_purchase",eventValue);
        }
    }
    
    /*
     * 高亮显示括号内部的数字
     */
    @SuppressLint("UseSparseArrays")
    private void highlightBrackets(TextView tv) {
        // Colours the text between the first "(" and the first ")", brackets included. Example:
        // "Balance (80.00)" has "(" at 8 and ")" at 14, giving span 8 to 15.
        String text = tv.getText().toString();
        List<Integer> colorArray = new ArrayList<Integer>();
        colorArray.add(Integer.valueOf(getResources().getColor(
                R.color.cmy_font_two)));
        Map<Integer, Integer> numArrayMap = new HashMap<Integer, Integer>();
        int brac1 = text.indexOf("(");
        int brac3 = text.indexOf(")");
        // Both indexes must be greater than 1; otherwise the map stays empty and no span is passed
        // to colorText.
        if (brac1 > 1 && brac3 > 1) {
            numArrayMap.put(Integer.valueOf(brac1),
                    Integer.valueOf(brac3 + 1));
        }
        tv.setText(CarNameFormatter.colorText(text, colorArray,
                numArrayMap));
    }
    
    @Override
    public final void closePage() {
        finish();
    }
    
    @Override
    public void onClick(View v) {
        // The superclass handles the pay-method radio rows before the buttons below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_action_back:
                // Back returns RESULT_OK so the caller can react to leaving this screen.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.order_info_buybtn:
                // Unified-pay and VIP orders go through the red packet step; any other mode is a
                // reception case paid directly.
                if (goodType == "1" || !StringUtils.isEmpty(vipProductId)) {
                    // With a packet chosen, the bonus is applied first (request 71), and submitPay
                    // runs only after that reply.
                    if (selectedHongbao != null) {
                        showLoading();
                        requestType = 71;
                        RequestParams para = newParams();
                        para.put("unite_pay_id", unitePayId);
                        para.put("bonus_id", selectedHongbao.getId());
                        ApiClient.post("orderUseBonus", para, responseHandler);

                        return;
                    }
                    
                    submitPay();
                    
                } else {
                    // Reception case: the amount is read back from the displayed text, as in
                    // submitPay.
                    payPrice = Double.parseDouble(moneyText.getText()
                            .toString().replaceAll("", "").trim());
                    //支付宝支付
                    if (payType == 1) {
                        fromSource = "from_receptioninfonotpay";
                        startPay();
                        //余额支付
                    } else if (payType == 0) {
                        showLoading();
                        requestType = 86;
                        RequestParams para = newParams();
                        // Balance payment of a reception case is posted by case code with paytype
                        // "1".
                        para.put("case_code", reInfo.getCaseCode());
                        para.put("paytype", "1");
                        ApiClient.post("payCase", para, responseHandler);
                    } else if (payType == 2) {//众行优付
                        
                        payZhpay(unitePayId, goodType);
                    }else if (payType == 3) {//银联
                       
                        payUppay(unitePayId, goodType);
                    }
                    
                }
                break;
            case R.id.relatielayout_hb_order:
                // When both are loaded, payInfo's list overrides orderInfo's.
                HongbaoList hongbaoList = null;
                if (orderInfo != null) {
                    hongbaoList = orderInfo.getHongbaoList();
                }
                if (payInfo != null) {
                    hongbaoList = payInfo.getHongbaoList();
                }
                if (hongbaoList != null
                        && hongbaoList.getList().size() > 0) {
                    // Use state 1 means a packet is already in use on this order, so no new
                    // selection is offered.
                    if (hongbaoList.getUseState() == 1) {
                        showToast(loadString(R.string.dtd_str_hbusing));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("key_userinfo_to_hongbao",
                            hongbaoList.getList().toArray());
                    intent.putExtra("key_object_hongbao",
                            selectedHongbao);
                    // Request code 99 is matched in onActivityResult to read the chosen packet.
                    openPage(CMYHongbaoActivity.class, intent, 99, true);
                } else {
                    showToast(loadString(R.string.dtd_str_nothbusing));
                }
                break;
            case R.id.cmy_dialog_confirmbtn:
                openPage(CMYOrderPayFragment.class);
                finish();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    // A null result or a "not using" choice clears the selection and restores the
                    // full amount from totalAmount.
                    selectedHongbao = (HongbaoInfo) intent
                    .getSerializableExtra("key_userinfo_to_hongbao_info");
                    if (selectedHongbao == null) {
                        hongbaoShowText.setText(R.string.cmy_str_selecthb);
                        moneyText.setText(CarNameFormatter.formatMoney(Double.valueOf(totalAmount)));
                    } else {
                        // An empty id or the "not using" label is treated as clearing the
                        // selection; the early return skips the discount below.
                        if (TextUtils.isEmpty(selectedHongbao.getId())
                                || selectedHongbao.getName().equals(
                                        loadString(R.string.dtd_str_nousinghb))) {
                            hongbaoShowText.setText(R.string.cmy_str_selecthb);
                            selectedHongbao = null;
                            moneyText.setText(CarNameFormatter
                                    .formatMoney(Double.valueOf(totalAmount)));
                            return;
                        }
                        String showString = String
                                .format(context.getResources().getString(
                                        R.string.cmy_str_hb_item),
                                        selectedHongbao.getName(),
                                        selectedHongbao.getAmount());
                        hongbaoShowText.setText(showString);
                        // Example: totalAmount "100" with a packet of 30 shows 70.00; a packet of
                        // 120 would give -20, which is raised to 0.01.
                        double totalPay = Double.valueOf(totalAmount)
                                - selectedHongbao.getAmount();
                        totalPay = totalPay <= 0 ? 0.01 : totalPay;
                        moneyText.setText(CarNameFormatter.formatMoney(totalPay));
                    }
                    break;
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the top back button and returns RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows one product's detail page and drives its purchase. After startup it requests the product
 * detail (reply id 64), which fills the city/district map, the HTML detail, the price block, the
 * car line, the property grid and the buy button state. The buy button runs a chain of checks
 * (district, car, property, login) before confirmBuy sends the order request (reply id 74). The 74
 * reply either sends a pay request (id 248) and opens the quote screen, or opens the order payment
 * screen. Results from the district wheel, car list and car detail screens update
 * CityStationName/District, the car line, or trigger a detail re-request (reply id 8200) that
 * refreshes only the car UI.
 */
package com.evravex.manager.activity.membermall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYLocationActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYPerfectQuoteActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.core.impl.GoodsViewRenderer;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.util.ActivityUtils;
import com.evravex.manager.activity.util.CMYDoubleWheelActivity;
import com.evravex.manager.adapter.CMYChoiceAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.commerce.GoodsDetail;
import com.evravex.manager.request.goods.CMYOrderGenerateRequest;
import com.evravex.manager.request.goods.CMYProductDetailRequest;
import com.evravex.manager.request.pay.CMYOrderPayRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.goods.CMYGoods;
import com.evravex.manager.response.goods.CMYGoodsDetailsBean;
import com.evravex.manager.response.goods.CMYGoodsPropertyBase;
import com.evravex.manager.response.goods.CMYProductCityResponse;
import com.evravex.manager.response.request.ApiRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CMYProductDetailActivity extends CMYLocationActivity<GoodsDetail>
        implements View.OnClickListener, CMYChoiceAdapter.OnChoiceListener {

    private TextView tvCar, mDistrictTv;
    private RelativeLayout mRlCarDetail;
    private Button buyBtn;
    /**
     * Grid adapter for the product properties; its selected index picks the property bought in
     * onClick.
     */
    private CMYChoiceAdapter<CMYGoodsPropertyBase> mAdapter;
    /**
     * Rebuilt on every detail reply; null until the first reply, which onClick checks before
     * buying.
     */
    private List<CMYGoodsPropertyBase> properties;
    private CMYGoods mProduct;
    private CMYCarArchives archives;
    private WebView mWebView;
    /**
     * Looked up from the same bottom button id as buyBtn, so both fields refer to one view.
     */
    private Button mBtn;
    private String mProductId;
    private String mLastSaleCount;
    /**
     * Taken from the intent when present; otherwise confirmBuy fills it from the current car's
     * RepoID.
     */
    private String mCarId;
    /**
     * Set from the selected property only when the buy button passes its checks, then sent with
     * the order and passed to the payment screen.
     */
    private String mPropertyId;

    private CMYGridView gv;
    private List<CMYProductCityResponse> mProductCityResponses = new ArrayList<CMYProductCityResponse>();
    /**
     * Maps each city station name to its district names; it is filled from the detail reply and
     * handed to the district wheel through the transfer cache.
     */
    private Map<String, String[]> mCityMap = new HashMap<String, String[]>();
    /**
     * Empty until the district wheel returns; confirmBuy refuses to order while it is empty.
     */
    private String CityStationName;
    private String District;
    private String orderId;
    /**
     * Request code for the district wheel; its result is split into CityStationName and District.
     */
    private final int REQUEST_CHOOSE_ADDR = 101;

    /**
     * 3 or 2 grid columns depending on the longest property name.
     */
    private int gvSetNumColumns;
    /**
     * Only ever raised, so it keeps the longest name seen across all detail replies since
     * creation.
     */
    private int propertyNameLength = 0;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // 初始化主分页Controller
        mController = new GoodsDetail(getLayoutInflater(), this, container);

        ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV,
                R.drawable.img_call);
        initActionBar(R.string.cmy_str_goods_detail, null, actionItem, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent.hasExtra("key_intent_id")) {
            mProductId = intent.getStringExtra("key_intent_id");
        }

        if (intent.hasExtra("key_intent_count")) {
            mLastSaleCount = intent.getStringExtra("key_intent_count");
        }

        if (intent.hasExtra("key_intent_carid")) {
            mCarId = intent.getStringExtra("key_intent_carid");
        }

        // Only shows the error; startup continues and still sends a request with the missing id.
        if (isNullString(mProductId)) {
            showEmptyIntentError();
        }

        tvCar = (TextView) getElemetView(R.id.tv_car);
        mRlCarDetail = (RelativeLayout) getElemetView(R.id.car_district_layout);
        mRlCarDetail.setOnClickListener(this);
        getElemetView(R.id.mystory_discount_layout).setOnClickListener(this);

        archives = CMYApplication.getInstance().getCarManager().getCurrentCar();

        // initView must run before the detail request so every view the reply handler touches
        // already exists.
        setOranizePage("product-detail-page", mProductId);
        initView();

        sendProductDetailRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendProductDetailRequest();
    }


    /**
     * 设置选中车的UI,车牌号车型，如果“选中车”为空则让用户选择车
     */
    public void setDefaultCarUI(CMYGoodsDetailsBean.ProductInfoBean.CarInfoBean b) {
        // A car counts as chosen only when it has a plate number; then the line shows plate,
        // brand, series and year, and the row is locked.
        if (null != b && !isNullString(b.getPlateNumber())) {
            String p = b.getPlateNumber();
            String t = b.getCarBrandName();
            String d = b.getCarSeriesName();
            String s = b.getCarYearName();

            tvCar.setText(p + " " + t + " " + d + " " + s + "款");
            mRlCarDetail.setClickable(false);
            mRlCarDetail.setEnabled(false);
            tvCar.setPadding(0, 0, 10, 0);
            tvCar.setCompoundDrawables(null, null, null, null);
        } else {
            mRlCarDetail.setClickable(true);
            mRlCarDetail.setEnabled(true);
            // onClick looks for the "点击" in this prompt to block buying until a car is added.
            tvCar.setText("点击添加车辆");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that confirmBuy disables while an order request is pending.
        mBtn.setEnabled(true);
        boolean ExistDefaultCarModel = CMYApplication.getInstance().getPreference().getValue("ExistDefaultCarModel", false);
        // The detail is requested again on resume only for a logged-in user or when the stored
        // ExistDefaultCarModel flag is true.
        if (CMYApplication.getInstance().getAccountManager().isLogin() || ExistDefaultCarModel) {
            onRefresh();
        }
    }

    @Override
    public void launchGo() {
        super.launchGo();
        launchTel("");
    }

    @Override
    public boolean handleMessageDelegate(int messageId, Object msg) {
        boolean result = true;
        switch (messageId) {
            case 64:
                JsonObjectWrapper res = (JsonObjectWrapper) msg;
                // The same reply is read twice: as a bean for the car info and as a wrapper for
                // the cities, product and properties.
                CMYGoodsDetailsBean bean = JsonUtils.fromJson(msg.toString(),
                        CMYGoodsDetailsBean.class);
                JSONObject productInfo = res.getJSONObject("productInfo");
                JsonArray districts = res.getObject("productInfo").getArray(
                        "CityStations");
                // Both collections are cleared so a refresh replaces the previous cities instead
                // of adding to them.
                mProductCityResponses.clear();
                mCityMap.clear();
                for (int i = 0; i < districts.length(); i++) {
                    CMYProductCityResponse productCityResponse = JsonUtils
                            .fromJson(districts.getObject(i).toString(),
                                    CMYProductCityResponse.class);
                    mProductCityResponses.add(productCityResponse);
                    // For example, a station with two districts yields a two-element array; a
                    // later station with the same name overwrites the earlier entry.
                    String[] temp = new String[productCityResponse.Districts
                            .size()];
                    for (int j = 0; j < productCityResponse.Districts.size(); j++) {
                        String name = productCityResponse.Districts.get(j).District;
                        temp[j] = name;
                    }
                    mCityMap.put(productCityResponse.CityStationName, temp);
                }

                mProduct = new CMYGoods(res.getObject("productInfo"));

                if (!isNullString(mProduct.DetailImg)) {
                    // DetailImg is treated as an HTML document and loaded with an empty base URL.
                    mWebView.loadDataWithBaseURL("", mProduct.DetailImg,
                            "text/html", "utf-8", "");
                }

                // Offer products use the uncontrolled price display and the quote label; all other
                // products pick PriceAlone when the intent's select type is "2", else PriceOnly.
                if (mProduct.IsOfferProduct == 1) {
                    CMYApplication
                            .getInstance()
                            .getGoodsManager()
                            .bindGoodsViewWithContext(
                                    getWindow().getDecorView(),
                                    mProduct,
                                    GoodsViewRenderer.PriceDisplayMode.Price_NotControl,
                                    GoodsViewRenderer.DescribeLines.DescribeDefault,
                                    this);
                    mBtn.setText(R.string.cic_product_detail_bj);
                } else {
                    if (getIntent().hasExtra("key_intent_select_type") &&
                            getIntent().getStringExtra("key_intent_select_type").equals("2")) {
                        CMYApplication
                                .getInstance()
                                .getGoodsManager()
                                .bindGoodsViewWithContext(
                                        getWindow().getDecorView(),
                                        mProduct,
                                        GoodsViewRenderer.PriceDisplayMode.PriceAlone,
                                        GoodsViewRenderer.DescribeLines.DescribeDefault,
                                        this);
                    } else {
                        CMYApplication
                                .getInstance()
                                .getGoodsManager()
                                .bindGoodsViewWithContext(
                                        getWindow().getDecorView(),
                                        mProduct,
                                        GoodsViewRenderer.PriceDisplayMode.PriceOnly,
                                        GoodsViewRenderer.DescribeLines.DescribeDefault,
                                        this);
                    }
                    // The activity is registered for property choice clicks only for non-offer
                    // products.
                    mAdapter.setOnChoiceListener(this);
                }

                setDefaultCarUI(bean.getProductInfo().getCarInfo());
                JsonArray a = res.getArray("productProperties");
                properties = new ArrayList<CMYGoodsPropertyBase>();
                for (int i = 0; i < a.length(); i++) {
                    properties.add(new CMYGoodsPropertyBase(a.getObject(i)));
                }

                if (properties != null) {
                    for (int i = 0; i < properties.size(); i++) {
                        String mPropertyName = properties.get(i).PropertyName;
                        // For example, names of 3 and 4 characters keep the value at 4, giving 3
                        // columns; a 5-character name gives 2 columns.
                        if (propertyNameLength < mPropertyName.length()) {
                            propertyNameLength = mPropertyName.length();
                        }
                    }
                }
                if (propertyNameLength < 5) {
                    gvSetNumColumns = 3;
                } else {
                    gvSetNumColumns = 2;
                }
                gv.setNumColumns(gvSetNumColumns);
                mAdapter.invalidateData(properties);

                try {
                    // A missing canBuy field throws JSONException and leaves the button as it was.
                    boolean isCanBuy = productInfo.getBoolean("canBuy");
                    if (!isCanBuy) {
                        buyBtn.setEnabled(false);
                        // The button is disabled and greyed with an explanation when the product
                        // cannot be bought for the current car.
                        buyBtn.setBackgroundColor(Color.parseColor("#C6C6C6"));
                        buyBtn.setText("该商品不支持当前车辆购买");
                    } else {
                        buyBtn.setEnabled(true);
                        buyBtn.setText("立即购买");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 74:
                JsonObjectWrapper jw = (JsonObjectWrapper) msg;
                JsonObjectWrapper payData = jw == null ? null : jw.getObject("payData");
                // A reply without data or payData opens nothing.
                if (payData == null) {
                    break;
                }
                String payId = payData.getString("UnitePayID");
                orderId = payData.getString("OrderID");
                // Offer products pay immediately through the pay request with the current car's
                // data; an empty car model is sent as "".
                if (mProduct.IsOfferProduct==1){
                    String RepoID=CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID;
                    String CarModel=CMYApplication.getInstance().getCarManager().getCurrentCar().CarModel;
                    if (isNullString(CarModel)) {
                        CarModel="";
                    }
                    String PlateNumber=CMYApplication.getInstance().getCarManager().getCurrentCar().PlateNumber;
                    CMYOrderPayRequest cmyOrderPayRequest=new CMYOrderPayRequest(payId,"",RepoID,"","1","1",mLocationX,mLocationY,CarModel,PlateNumber);
                    ApiRequest apiRequest = new ApiRequest(
                            248, true, null);
                    mController.sendRequestAsync(
                            "v8/order/pay", cmyOrderPayRequest,
                            apiRequest);
                    Intent intent = new Intent();
                    intent.putExtra("key_intent_id", orderId);
                    intent.setClass(mContext, CMYPerfectQuoteActivity.class);
                    startNewActivity(intent);
                    // Returns false here rather than true, unlike the other handled cases.
                    return false;
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("key_intent_unitepayid",payId);
                    intent.putExtra("key_intent_propertyid",mPropertyId);
                    intent.setClass(mContext, CMYOrderPayActivity.class);
                    startNewActivity(intent);
                }
                break;
            case 248:
                // The pay reply needs no handling; the case only marks the message as handled.
                break;
            case 8200:
                CMYGoodsDetailsBean b = JsonUtils.fromJson(msg.toString(),
                        CMYGoodsDetailsBean.class);
                // This reply follows a car change and updates only the car line, not the rest of
                // the page.
                setDefaultCarUI(b.getProductInfo().getCarInfo());
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    private void sendProductDetailRequest() {
        CMYProductDetailRequest request = new CMYProductDetailRequest(
                mProductId);
        ApiRequest apiRequest = new ApiRequest(
                64, true, null);

        // The reply arrives as message 64 in handleMessageDelegate.
        mController.sendRequestAsync(
                "v8/product/detail", request,
                apiRequest);
    }

    private void initView() {
        mDistrictTv = (TextView) getElemetView(R.id.district_tv);
        getElemetView(R.id.district_layout).setOnClickListener(this);

        buyBtn = (Button) getElemetView(R.id.bottom_btn);
        buyBtn.setText(R.string.cmy_str_buy_insurence);
        // A last sale count of exactly "0" leaves the button unselected and without a click
        // listener, so it does nothing.
        if ((!TextUtils.isEmpty(mLastSaleCount) && mLastSaleCount.equals("0"))) {
            buyBtn.setSelected(false);
        } else {
            buyBtn.setSelected(true);
            buyBtn.setOnClickListener(this);
        }
        createChildView();
    }

    private void createChildView() {
        // 内容View
        gv = (CMYGridView) getElemetView(R.id.gv);

        mAdapter = new CMYChoiceAdapter<CMYGoodsPropertyBase>(mContext);
        gv.setAdapter(mAdapter);
        mWebView = (WebView) getElemetView(R.id.webview);
        // Zoom, form saving and wide-viewport settings fit the detail HTML to the screen width.
        VdsAgent.setWebChromeClient(mWebView,new WebChromeClient());
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setSaveFormData(false);

        mBtn = (Button) getElemetView(R.id.bottom_btn);

        WindowManager wManager = (WindowManager) mContext
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        ActivityUtils.initWindowManager(wManager);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_btn: {
                // The district text still containing "选择" means no district has been chosen yet.
                if (mDistrictTv.getText().toString().trim().contains("选择")) {
                    showToast("请选择服务区域");
                    break;
                }
                if (tvCar.getText().toString().trim().contains("点击")) {
                    showToast("请添加车辆");
                    break;
                }
                if (properties == null || properties.size() == 0) {
                    showToast("该商品无法购买");
                    break;
                }

                // The property is chosen by the adapter's selected index, so that index must be
                // valid for the current properties list.
                int pos = mAdapter.getSelectIndex();
                mPropertyId = properties.get(pos).PropertyID;

                // 没有选中套餐
                if (isNullString(mPropertyId)) {
                    showToast(R.string.cmy_str_combo_chosen_first);
                    break;
                }
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    confirmBuy();
                    PageAnalytics.recordContextEvent(mContext,
                            "click_bzId_" + mProduct.ProductID + "_propertyId_" + mPropertyId);

                } else {
                    // Users who are not logged in go to login instead of ordering; the same buy
                    // tap must be repeated afterwards.
                    startNewActivity(CMYLoginActivity.class);
                }
            }
            break;
            case R.id.mystory_discount_layout: {
                startNewActivity(new Intent(mContext, CMYWebActivity.class).putExtra("key_intent_url", "http://mall.example/wap/public/cbk-rule"));
                break;
            }

            case R.id.car_district_layout: {
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    PageAnalytics.recordContextEvent(mContext, "Goods_details_Choose_Car");
                    // Both branches use request code 16384, whose OK result re-requests the detail
                    // under message 8200.
                    startNewActivityForResult(CMYCarDetailActivity.class, 16384, true);
                } else {
                    startNewActivityForResult(CMYLoginActivity.class, 16384, true);
                }
                break;
            }

            case R.id.district_layout:
                if (mCityMap.size() > 0) {
                    CMYApplication.getInstance().getTransferCache().put("key_transfer_service_districts", mCityMap);
                    Intent intent = new Intent(mContext,
                            CMYDoubleWheelActivity.class);
                    // Falls back to a fixed default city when none is stored.
                    String user_city = (String) CMYApplication.getInstance().getPreference().getValue("select_city", "杭州");
                    int index = 0;
                    // Counts keys in the HashMap's iteration order until the user's city; when it
                    // is absent, index ends equal to the map size.
                    for (String string : mCityMap.keySet()) {
                        if (string.equals(user_city)) {
                            break;
                        }
                        index++;
                    }
                    intent.putExtra("key_intent_index", index);
                    startNewActivityForResult(intent, REQUEST_CHOOSE_ADDR, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChoiceItemClick(int position) {
        // The chosen property's price replaces the product price before the price block is
        // redrawn.
        mProduct.Price = properties.get(position).Price;
        // Deposit products show only the deposit; others use the same select-type rule as the
        // detail reply.
        if (mProduct.IsDepositProduct.equals("1")) {
            CMYApplication
                    .getInstance()
                    .getGoodsManager()
                    .bindGoodsViewWithContext(
                            getWindow().getDecorView(),
                            mProduct,
                            GoodsViewRenderer.PriceDisplayMode.DepositOnly,
                            GoodsViewRenderer.DescribeLines.DescribeDefault,
                            this);
        } else {
            if (getIntent().hasExtra("key_intent_select_type") &&
                    getIntent().getStringExtra("key_intent_select_type").equals("2")) {
                CMYApplication
                        .getInstance()
                        .getGoodsManager()
                        .bindGoodsViewWithContext(
                                getWindow().getDecorView(),
                                mProduct,
                                GoodsViewRenderer.PriceDisplayMode.PriceAlone,
                                GoodsViewRenderer.DescribeLines.DescribeDefault,
                                this);
            } else {
                CMYApplication
                        .getInstance()
                        .getGoodsManager()
                        .bindGoodsViewWithContext(
                                getWindow().getDecorView(),
                                mProduct,
                                GoodsViewRenderer.PriceDisplayMode.PriceOnly,
                                GoodsViewRenderer.DescribeLines.DescribeDefault,
                                this);
            }

        }
    }

    public void confirmBuy() {
        if (TextUtils.isEmpty(CityStationName)) {
            showToast(R.string.cmy_str_select_service_area);
        } else {
            String selectCity = (String) CMYApplication.getInstance().getPreference().getValue("select_city", "杭州");
            // Choosing a station other than the stored city only records an analytics event; it
            // does not block the order.
            if (!selectCity.equals(CityStationName)) {
                PageAnalytics.recordContextEvent(mContext, "click_change_city_product");
            }
            if (TextUtils.isEmpty(mCarId)) {
                mCarId = CMYApplication.getInstance().getCarManager()
                        .getCurrentCar().RepoID;
            }
            // Stays disabled until onResume re-enables it, so a second tap cannot send another
            // order meanwhile.
            mBtn.setEnabled(false);
            CMYOrderGenerateRequest request = new CMYOrderGenerateRequest(
                    String.valueOf(mProduct.ProductID), mCarId, mPropertyId,
                    mLocationX, mLocationY, CityStationName, District);
            ApiRequest apiRequest = new ApiRequest(
                    74, true, null);
            // The reply arrives as message 74 and leads to payment.
            mController.sendRequestAsync(
                    "v8/order/generate-order", request,
                    apiRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_ADDR:
                    // The result is expected as "city-district"; without a hyphen address[1] does
                    // not exist.
                    String[] address = data.getStringExtra("key_intent_addr").split("-");
                    CityStationName = address[0];
                    District = address[1];
                    mDistrictTv.setText(CityStationName + "\t" + District);
                    break;
                case 126:
                    // Only the car's market name is shown, and the car row stays clickable.
                    if (data.hasExtra("car_list_data")) {
                        archives = (CMYCarArchives) data.getSerializableExtra("car_list_data");
                        tvCar.setText(archives.CarInfo.MarketName);
                    }
                    break;

                case 16384:
                    // Re-reads the detail after a car was chosen or a login finished, under its
                    // own message id so only the car UI changes.
                    CMYProductDetailRequest request = new CMYProductDetailRequest(
                            mProductId);
                    ApiRequest apiRequest = new ApiRequest(
                            8200, true, null);
                    mController.sendRequestAsync("v8/product/detail",
                            request, apiRequest);
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity is torn down.
        ActivityUtils.releaseWebView(mWebView);
        super.onDestroy();
    }
}

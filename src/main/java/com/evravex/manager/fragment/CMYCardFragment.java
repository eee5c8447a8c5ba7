/*
 * Builds the card home screen. The action bar carries a card icon and the selected city. Views are
 * bound once after creation. Each refresh sends an asynchronous request with id 61, whose result
 * comes back through handleMessageDelegate, is stored in cardPage and is drawn by bindCardData.
 * Taps on the card area, detail text, recharge, scan and more-privilege link, and on the privilege
 * grid cells, are routed by view id or grid position, and several of them first check login and a
 * stored default-car flag. Screens started with request code 98 refresh this card, and an attached
 * mine fragment, when they return OK.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.constant.ImageLoader;
import com.evravex.manager.activity.CMYCaptureActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.card.CMYCardRecordActivity;
import com.evravex.manager.activity.cardfunction.CMYCarArchivesActivity;
import com.evravex.manager.activity.cardfunction.CMYWholeVehileGoodsDetailActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicRechargeActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs.ActionType;
import com.evravex.manager.activity.mine.CMYCityStationActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYCicPrivilegeAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.controller.ui.ActionBarHelper;
import com.evravex.manager.controller.ui.DelayedDisplayHelper;
import com.evravex.manager.controller.model.commerce.CardPage;
import com.evravex.manager.response.CMYCardPageResponse;
import com.evravex.manager.response.CMYPrivilegeServiceListBean;
import com.evravex.manager.response.CMYShop;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.request.ApiRequest.RequestMethod;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 车保卡首页
 */
public class CMYCardFragment extends BaseNextPageFragment<CardPage> implements CMYBaseAdapter.ChildClickListener {

    private TextView levelText;//优惠卡类型
    private TextView detailText;//详情
    private TextView bankNameText;//绑定卡号
    private TextView balanceText;//优惠卡余额
    private TextView balanceOutdateText;//优惠卡过期
    private LinearLayout cardLayout;//优惠卡布局

    private CMYGridView serviceGrid;//服务列表
    private TextView morePrivilegeText;//更多权益
    private ImageView cardBgImage;//卡图片
    private TextView wholeVehicleTreasureTitle;//宝贝Title
    private TextView wholeVehicleTreasureMsg;//宝贝信息
    private ImageView cardIconImage;//优惠卡icon
    private TextView wholeVehicleTreasureInfo;//宝贝优惠信息

    /**
     * Created in bindViews. bindCardData fills it from the response, and itemClickListener reads
     * cells back from it by position.
     */
    private CMYCicPrivilegeAdapter privilegeAdapter = null;
    private boolean hasData = false;
    /**
     * Last card page received from the detail request, and null until the first response arrives.
     * The more-privilege and detail handlers fall back to an empty URL while it is null.
     */
    private CMYCardPageResponse cardPage = null;

    /**
     * True only between onResume and onPause, and showIntroTip requires it. Being volatile, a
     * write from a lifecycle callback is visible to a read on any thread.
     */
    private volatile boolean isResumed;
    /**
     * Copied from the response in bindCardData. For card id "3" it decides whether the joint-card
     * dialog and label can appear.
     */
    private boolean jointCardOpen = false;

    /**
     * 更新城市显示
     */
    public void updateCityText() {
        // Reads the stored city under "select_city", falling back to a fixed default when none has
        // been saved. It then writes the city into the city item that beforeOnCreate added to the
        // action bar.
        String currentCity = CMYApplication.getInstance().getPreference().getString("select_city", "杭州");
        actionBar.changeRightActionText(R.id.actionbar_item2, currentCity);
    }

    private void onTabIndex(int tabIndex) {
    }

    @Override
    protected void beforeOnCreate(final LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        // The controller must exist first, because bindViews and requestCardDetail look up views
        // and send requests through it.
        mController = new CardPage(inflater, this, body);
        String currentCity = CMYApplication.getInstance().getPreference().getString("select_city", "杭州");
        ActionBar.ActionBarItem levelItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.img_wode_card);
        // The city item starts with the stored city, so the label is right even before onResume
        // refreshes it.
        ActionBar.ActionBarItem selectCityItem = new ActionBar.ActionBarItem(currentCity, ActionBar.ActionItemTypes.ActionItemType.RES_POINT, R.drawable.img_map_red);
        actionBar = new ActionBarHelper(rootView).configureFromResId(R.string.cmy_str_home_card, levelItem, selectCityItem, this, ActionBar.ActionItemTypes.ActionBarAlignment.RES_CENTER);
        setOranizePage("product-list-page");
    }

    @Override
    protected void afterOnCreate(final LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before onRefresh, because the response handler writes straight into
        // these fields.
        bindViews();
        onRefresh();
    }

    private void bindViews() {
        // Every lookup goes through the controller. Five views are registered with this fragment
        // as click listener: recharge, scan, detail, the whole card area and the more-privilege
        // text.
        cardLayout = (LinearLayout) mController.findView(R.id.card_layout);
        levelText = (TextView) mController.findView(R.id.level);
        detailText = (TextView) mController.findView(R.id.detail);
        bankNameText = (TextView) mController.findView(R.id.bank_name_no);
        balanceText = (TextView) mController.findView(R.id.balance);
        balanceOutdateText = (TextView) mController.findView(R.id.balance_outdate_tv);
        mController.findView(R.id.charge_pay).setOnClickListener(this);
        mController.findView(R.id.scan_pay).setOnClickListener(this);
        detailText.setOnClickListener(this);
        serviceGrid = (CMYGridView) mController.findView(R.id.cmy_service_category_gv);
        privilegeAdapter = new CMYCicPrivilegeAdapter(getActivity());
        serviceGrid.setAdapter(privilegeAdapter);
        // itemClickListener is a field initializer, so it already exists by the time this runs.
        serviceGrid.setOnItemClickListener(itemClickListener);
        morePrivilegeText = (TextView) mController.findView(R.id.more_privilege_tv);
        cardBgImage = (ImageView) mController.findView(R.id.qcb_bg_iv);
        wholeVehicleTreasureTitle = (TextView) mController.findView(R.id.tv_whole_vehicle_treasure);
        wholeVehicleTreasureMsg = (TextView) mController.findView(R.id.tv_whole_vehicle_treasure_msg);
        cardIconImage = (ImageView) mController.findView(R.id.qcb_icon_iv);
        wholeVehicleTreasureInfo = (TextView) mController.findView(R.id.tv_whole_vehicle_treasure_info);
        mController.findView(R.id.card_allcard).setOnClickListener(this);
        morePrivilegeText.setOnClickListener(this);
    }

    public void showShop(CMYShop shop) {
    }

    @Override
    public void onChildClickListener(Object obj) {
        // The payload of an adapter child click must be a CMYShop for this cast to succeed.
        showShop((CMYShop) obj);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The city label is refreshed on every resume, so a city picked on another screen shows on
        // return.
        updateCityText();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Sends no request. It only runs resetPrivileges and re-applies the city label.
     */
    public void loadNextPage() {
        resetPrivileges();
        updateCityText();
    }

    private void resetPrivileges() {
    }

    @Override
    public void onRefresh() {
        // After the base refresh, the card detail is requested again, and the response replaces
        // cardPage in handleMessageDelegate.
        super.onRefresh();
        requestCardDetail();
    }

    public void showIntroTip(final View vg) {
        // The delayed intro is shown only while the main manager's current index is 1 and this
        // fragment is resumed. The controller's handler and a fixed preference key are handed to
        // DelayedDisplayHelper.
        if (CMYApplication.getInstance().getMainActionManager().getCurrentIndex() == 1 && isResumed) {
            DelayedDisplayHelper.showDelayedView(mController.getHandler(), mContext, vg, "prefs_key_introduce_main_card");
        }
    }

    @Override
    public boolean handleMessageDelegate(final int what, final Object data) {
        // Id 61 matches the request in requestCardDetail: its data is stored and drawn, then
        // execution reaches the shared return true. Any other id returns false, so it is not
        // handled here.
        switch (what) {
            case 61:
                cardPage = (CMYCardPageResponse) data;
                bindCardData();
                // falls through
            case 60:
                return true;
            default:
                return false;
        }
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // The click is first reported to the analytics agent and to the base class, then
        // dispatched by view id.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        Intent intent = null;
        // Read once per click. Only the recharge and scan branches use it.
        final boolean existDefaultCarModel = CMYApplication.getInstance().getPreference().getBoolean("ExistDefaultCarModel", false);
        switch (v.getId()) {
            case R.id.going_layout:
                onTabIndex(0);
                return;
            case R.id.shop_layout:
                onTabIndex(1);
                return;
            case R.id.more_privilege_tv:
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    PageAnalytics.recordContextEvent(mContext,"CBK_CK_Open");
                    // Before any page has loaded, the web screen is opened with an empty URL.
                    openWebPage(cardPage == null ? "" : cardPage.linkUrl, "");
                } else {
                    launchLogin();
                }
                break;

            case R.id.card_allcard://开通车保卡

                // The goods detail opens only when a page is loaded and its product is not open
                // yet. Otherwise the tap does nothing.
                if (cardPage != null && !cardPage.product.isOpen) {

                    intent = new Intent(getActivity(), CMYWholeVehileGoodsDetailActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.detail://详情
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    // Card id "3" goes to the joint-card web page. Any other loaded card, or no
                    // page at all, records the upgrade event and opens the link URL.
                    if (cardPage != null && cardPage.cbkId.equals("3")) {
                        openJointCard();
                    } else {
                        PageAnalytics.recordContextEvent(mContext,"CBK_Upgrade_CK");
                        openWebPage(cardPage == null ? "" : cardPage.linkUrl, "");
                    }
                } else {
                    launchLogin();
                }
                break;

            case R.id.charge_pay://优惠卡充值

                PageAnalytics.recordContextEvent(mContext,"click_pay_charge");
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    // Recharge needs both a login and a stored default car model. Without the car
                    // model, a NO_CAR_CONFIG dialog is shown instead.
                    if (existDefaultCarModel) {
                        intent = new Intent(getActivity(), CMYCicRechargeActivity.class);
                        startNewActivity(intent);
                    } else {
                        launchConfirmDialog(ActionType.NO_CAR_CONFIG, R.string.cmy_no_car_config, null);
                    }
                } else {
                    launchLogin();
                }
                break;

            case R.id.scan_pay:
                PageAnalytics.recordContextEvent(mContext,"click_pay_scan");
                if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                    // Uses the same two checks as recharge, then starts the capture screen.
                    if (existDefaultCarModel) {
                        startNewActivity(CMYCaptureActivity.class);
                    } else {
                        launchConfirmDialog(ActionType.NO_CAR_CONFIG, R.string.cmy_no_car_config, null);
                    }
                } else {
                    launchLogin();
                }
                break;
        }

    }

    public void openJointCard(){
        // The URL is the environment's web base URL plus a fixed path. The screen starts for
        // result with code 98, so returning OK reaches the refresh in onActivityResult.
        String url = CMYApplication.getInstance().getEnvironmentManager().getWebBaseUrl() + "/cbk/jointCard";
        final Intent prefsIntent = new Intent(mContext, CMYWebActivity.class);
        prefsIntent.putExtra("key_intent_url", url);
        startNewActivityForResult(prefsIntent,98,true);
    }

    private void openWebPage(String url, String title) {
        Intent intent = new Intent(getActivity(), CMYWebActivity.class);
        intent.putExtra("key_intent_url", url);
        // The title extra is added only when StringFormatUtils.isEmptyList reports the title as
        // non-empty. An empty string therefore leaves the key out.
        if (!StringFormatUtils.isEmptyList(title)) {
            intent.putExtra("key_intent_title", title);
        }
        startNewActivity(intent);
    }

    /**
     * Handles privilege grid taps by position. The tapped cell's canUse flag must be true, or the
     * tap is ignored. Positions 0 to 5 each map to a fixed destination whatever the cell shows, so
     * the third cell always starts the oil-card flow. Positions above 5 do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            VdsAgent.onItemClick(this, adapterView, view, i, l);
            boolean isAvailable = ((CMYPrivilegeServiceListBean) privilegeAdapter.getItem(i)).canUse;

            String url = "";
            if (isAvailable) {
                // One intent is shared by the branches that set a class on it before starting it.
                Intent cardIntent = new Intent();
                switch (i) {
                    case 0://车况档案
                        if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                            if (CMYApplication.getInstance().getPreference().getBoolean("ExistDefaultCarModel", false)) {
                                PageAnalytics.recordContextEvent(mContext,"CBK_Archives");
                                startActivity(new Intent(getActivity(), CMYCarArchivesActivity.class));
                            } else {
                                launchConfirmDialog(ActionType.NO_CAR_CONFIG, R.string.cmy_no_car_config, null);
                            }
                        } else {
                            launchLogin();
                        }
                        break;
                    case 1://消费记录
                        if (CMYApplication.getInstance().getAccountManager().isLogin()) {
                            PageAnalytics.recordContextEvent(mContext,"CBK_Records");
                            cardIntent.setClass(getActivity(), CMYCardRecordActivity.class);
                            startActivity(cardIntent);
                        } else {
                            launchLogin();
                        }
                        break;
                    case 2://加油卡充值
                        PageAnalytics.recordContextEvent(mContext,"CBK_OilCard_Prepaid");
                        // The oil-card web page opens only when the page's oilRechargeIsOpen flag
                        // is set. Otherwise a tip dialog explains that the module is unavailable.
                        if (cardPage.oilRechargeIsOpen) {
                            url = CMYApplication.getInstance().getEnvironmentManager().getWebBaseUrl() + "/oilcard/index";
                            cardIntent.setClass(getActivity(), CMYWebActivity.class);
                            cardIntent.putExtra("key_intent_url", url);
                            cardIntent.putExtra("car_list_data", 8210);
                            startNewActivity(cardIntent);
                        } else {
                            launchConfirmDialog(ActionType.TIP, R.string.cmy_str_oilcar_module_error, null);
                        }
                        break;
                    case 3://商品特权
                        PageAnalytics.recordContextEvent(mContext,"CBK_Commodity_Privilege");
                        startActivity(new Intent(getActivity(), CMYWholeVehileGoodsDetailActivity.class));
                        break;
                    case 4://门店特权
                        PageAnalytics.recordContextEvent(mContext,"CBK_Store_Privilege");
                        url = CMYApplication.getInstance().getEnvironmentManager().getWebBaseUrl() + "/cbk/storeService";
                        cardIntent.setClass(getActivity(), CMYWebActivity.class);
                        cardIntent.putExtra("key_intent_url", url);
                        cardIntent.putExtra("car_list_data", 8201);
                        cardIntent.putExtra("key_intent_title", getString(R.string.cmy_str_store_preferential));
                        startNewActivity(cardIntent);
                        break;
                    case 5://车管家
                        PageAnalytics.recordContextEvent(mContext,"CBK_consulting");
                        // Jump type 1 dials the value as a phone number and type 2 opens it as a
                        // web page. Other types, or a missing page, do nothing.
                        if (null != cardPage) {
                            if (cardPage.carButlerJumpType == 1) {//电话
                                launchTel(cardPage.carButlerJumpValue + "");
                            } else if (cardPage.carButlerJumpType == 2) {
                                openWebPage(cardPage.carButlerJumpValue, null);
                            }

                        }

                        break;
                }
            }
        }
    };

    @Override
    public void launchBack() {
        super.launchBack();
        // The main action manager is notified only after the base back handling has run.
        CMYApplication.getInstance().getMainActionManager().onSlideChange();
    }

    @Override
    public void launchGo() {//切换城市
        // Opening the city picker requires a login. It starts with code 98, so returning OK
        // refreshes the card, and the later onResume shows the new city.
        boolean loggedIn = CMYApplication.getInstance().getAccountManager().isLogin();
        if(loggedIn) {
            Intent intent = new Intent(mContext, CMYCityStationActivity.class);
            startNewActivityForResult(intent, 98,true);
        }else{
            launchLogin();
        }
    }

    private void requestCardDetail() {
        // Id 61 ties the response to the case in handleMessageDelegate. The request is a GET with
        // no parameters.
        ApiRequest apiRequest = new ApiRequest(61, true, RequestMethod.REQ_GET, null);
        mController.sendRequestAsync("evravex/app/member/cbk/detail/index2/page", null, apiRequest);
    }

    private void onPrivilegeListChanged() {
    }

    @Override
    public void loadPage() {
        onPrivilegeListChanged();
    }

    public void bindCardData() {


        // Does nothing until a response has been stored. An empty cbkName is treated as no opened
        // card. Otherwise cbkId picks one of the branches below.
        if (cardPage != null) {

            jointCardOpen = cardPage.jointCardIsOpen;


            morePrivilegeText.setVisibility(View.VISIBLE);
            // With no card, the dot and expiry line are hidden. The bank number uses INVISIBLE so
            // it keeps its space, and the detail text becomes a promote link.
            if (StringFormatUtils.isEmptyList(cardPage.cbkName)) {//没开卡
                mController.findView(R.id.dot).setVisibility(View.GONE);
                levelText.setText("");
                cardLayout.setBackgroundResource(R.drawable.img_card_common);
                bankNameText.setVisibility(View.INVISIBLE);
                balanceOutdateText.setVisibility(View.GONE);
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(R.string.cmy_str_promote);

            } else {//开过卡
                mController.findView(R.id.dot).setVisibility(View.VISIBLE);
                levelText.setText(cardPage.cbkName);
                detailText.setVisibility(View.VISIBLE);
                balanceOutdateText.setVisibility(View.VISIBLE);

                // setCompoundDrawables needs bounds already set on the drawable, so the arrow gets
                // its intrinsic size before use. Only ids "1" and "2" show it.
                Drawable img_up = getResources().getDrawable(R.drawable.img_up);
                if (cardPage.cbkId.equals("1") || cardPage.cbkId.equals("2")) {


                    img_up.setBounds(0, 0, img_up.getIntrinsicWidth(), img_up.getIntrinsicHeight());
                    detailText.setCompoundDrawables(img_up, null, null, null);
                    detailText.setText(R.string.cmy_str_promote);

                    // Id "1" uses the common background and hides the expiry line made visible
                    // just above. Id "2" keeps that line, with the blue background.
                    if (cardPage.cbkId.equals("1")) {

                        cardLayout.setBackgroundResource(R.drawable.img_card_common);
                        balanceOutdateText.setVisibility(View.GONE);
                    } else if (cardPage.cbkId.equals("2")) {

                        cardLayout.setBackgroundResource(R.drawable.img_card_blue);
                    }

                } else if (cardPage.cbkId.equals("3")) {

                    boolean hasNoticed = cardPage.hasNoticed;//是否已弹窗
                    if (jointCardOpen) {

                        // The joint-card dialog appears only when the feature is open, no notice
                        // has been recorded, and no card is bound. The array holds the message,
                        // cancel and confirm string ids in that order.
                        if (!hasNoticed && !cardPage.cardIsBinding) {

                            Object[] titleMsg = new Object[3];
                            titleMsg[0] = R.string.cmy_str_dialog_lmk;
                            titleMsg[1] = R.string.cmy_str_dialog_cancle;
                            titleMsg[2] = R.string.cmy_str_dialog_confirm;
                            launchConfirmDialog(ActionType.SHOWLMK, titleMsg, null);//弹窗

                        }
                    }

                    cardLayout.setBackgroundResource(R.drawable.img_card_orange);
                    // The detail text is hidden first. It becomes visible again only as the
                    // joint-card label, for an unbound card with the feature open, and then it
                    // loses the arrow and gets its own background.
                    detailText.setVisibility(View.GONE);
                    if (!cardPage.cardIsBinding && jointCardOpen) {//没绑定

                        detailText.setText(R.string.cmy_str_lmk);
                        detailText.setCompoundDrawables(null, null, null, null);
                        detailText.setBackgroundResource(R.drawable.card_rect_apha);
                        detailText.setVisibility(View.VISIBLE);
                    }
                    morePrivilegeText.setVisibility(View.GONE);


                }

                // Bound cards show their number, and a null number prints as empty text. Unbound
                // cards use INVISIBLE so the row keeps its height.
                if (cardPage.cardIsBinding) {
                    bankNameText.setText(Html.fromHtml(String.format(getString(R.string.cmy_str_lmk_num), cardPage.cardNum == null ? "" : cardPage.cardNum)));
                    bankNameText.setVisibility(View.VISIBLE);
                } else {
                    bankNameText.setVisibility(View.INVISIBLE);
                }
                balanceOutdateText.setText(Html.fromHtml(String.format(getString(R.string.cmy_str_card_outdate), cardPage.privilegeExpireDate)));

            }
            // The balance is filled for both states, including when no card has been opened.
            balanceText.setText(Html.fromHtml(String.format(getString(R.string.cmy_str_card_balance), cardPage.accountBalance)));


            // A null list leaves the grid's previous cells in place rather than clearing them.
            if (cardPage.highestLevelPrivilegeServiceList != null)
                privilegeAdapter.invalidateData(cardPage.highestLevelPrivilegeServiceList);
            morePrivilegeText.setText(cardPage.linkName);


            // Both the background image and the promotion icon load through the application's
            // shared image loader into the bound views.
            ImageLoader imageLoaderManager = CMYApplication.getInstance().getImageLoaderManager();
            imageLoaderManager.loadImage(getActivity(), cardPage.product.productImg, cardBgImage);

            wholeVehicleTreasureTitle.setText(cardPage.product.productName);
            wholeVehicleTreasureMsg.setText(cardPage.product.productDetail);
            imageLoaderManager.loadImage(getActivity(), cardPage.product.cbkPromotionIcon, cardIconImage);
            wholeVehicleTreasureInfo.setText(cardPage.product.cbkPromotionDesc);


            mController.findView(R.id.dot).requestFocus();//先获取焦点
        }
    }

    @Override
    public void onActivityResult(final int req, final int res, final Intent data) {
        super.onActivityResult(req, res, data);
        final FragmentActivity activity = getActivity();
        // Only OK results are handled. Code 98 comes from openJointCard and launchGo.
        if (res == activity.RESULT_OK) {
            switch (req) {
                case 98:
                    onRefresh();
                    // The mine fragment is refreshed too, but only when StatisticsManager holds
                    // one and it is not detached.
                    Fragment fragment = StatisticsManager.getInstance().getFragment(CMYMineFragment.class.getName());
                    if (fragment != null && !fragment.isDetached()) {
                        ((CMYMineFragment) fragment).onRefresh();
                    }
                    break;
            }
        }
    }
}

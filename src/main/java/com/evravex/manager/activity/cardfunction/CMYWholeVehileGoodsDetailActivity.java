/*
 * Shows a paged list of products fetched from "v5/product/list", with two tabs that switch the
 * product type sent in each request. After creation, initView wires the tabs, the RecyclerView and
 * the adapter, and onRefresh starts the first load. Each request is dispatched with message id 60.
 * handleMessageDelegate receives that response, updates the page count, appends the products to
 * the shared mGoodsList and hands the whole list to the adapter. Tab clicks reset the page and the
 * list and reload. Item clicks open the product detail, and the action bar shows the city stored
 * in preferences.
 */
package com.evravex.manager.activity.cardfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evravex.common.activity.actionbar.NdLayoutController;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseNextPageActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.mine.CMYCityStationActivity;
import com.evravex.manager.activity.util.CMYUtils;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.card.CMYMyStoreAdapter2;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.product.VehicleGoodsDetailController;
import com.evravex.manager.request.CMYProductListRequest;
import com.evravex.manager.response.CMYProductsBean;
import com.evravex.manager.response.CMYShop;
import com.evravex.manager.view.CMYRecyclerView;
import com.evravex.manager.view.manager.CMYFullyLinearManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 全车商品 详情
 */
public class CMYWholeVehileGoodsDetailActivity extends BaseNextPageActivity<VehicleGoodsDetailController> implements CMYBaseAdapter.ChildClickListener<CMYShop> {

    private CMYRecyclerView mGoodsLv;// 商品列表
    private TextView mShopTv,mGoingTv;
    private int mIndex;// 当前选项：0 为 going，1 为 shop
    /**
     * Shared accumulator for all loaded pages: it is cleared on refresh and on a tab switch, and
     * each page response appends to it.
     */
    private List<CMYShop> mGoodsList = new ArrayList<CMYShop>();// 商品列表
    private CMYMyStoreAdapter2 mGoodsAdapter;// 商品Adapter



    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller must exist before afterOnCreate, since initView and every request go
        // through it.
        mController = new VehicleGoodsDetailController(getLayoutInflater(),
                this, container);

        // The same preference key and default string are read again in resetCity, so the action
        // bar text stays consistent.
        String city = CMYApplication.getInstance().getPreference()
                .getString("select_city", "\u676d\u5dde");
        ActionBar.ActionBarItem item = new ActionBar.ActionBarItem(city, ActionBar.ActionItemTypes.ActionItemType.RES_POINT,
                R.drawable.img_map_red);
        initActionBar(R.string.cmy_str_home_card_store, null, item, this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshScrollView ptrSc = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        // Turns on pull-up loading in addition to pull-down refresh, so further pages can be
        // requested.
        ptrSc.setPullLoadEnabled(true);

        initView();
        // mIndex starts at 0, so the first load requests type "1".
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the city on each resume, so a city chosen on another screen, such as the one
        // launchGo opens, appears on return.
        resetCity();
    }

    public void resetCity() {
        String city = CMYApplication.getInstance().getPreference()
                .getString("select_city", "\u676d\u5dde");
        actionBar.changeRightActionText(R.id.actionbar_item2, city);
    }

    private void initView() {
        FrameLayout goingLayout = (FrameLayout) mController.findView(R.id.going_layout);
        FrameLayout shopLayout = (FrameLayout) mController.findView(R.id.shop_layout);
        goingLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        mGoingTv = (TextView) mController.findView(R.id.going_tv);
        mShopTv = (TextView) mController.findView(R.id.shop_tv);
        mGoodsLv = (CMYRecyclerView) mController.findView(R.id.goods_lv);
        CMYFullyLinearManager manager = new CMYFullyLinearManager(mContext);
        mGoodsLv.setLayoutManager(manager);
        mGoodsLv.setFocusable(false);
        mGoodsAdapter = new CMYMyStoreAdapter2(mContext);
        mGoodsAdapter.setChildClickListener(this);
        mGoodsLv.setAdapter(mGoodsAdapter);
    }

    /**
     * 重写下拉刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Clearing before the request makes the next response replace the list rather than add to
        // it.
        mGoodsList.clear();
        sendProductListRequest();
    }

    @Override
    public void sendNextPageRequest() {
        // 请求更多数据
        sendProductListRequest();
    }

    /**
     * 获取全车商品数据
     */
    private void sendProductListRequest() {
        // Hides the empty-state view before each request; it is shown again only if the response
        // leaves the list empty.
        NdLayoutController.create(container, this).setVisible(false);

        // Maps the tab to the type parameter: mIndex 0 gives "1" and mIndex 1 gives "2".
        CMYProductListRequest bean = new CMYProductListRequest(getPerPageRequest("", ""), (mIndex == 0) ? "1" : "2");
        // Message id 60 routes the response to case 60 of handleMessageDelegate.
        mController.dispatchRequest("v5/product/list", bean,
                60);
    }

    @Override
    public boolean handleMessageDelegate(int msgId, Object object) {
        switch (msgId) {
            case 60:
                JsonObjectWrapper wrapper2 = (JsonObjectWrapper) object;
                int totalCount = wrapper2.getInt("productsCount");
                // The total count from productsCount sets the page total before the items are
                // parsed.
                calculateTotalPage(totalCount);
                CMYProductsBean bean = JsonUtils.fromJson(wrapper2.toString(),
                        CMYProductsBean.class);
                // When parsing gives no bean or no products, the list and adapter stay unchanged.
                if (bean != null && bean.products != null) {
                    mGoodsList.addAll(bean.products);
                    // The adapter always receives the full accumulated list. For example, a first
                    // page of 10 and a second page of 5 give it 15 items.
                    mGoodsAdapter.setItems(mGoodsList);
                    if (mGoodsList.size() == 0) {
                        NdLayoutController.create(container, this).setVisible(true);
                    }
                    stopProgressDialog();
                }
                // Returns true to mark message 60 as handled; any other id returns false.
                return true;
        }
        return false;
    }

    @Override
    public void onChildClickListener(CMYShop shop) {
        Intent intent = new Intent();
        intent.putExtra("key_intent_id", shop.ProductID);
        // Passes the same type string the list request used, so the detail screen matches the
        // current tab.
        intent.putExtra("key_intent_type", (mIndex == 0) ? "1" : "2");
        intent.setClass(mContext, CMYProductDetailActivity.class);
        startNewActivity(intent);
    }

    private void setBottomLayoutText(int index) {
        // Tapping the current tab does nothing once items are loaded. If the list is empty, even
        // the same tab reloads.
        if (mGoodsList.size() > 0 && mIndex == index) {
            return;
        }
        mIndex = index;
        // Resets to the first page before requesting, so a new tab does not continue the old tab's
        // paging.
        mCurrentPage = 1;
        mGoodsList.clear();
        sendProductListRequest();
        // Colours the chosen tab orange and the other one dark.
        switch (index) {
            case 0:
                mGoingTv.setTextColor(CMYUtils.getColor2(R.color.cmy_text_orange));
                mShopTv.setTextColor(CMYUtils.getColor2(R.color.cmy_text_dark));
                break;
            case 1:
                mGoingTv.setTextColor(CMYUtils.getColor2(R.color.cmy_text_dark));
                mShopTv.setTextColor(CMYUtils.getColor2(R.color.cmy_text_orange));
                break;
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // super.onClick runs for every click; only the two tab layouts are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.going_layout:
                setBottomLayoutText(0);
                break;
            case R.id.shop_layout:
                setBottomLayoutText(1);
                break;
        }
    }

    @Override
    public void launchGo() {
        // Opens the city picker for a result with request code 98 when logged in; otherwise it
        // goes to login.
        if (CMYApplication.getInstance().getAccountManager().isLogin()) {
            startNewActivityForResult(new Intent(mContext,
                    CMYCityStationActivity.class), 98, true);
        } else {
            launchLogin();
        }
    }

}

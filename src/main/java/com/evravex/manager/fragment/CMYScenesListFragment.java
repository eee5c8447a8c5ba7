/*
 * Shows the products of one scene and keeps the host's three red points current. Every load goes
 * in two steps: requestMemberIndex sends code 212, its reply sets the red points and then
 * requestProductList sends code 213, and that reply replaces or extends the list. onRefresh and
 * loadPage differ only in appendPage, which the 213 reply reads. setHost must be called before the
 * first reply or touch, because both handlers use the host without a null check.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.membermall.ListLoadListener;
import com.evravex.manager.adapter.CMYScenesAdapter;
import com.evravex.manager.request.CMYProductListRequest;
import com.evravex.manager.response.CMYMineIndexBean;
import com.evravex.manager.response.CMYScenesGoods;
import com.evravex.manager.response.reception.CMYScenesBean;
import com.evravex.manager.response.request.ApiRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYScenesListFragment extends BaseLvFragment {

    /**
     * Taken from the key_intent_id argument. It stays null when the argument is missing and is
     * then passed as is with the product request.
     */
    private String sceneId;
    private CMYScenesAdapter adapter;
    private CMYScenesBean scenesBean;
    private ListLoadListener touchHandler;
    /**
     * False after onRefresh and true after loadPage. It is read only when the 213 reply arrives,
     * so it reflects the most recent request.
     */
    private boolean appendPage;

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("key_intent_id") != null) {
                sceneId = bundle.getString("key_intent_id");
            }
        }

        adapter = new CMYScenesAdapter(mContext);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.cmy_bg)));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.margin_padding));

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes scenesBean.products, the same list handed to the adapter, so
                // the clicked row and the opened product match.
                CMYScenesGoods scenesGoods = scenesBean.products.get(position);
                Intent intent = new Intent();
                intent.putExtra("key_intent_id", scenesGoods.ProductID);
                intent.putExtra("key_intent_count", scenesGoods.LastSaleCount);
                intent.putExtra("key_intent_type", "3");
                intent.setClass(mContext, CMYProductDetailActivity.class);
                startNewActivity(intent);
                PageAnalytics.recordContextEvent(mContext,
                        "click_bzId_" + scenesGoods.ProductID);
            }
        });

        listView.setOnTouchListener(new AdapterView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every press on the list asks the host for another page. Returning false
                        // leaves the event to the list, so scrolling and item clicks still work.
                        touchHandler.loadPage();
                        break;
                }

                return false;
            }

        });

        // The first load starts as soon as the view is built.
        onRefresh();
    }

    /*============================================================================================*/
    /*实现[onRefresh]                                                                      	      */
    /*============================================================================================*/
    @Override
    public void onRefresh() {
        super.onRefresh();
        appendPage = false;
        requestMemberIndex();
    }

    @Override
    protected void loadPage() {
        appendPage = true;
        requestMemberIndex();
    }

    private void requestProductList() {

        // Tagged 213, so the reply is handled by that case in handleMessageDelegate.
        CMYProductListRequest productListRequest = new CMYProductListRequest(buildPageRequest("", ""), sceneId);
        mController.dispatchRequest("v5/product/list", productListRequest, 213);
    }


    @Override
    public boolean handleMessageDelegate(int what, Object obj) {
        boolean rt = true;
        switch (what) {

            case 213: {
                JsonObjectWrapper wrapper = (JsonObjectWrapper) obj;
                updatePageCount(wrapper.getInt("productsCount"));

                CMYScenesBean previous = scenesBean;
                scenesBean = JsonUtils.fromJson(wrapper.toString(), CMYScenesBean.class);
                // Older products go in front of the new page. With 10 loaded and 10 returned, the
                // list becomes those 10 followed by the new 10, 20 rows in all. After a refresh,
                // or on the first load, the new page alone is kept.
                if (appendPage && previous != null && previous.products != null) {
                    scenesBean.products.addAll(0, previous.products);
                }
                // Later pages are appended to the products already loaded. An empty result shows
                // the empty state for code 213.
                adapter.invalidateData(scenesBean.products);
                if (scenesBean.products.size() == 0) {
                    mController.showEmpty(213, "\u6682\u65e0\u5546\u54c1");
                }
                break;
            }
            case 212: {
                CMYMineIndexBean indexBean = JsonUtils.fromJson(obj.toString(), CMYMineIndexBean.class);
                // Only the string "1" turns a red point on; any other value turns it off.
                if (indexBean.GoingProductRedPoint.equals("1")) {
                    redPointListener.setGoingRedPoint(true);
                } else {
                    redPointListener.setGoingRedPoint(false);
                }
                if (indexBean.MaintainProductRedPoint.equals("1")) {
                    redPointListener.setMaintainRedPoint(true);
                } else {
                    redPointListener.setMaintainRedPoint(false);
                }
                if (indexBean.ActivityRedPoint.equals("1")) {
                    redPointListener.setActivityRedPoint(true);
                } else {
                    redPointListener.setActivityRedPoint(false);
                }

                // The product list is requested only after the member index reply, so on every
                // load the red points are updated before the products.
                requestProductList();
                break;
            }
            default:
                // Unknown codes return false, so they are left to the caller.
                rt = false;
                break;
        }

        return rt;
    }

    private void requestMemberIndex() {
        ApiRequest r = new ApiRequest(212, true, null);
        mController.sendRequestAsync("v8/member/index", null, r);

    }

    public interface RedPointListener {
        void setGoingRedPoint(boolean flag);

        void setMaintainRedPoint(boolean flag);

        void setActivityRedPoint(boolean flag);
    }

    private RedPointListener redPointListener;

    /** The host that shows the red points and loads the next page when the list is touched. */
    public <T extends RedPointListener & ListLoadListener> void setHost(T host) {
        // Both fields hold the same host object, which the bound on T requires to implement both
        // interfaces.
        redPointListener = host;
        touchHandler = host;
    }

}

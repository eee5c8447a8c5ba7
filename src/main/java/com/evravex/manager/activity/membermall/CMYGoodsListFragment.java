/*
 * Shows one product category as a list: the category comes from the fragment arguments, and each
 * page of products is requested through mController with message id 60. Each reply is appended to
 * shops, pushed to the adapter, and the list is measured so its full height can be handed to the
 * ListCallback together with the category tag. onRefresh clears the list before reloading, while
 * loadPage appends and afterwards reports onLoadFinished. Tapping a row opens
 * CMYProductDetailActivity with that product's id and the category.
 */
package com.evravex.manager.activity.membermall;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYMyStoreAdapter;
import com.evravex.manager.fragment.BaseLvFragment;
import com.evravex.manager.request.CMYProductListRequest;
import com.evravex.manager.response.CMYProductsBean;
import com.evravex.manager.response.CMYShop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CMYGoodsListFragment extends BaseLvFragment {
    /**
     * Holds every page received since the last refresh; the click handler indexes it by row
     * position, so it must stay in the same order as the adapter's data.
     */
    private List<CMYShop> shops = new ArrayList<CMYShop>();
    private CMYMyStoreAdapter adapter = null;
    /**
     * Must be assigned by the owner before a reply with products arrives, because the reply
     * handler calls it directly.
     */
    ListCallback listener;
    /**
     * Set only by loadPage, so onLoadFinished is reported for appended pages and not for a plain
     * refresh.
     */
    private boolean loadingMore;

    /**
     * Stays "1" unless the arguments carry key_intent_id; it is also the tag passed to
     * onListMeasured and the type passed to the detail screen.
     */
    private String selectType = "1";

    float ratio = 0;

    @Override
    protected void afterOnCreate(LayoutInflater inflater,
                                 @Nullable View view,
                                 @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle && null != bundle.getString("key_intent_id")) {
            selectType = bundle.getString("key_intent_id");
        }
        adapter = new CMYMyStoreAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.cmy_bg)));
        listView.setDividerHeight((int) (getResources().getDimension(
                R.dimen.margin_padding)));

        listView.setFocusable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Works only while shops and the adapter hold the same rows, since position is
                // used directly as the list index.
                CMYShop shop=shops.get(position);
                Intent intent = new Intent();
                intent.putExtra("key_intent_id", shop.ProductID);
                intent.putExtra("key_intent_type",selectType);
                intent.setClass(mContext, CMYProductDetailActivity.class);
                startNewActivity(intent);
                PageAnalytics.recordContextEvent(mContext, "click_bzId_"+shop.ProductID);

            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mController != null) {
            // Clearing first makes the next reply replace the list instead of appending; nothing
            // is cleared when no controller exists.
            shops.clear();
            loadNextPage();
        }
    }

    @Override
    public void loadPage() {
        loadingMore = true;
        loadNextPage();
    }

    private void loadNextPage() {
        CMYProductListRequest request = new CMYProductListRequest(
                buildPageRequest("", ""), selectType);
        if (mController != null) {
            mController.dispatchRequest("v5/product/list", request,
                    60);
        }
    }

    @Override
    public boolean handleMessageDelegate(int messageId, Object msg) {
        boolean result = true;
        switch (messageId) {

            case 60:
                JsonObjectWrapper res = (JsonObjectWrapper) msg;
                res.getInt("productsCount");

                updatePageCount(100);
                CMYProductsBean bean = JsonUtils.fromJson(res.toString(),
                        CMYProductsBean.class);
                // An empty page adds nothing, so products from earlier pages stay on screen.
                if (bean.products.size() != 0) {
                    shops.addAll(bean.products);
                }

                // The empty view appears only when no page has delivered any product.
                if (shops.size() == 0) {
                    mController.showEmpty(60, "暂无商品");
                } else {
                    adapter.invalidateData(shops);
                    int h = measureListHeight(listView);
                    listener.onListMeasured(selectType, h);
                }

                if (loadingMore) {
                    loadingMore = false;
                    listener.onLoadFinished();
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Sums the measured height of every row plus one divider per row and a fixed 50; for example,
     * 3 rows of 100 px with a 10 px divider give 300 + 30 + 50 = 380, which becomes the ListView
     * height and the return value.
     */
    public int measureListHeight(ListView listView) {
        int columnHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View view = listAdapter.getView(i, null, listView);
                // A 0 measure spec means UNSPECIFIED, so each row reports its natural height.
                view.measure(0, 0); // 计算子项View 的宽高
                columnHeight += view.getMeasuredHeight(); // 统计所有子项的总高度

            }
        } else {
            // Without an adapter the layout params are left untouched.
            return 0;
        }
        // 获取ListView 的分隔高度
        int dividerHeight = listView.getDividerHeight();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView 完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = columnHeight + dividerHeight * (listAdapter.getCount()) + 50;
        listView.setLayoutParams(params);
        return params.height;
    }

    public interface ListCallback {
        public void onListMeasured(String tag, int h);

        public void onLoadFinished();
    }
}

/*
 * Lists car-product schemes the member can tick and turns the ticked ones into an order. Every
 * onResume clears the lists and requests "memberScheme" with requestCode 0. That response fills
 * schemes, together with a parallel list of unchecked flags, and shows either the list or the
 * empty view. toggleSelection keeps checkedStates and selectedIds in step, and launchGo joins the
 * selected ids and requests "generateOrder" with requestCode 1. A response carrying a UnitePayID
 * opens the order detail screen with that id and closes this one.
 */
package com.evravex.manager.examine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.CMYScrollViewWithListView;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.adapter.car.CarSchemeAdapter;
import com.evravex.manager.adapter.car.OnSchemeToggleListener;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.car.CMYCarScheme;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class CMYCarSchemeActivity extends CMYActivity implements OnSchemeToggleListener {
    private ScrollView scrollView = null;
    private RelativeLayout emptyView = null;
    private CMYScrollViewWithListView listView = null;
    private CarSchemeAdapter adapter = null;
    private List schemes = null;
    /**
     * checkedStates holds one Boolean per entry in schemes, at the same index. selectedIds holds
     * the ids of ticked schemes, each one at most once.
     */
    private List checkedStates = null;
    private List selectedIds = null;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * 0 while loading the scheme list and 1 after an order request; handleResponse and
     * handleFailure use it to tell the two replies apart.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_scroll_activity);
        initTitleWithRight(R.string.cmy_submit_to_order, new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_caroption), this);
        initScrollContent();
        // initScrollContent must run first, since it looks up the refreshScrollView read here.
        scrollView = refreshScrollView.getRefreshableView();

        ScrollView scroll = this.scrollView;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View footerView = inflater.inflate(R.layout.cmy_car_scheme_activity, null);
        emptyView = (RelativeLayout) footerView.findViewById(R.id.cmy_emptyview);
        listView = (CMYScrollViewWithListView) footerView.findViewById(R.id.cmy_car_schemes_lv);
        scroll.addView(footerView);
        adapter = new CarSchemeAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        adapter.setOnSchemeToggleListener(this);
    }

    /** The layout's pull-refresh scroll view, which holds the scheme list. */
    private void initScrollContent() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_sv);
    }

    public final void onPullRefresh() {
        // Only clears the lists, the selection and the request code; it sends no request itself.
        resetState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetState();
        // resetState replaced the list objects, so the adapter is given the new empty ones, and
        // the response later adds to these same lists.
        adapter.setSchemes(schemes, checkedStates);
        ApiClient.request("memberScheme", new RequestParams(), responseHandler);
    }

    private void resetState() {
        schemes = new ArrayList();
        checkedStates = new ArrayList();
        selectedIds = new ArrayList();
        requestCode = 0;
    }

    @Override
    public final void launchGo() {
        super.launchGo();
        if (selectedIds.size() == 0) {
            // 您还未选择车品方案！
            showToast(R.string.cmy_unselected_caroption);
        } else {
            String str = "";
            // Joins the ids with commas and no trailing comma, so ["4", "9"] becomes "4,9".
            for (int i = 0; i < selectedIds.size(); i++) {
                str += i == selectedIds.size() - 1 ? (String) selectedIds.get(i) : (String) selectedIds.get(i) + ",";
            }
            // Set before sending, so the reply is handled as an order and a failure no longer
            // switches to the empty view.
            requestCode = 1;
            RequestParams params = new RequestParams();
            params.put("scheme_ids", str);
            ApiClient.request("generateOrder", params, responseHandler);
        }
    }

    public final void onLoadFailed() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void handleFailure(String message) {
        // A failed scheme list load shows the empty view; a refused order leaves the list as it is.
        if (requestCode == 0) {
            onLoadFailed();
        }
    }

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
        switch (requestCode) {
            case 0:
                // Scrolls back to the top, then appends to the lists that resetState emptied, so
                // each load starts from nothing.
                scrollView.smoothScrollTo(0, 0);

                JsonArray schemeArray = jsonObject.getArray("data");
                for (int i = 0; i < schemeArray.length(); i++) {
                    CMYCarScheme scheme = new CMYCarScheme(
                            schemeArray.getObject(i));
                    schemes.add(scheme);
                    checkedStates.add(false);
                }
                if (schemes.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setSchemes(schemes, checkedStates);
                }
                break;
            case 1:
                // optString falls back to "", so a missing UnitePayID is treated like an empty one
                // and only shows the error toast.
                String unitePayId = jsonObject.getObject("data").optString("UnitePayID", "");
                if (TextUtils.isEmpty(unitePayId)) {
                    ToastManager.getInstance().show(R.string.cmy_create_order_error);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key_intent_unitepayid", unitePayId);
                    intent.setClass(mContext, CMYOrderDetailActivity.class);
                    startNewActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public final void toggleSelection(int i, String schemeId) {
        // A ticked row is unticked and its id removed; an unticked row is ticked and its id added
        // only if not already present. For example, with selectedIds ["7"], ticking a row with id
        // "9" gives ["7", "9"], and unticking it again gives ["7"].
        if ((Boolean) checkedStates.get(i)) {
            checkedStates.set(i, false);
            if (selectedIds.size() > 0) {
                for (int j = 0; j < selectedIds.size(); j++) {
                    if (((String) selectedIds.get(j)).equals(schemeId)) {
                        selectedIds.remove(j);
                        break;
                    }
                }
            }
        } else {
            checkedStates.set(i, true);
            if (selectedIds.size() == 0) {
                selectedIds.add(schemeId);
            } else {
                boolean hasId = false;
                for (int j = 0; j < selectedIds.size(); j++) {
                    if (((String) selectedIds.get(j)).equals(schemeId)) {
                        hasId = true;
                        break;
                    }
                }
                if (!hasId) {
                    selectedIds.add(schemeId);
                }
            }
        }
        // The adapter gets the lists again after every toggle, so the rows redraw with the new
        // flags.
        adapter.setSchemes(schemes, checkedStates);
    }
}

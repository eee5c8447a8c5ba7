/*
 * Lists the member's coupons page by page. Creation sets up the adapter and calls onRefresh, which
 * clears the collected list and requests a page under id 79, and loadPage requests further pages.
 * Each response is parsed in handleMessageDelegate, which passes bonusCount to updatePageCount,
 * appends coupons that carry a BonusMoney value and gives the accumulated list to the adapter.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYCouponAdapter;
import com.evravex.manager.response.CMYCoupon;
import com.evravex.manager.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CMYCouponCurrentFragment extends BaseLvFragment implements CMYBaseAdapter.ChildClickListener {

    /**
     * Accumulates coupons across pages. Only onRefresh clears it.
     */
    private final List<CMYCoupon> coupons = new ArrayList<CMYCoupon>();
    private CMYCouponAdapter couponAdapter = null;
    /**
     * Set by the first response. loadNextPage refreshes only while this is still false.
     */
    private boolean hasLoaded = false;

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container,
                                 @Nullable Bundle savedInstanceState) {
        couponAdapter = new CMYCouponAdapter(mContext);
        couponAdapter.setOnChildClickListener(this);
        listView.setAdapter(couponAdapter);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Clearing before the request makes the next response start a fresh list instead of
        // appending to old pages.
        coupons.clear();
        loadCoupons();
    }

    @Override
    public void loadPage() {
        loadCoupons();
    }

    private void loadCoupons() {
        // currentPage and pageSize come from the base class, and the response arrives as message
        // 79.
        mController.dispatchRequest("v4/member/bonus",
                buildPageRequest(String.valueOf(currentPage), String.valueOf(pageSize)), 79);
    }

    public void loadNextPage() {
        if (!hasLoaded) {
            onRefresh();
        }
    }

    public void reload() {
        onRefresh();
    }

    @Override
    public void onChildClickListener(Object obj) {
        onCouponClick((String) obj);
    }

    public void onCouponClick(String couponID) {
        Intent otherShopIntent = new Intent(mContext, CMYMainActivity.class);
        // Every coupon tap opens the main activity with key_intent_type set to 1.
        otherShopIntent.putExtra("key_intent_type", 1);
        startNewActivity(otherShopIntent);
    }

    @Override
    public boolean handleMessageDelegate(int what, Object data) {
        switch (what) {
            case 79:
                hasLoaded = true;
                JsonObjectWrapper couponsWrapper = (JsonObjectWrapper) data;
                JsonArray couponArray = couponsWrapper.getJsonArray("bonus");
                updatePageCount(couponsWrapper.getInt("bonusCount"));
                for (int i = 0; i < couponArray.length(); i++) {
                    CMYCoupon coupon = JsonUtils.fromJson(couponArray.getObject(i).toString(), CMYCoupon.class);
                    // Coupons without a BonusMoney value are dropped. A page of 10 entries where 2
                    // lack it adds 8.
                    if (!StringFormatUtils.isEmptyList(coupon.BonusMoney)) {
                        coupons.add(coupon);
                    }
                }
                // The empty view appears only when no coupon has been kept from any page so far.
                if (coupons.size() == 0) {
                    mController.showEmpty(78, "暂无优惠券");
                }
                // An empty page leaves the adapter untouched, so earlier pages stay visible, unless
                // nothing has been collected at all.
                if (couponArray.length() > 0 || coupons.size() == 0) {
                    couponAdapter.invalidateData(coupons);
                }
                return true;
        }
        return false;
    }
}

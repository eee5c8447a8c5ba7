/*
 * Shows the coupon exchange history page by page. onRefresh clears the collected records and
 * requests a page under id 78, and loadPage requests later pages. handleMessageDelegate parses the
 * logs array, passes logsCount to updatePageCount and gives the accumulated records to the
 * adapter. Unlike the coupon list, every returned record is kept.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.adapter.CMYExchangeRecordAdapter;
import com.evravex.manager.response.CMYExchangeRecord;

import java.util.ArrayList;
import java.util.List;

public class CMYCouponExchangeRecordFragment extends BaseLvFragment {

    /**
     * Holds records from every page loaded since the last onRefresh.
     */
    private final List<CMYExchangeRecord> records = new ArrayList<CMYExchangeRecord>();
    private CMYExchangeRecordAdapter recordAdapter = null;
    /**
     * Set by the first response. loadNextPage refreshes only while this is still false.
     */
    private boolean hasLoaded = false;

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container,
                                 @Nullable Bundle savedInstanceState) {
        recordAdapter = new CMYExchangeRecordAdapter(mContext);
        listView.setAdapter(recordAdapter);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);

        onRefresh();
    }

    @Override
    public void loadPage() {
        loadRecords();
    }

    private void loadRecords() {
        // The page number and size come from the base class, and the response is matched by id 78.
        mController.dispatchRequest("v4/bonus/exchange-log",
                buildPageRequest(String.valueOf(currentPage), String.valueOf(pageSize)), 78);
    }

    public void loadNextPage() {
        if (!hasLoaded) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Cleared before the request, so a refresh shows only the newly loaded pages.
        records.clear();
        loadRecords();
    }


    @Override
    public boolean handleMessageDelegate(int what, Object data) {
        switch (what) {
            case 78:
                hasLoaded = true;
                JsonObjectWrapper logsWrapper = (JsonObjectWrapper) data;
                JsonArray logsArray = logsWrapper.getJsonArray("logs");
                // The total from logsCount is passed to updatePageCount before any record of this
                // page is appended.
                updatePageCount(logsWrapper.getInt("logsCount"));
                for (int i = 0; i < logsArray.length(); i++) {
                    CMYExchangeRecord record = JsonUtils.fromJson(logsArray.getObject(i).toString(), CMYExchangeRecord.class);
                    records.add(record);
                }
                // The empty text shows only when no record has been collected across all pages.
                if (records.size() == 0) {
                    mController.showEmpty(78, "暂无历史优惠券");
                }
                // A page with no records does not reset the adapter, so earlier pages remain on
                // screen, unless nothing has been collected at all.
                if (logsArray.length() > 0 || records.size() == 0) {
                    recordAdapter.invalidateData(records);
                }
                return true;
        }
        return false;
    }
}

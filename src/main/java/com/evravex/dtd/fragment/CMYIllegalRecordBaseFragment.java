/*
 * Shows violation records in a list and turns selected ones into an order. initView creates the
 * list and adapter and must run first. loadRecords then asks the server for records, and onResult
 * parses them, applies filterType and toggles the no-data view. generateOrder, called back from
 * the adapter, requests an order, and onResult then opens its detail screen. A single request
 * field records which call was sent last, and onResult picks its branch from it, so each response
 * is handled as the type of the most recent request.
 */
package com.evravex.dtd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.CMYJSONArray;
import com.evravex.common.json.CMYJSONObject;
import com.evravex.dtd.activity.CMYOrderInfoActivity;
import com.evravex.dtd.adapter.IllegalRecordAdapter;
import com.evravex.dtd.adapter.OrderCallback;
import com.evravex.dtd.model.IllegalRecordItemModel;
import com.evravex.dtd.model.IllegalRecordModel;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public abstract class CMYIllegalRecordBaseFragment extends CMYFragment
        implements OrderCallback {

    /**
     * Set from activity in initView; it is finished once an order succeeds.
     */
    Activity hostActivity = null;
    View rootView = null;

    /**
     * Created by initView, so initView must run before loadRecords, refreshList or any result.
     * Filtering changes this list in place.
     */
    private List recordList = null;
    private IllegalRecordAdapter adapter = null;
    private RelativeLayout noDataLayout = null;
    private ListView recordListView = null;

    /** 请求类型，0，获取列表 **/
    private static final int REQUEST_GETLIST = 0;
    /** 请求类型，1，生成订单 **/
    private static final int REQUEST_SUBMIT_ORDER = 1;

    /** 请求类型 **/
    private int request = REQUEST_GETLIST;

    /**
     * 0 keeps all records; 1 and 2 keep records whose items have matching statuses, as
     * filterRecords describes.
     */
    int filterType = 0;

    protected final void initView(View rootView) {

        hostActivity = activity;
        recordList = new ArrayList();

        recordListView = (ListView) rootView.findViewById(R.id.illegal_list);
        adapter = new IllegalRecordAdapter(hostActivity, recordList);
        recordListView.setAdapter(adapter);
        recordListView.setDividerHeight(0);
        recordListView.setVerticalScrollBarEnabled(false);
        recordListView.setCacheColorHint(0);
        adapter.setOrderCallback(this);

        noDataLayout = (RelativeLayout) rootView
                .findViewById(R.id.nodata_layout);

        recordListView.setOnItemClickListener(new RecordItemClickListener(this));
    }

    /**
     * Clears the list and marks the pending call as a list request, so onResult parses the
     * response as records.
     */
    public final void loadRecords()
    {
        recordList.clear();
        request = REQUEST_GETLIST;
        showProgress();
        ApiClient.request("getWeizhangRecords",
                getRequestParams(), requestCallback);
    }

    public final void refreshList() {

        // An empty list triggers a fresh request whose result fills the list later. Otherwise the
        // current filter is applied in place, so records it drops are gone until the next load.
        if(null==recordList||recordList.size()==0)
        {
            loadRecords();
        }else{

            filterRecords();
        }

        adapter.setData(recordList);
    }

    /**
     * Keeps each record once if any of its items matches: type 1 matches status 1 or 2, and type 2
     * matches 4, 0, the text null or empty. Any other type clears nothing and appends an empty
     * list, leaving the records unchanged.
     */
    private void filterRecords() {
        List filteredList = new ArrayList();
        if (filterType == 1) {
            for (int i = 0; i < recordList.size(); i++) {
                List items = ((IllegalRecordModel) recordList.get(i)).getItems();
                for (int j = 0; j < items.size(); j++) {
                    IllegalRecordItemModel item = (IllegalRecordItemModel) items.get(j);
                    if (item.getStatus().equals("1") || item.getStatus().equals("2")) {
                        filteredList.add(recordList.get(i));
                        break;
                    }
                }
            }
            recordList.clear();
        } else if (filterType == 2) {
            for (int i = 0; i < recordList.size(); i++) {
                List items = ((IllegalRecordModel) recordList.get(i)).getItems();
                for (int j = 0; j < items.size(); j++) {
                    IllegalRecordItemModel item = (IllegalRecordItemModel) items.get(j);
                    String status = item.getStatus();
                    if (status.equals("4") || status.equals("0")
                            || status.equals("null")
                            || TextUtils.isEmpty(status)) {
                        filteredList.add(recordList.get(i));
                        break;
                    }
                }
            }
            recordList.clear();
        }
        recordList.addAll(filteredList);
    }

    @Override
    public final void onResult(CMYJSONObject data) {

        // The branch depends on the last request sent, because one field tracks it.
        switch (request) {

        // 获取列表成功
        case REQUEST_GETLIST: {

            // Signals the subclass before parsing. The records are then appended to the list that
            // loadRecords cleared.
            onRecordsLoaded();
            CMYJSONArray jsonArray = data
                    .getJsonArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {

                recordList.add(new IllegalRecordModel(
                        jsonArray.getJsonObject(i)));
            }

            // The no-data view shows when the response is empty or when the filter removes every
            // record.
            if (recordList.size() > 0) {
                // 根据状态过滤记录
                filterRecords();
                adapter.setData(recordList);
                if (recordList.size() > 0) {
                    // 显示列表
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    // 显示提示
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            break;
        }

        // 生成订单成功
        case REQUEST_SUBMIT_ORDER: {

            CMYJSONObject dataJson = data
                    .getJsonObject("data");
            // An empty or absent unite_pay_id counts as a failed order. Otherwise the order screen
            // opens and the host activity finishes.
            String uniteId = dataJson.optString("unite_pay_id", "");

            if (TextUtils.isEmpty(uniteId)) {
                showToast(getResString(R.string.dtd_str_isorder_error));
            } else {
                // 跳转到订单详情
                Intent intent = new Intent();
                intent.putExtra("unite_pay_id", uniteId);
                openActivityWithIntent(CMYOrderInfoActivity.class, intent);

                hostActivity.finish();
            }

            break;
        }

        default:
            break;

        }

    }

    @Override
    public final void onLowMemoryHook() {
        super.onLowMemoryHook();
        // 显示提示
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on each list response, before its records are parsed.
     */
    protected abstract void onRecordsLoaded();

    @Override
    public final void generateOrder(String wz_ids) {

        // Called by the adapter through OrderCallback. request is set before sending so the
        // response reaches the order branch.
        showProgress();
        request = REQUEST_SUBMIT_ORDER;
        RequestParams params = getRequestParams();
        params.put("wz_ids", wz_ids);
        ApiClient.request("generateOrder",
                params, requestCallback);
    }

}

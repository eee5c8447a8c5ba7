/*
 * Fetches illegal records into one shared list, filters that list in place by the status of each
 * record's details, and shows the result through a RecordAdapter, with an empty view when nothing
 * is left. initViews must run first. It builds the list, the adapter and the views, then sends the
 * request whose answer reaches handleResponse. handleResponse switches on requestType. A list
 * answer appends parsed records, and an order answer opens the order detail screen. Subclasses
 * choose a filter through filterType and then call refresh. They also supply clearBeforeLoad,
 * which runs before each list answer is parsed.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.illegal.adapter.RecordActionListener;
import com.evravex.manager.illegal.adapter.RecordAdapter;
import com.evravex.manager.illegal.model.IllegalRecord;
import com.evravex.manager.illegal.model.IllegalRecordDetail;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.http.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public abstract class CMYIllegalRecordBaseFragment extends CMYFragment implements
        RecordActionListener {
    
    Activity activity = null;

    View rootView = null;
    
    /**
     * Holds IllegalRecord objects, and the adapter is given this same list. Filtering rewrites it
     * in place rather than keeping a separate copy.
     */
    private List recordList = null;

    private RecordAdapter recordAdapter = null;

    private RelativeLayout emptyView = null;

    private ListView listView = null;
    
    private static final int REQUEST_LIST = 0x00;
    
    private static final int REQUEST_ORDER = 0x01;
    
    /**
     * Chooses how handleResponse reads the next answer. It starts at REQUEST_LIST, and reset puts
     * it back there.
     */
    private int requestType = 0;
    
    /**
     * Set by subclasses: 1 keeps records with a handled detail, 2 keeps records with an untreated
     * detail, and any other value leaves the list unchanged.
     */
    int filterType = 0;
    
    protected final void initViews(View root) {
        // The host activity is taken from mContext here. It is also the activity that is finished
        // after an order screen opens.
        activity = mContext;

        // Created before the adapter, so the adapter and this fragment share one list from the
        // start.
        recordList = new ArrayList();
        
        listView = (ListView) root.findViewById(R.id.listViewXML);
        
        recordAdapter = new RecordAdapter(activity, recordList);
        listView.setAdapter(recordAdapter);

        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        
        // Row actions from the adapter come back to this fragment as its RecordActionListener.
        recordAdapter.setListener(this);

        emptyView = (RelativeLayout) root.findViewById(R.id.emptyViewXML);
        
        listView.setOnItemClickListener(new RecordItemClickListener(this));

        // The request goes out only after the list, adapter and empty view exist, because
        // handleResponse uses all three.
        RequestParams params = new RequestParams();
        params.put("handled", "");
        ApiClient.request("getWeizhangRecords", params, responseHandler);
    }
    
    /**
     * Drops every record and makes the next answer be read as a list.
     */
    public final void reset () {
        recordList.clear();
        requestType = REQUEST_LIST;
    }
    
    public final void refresh () {
        // With records present, the current filter is applied. With none, the list is reset.
        // Either way the adapter is given the result, which is an empty list after a reset.
        if ( null != recordList && recordList.size() != 0 ) {
            filterRecords ();
        } else {
            reset();
        }
        
        recordAdapter.setData(recordList);
    }
    
    /**
     * Matching records are copied into tempList, breaking at the first matching detail so each
     * record is added once, and then they replace the contents of recordList. Because the
     * replacement is in place, dropped records stay gone until a new list answer arrives, so a
     * second filter only sees what the first one kept. With filterType 0, tempList stays empty and
     * recordList is not cleared, so addAll adds nothing.
     */
    private void filterRecords () {
        
        List tempList = new ArrayList();
        
        if ( filterType == 1 ) {
            // 筛选已处理
            for ( int i = 0; i < recordList.size(); i ++ ) {
                
                IllegalRecord record = (IllegalRecord) recordList.get(i);
                
                List detailList = record.getDetails();
                
                for ( int j = 0; j < detailList.size(); j ++ ) {
                    
                    IllegalRecordDetail detail = (IllegalRecordDetail) detailList.get(j);
                    
                    if ( detail.getStatus().equals("1") || detail.getStatus().equals("2") ) {
                        tempList.add(recordList.get(i));
                        break;
                    }
                }
                
            }
            
            recordList.clear();
            
        } else if ( filterType == 2 ) {
            // 筛选未处理
            for ( int i = 0; i < recordList.size(); i ++ ) {
                
                IllegalRecord record = (IllegalRecord) recordList.get(i);
                
                List detailList = record.getDetails();
                
                for ( int j = 0; j < detailList.size(); j ++ ) {
                    
                    IllegalRecordDetail detail = (IllegalRecordDetail) detailList.get(j);
                    
                    String status = detail.getStatus();
                    
                    if ( status.equals("4") || status.equals("0") || status.equals("null") || TextUtils.isEmpty(status) ) {
                        tempList.add(recordList.get(i));
                        break;
                    }
                }
                
            }
            
            recordList.clear();
        }
        
        recordList.addAll(tempList);
    }
    
    protected abstract void clearBeforeLoad ();
    
    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
        switch ( requestType ) {
        case REQUEST_LIST:
            
            // Runs before parsing so a subclass can clear state first. The shown subclasses leave
            // it empty, so each answer is appended to the records already held.
            clearBeforeLoad ();
            
            JsonArray jsonArray = jsonObject.getJsonArray("data");
            
            for ( int i = 0; i < jsonArray.length(); i ++ ) {
                JsonObjectWrapper json = jsonArray.getJsonObject(i);
                IllegalRecord record = new IllegalRecord(json);
                recordList.add(record);
            }
            
            // Visibility is decided twice, once for the raw list and again after filtering,
            // because the filter can remove every record. While recordList is still empty, the
            // adapter is left untouched and only the empty view is shown.
            if ( recordList.size() > 0 ) {
                filterRecords ();
                recordAdapter.setData(recordList);
                
                if ( recordList.size() > 0 ) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    emptyView.setVisibility(8);
                } else {
                    emptyView.setVisibility(0);
                }
                
            } else {
                emptyView.setVisibility(0);
            }
            
            break;
        case REQUEST_ORDER:
            
            JsonObjectWrapper dataJsonObj = jsonObject.getJsonObject("data");
            // A missing or empty pay id shows the create-order failure toast and keeps this screen
            // open.
            String payId = dataJsonObj.optString("intent_UnitePayID", "");
            
            if ( TextUtils.isEmpty(payId) ) {
                
                Integer messageId = R.string.t_create_order_fail;
                ToastManager.getInstance().show(messageId);
                
            } else {
                
                Intent intent = new Intent();
                intent.putExtra("intent_UnitePayID", payId);
                intent.setClass(mContext, CMYOrderDetailActivity.class);
                startNewActivity(intent);
                
                // The host activity is finished after the detail screen starts, so it is removed
                // from the back stack.
                activity.finish();
            }
            
            break;
        default:
            break;
        }
    }

    /**
     * Shows the empty view whatever the list holds. The next list answer sets it again.
     */
    public final void onPageShow() {
        emptyView.setVisibility(0);
    }
}

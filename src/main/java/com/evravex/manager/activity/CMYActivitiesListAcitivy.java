/*
 * Shows the server's list of activities in a pull-to-refresh list, opens a tapped entry in
 * CMYWebActivity, and reports the tap to the server. afterOnCreate sets up the adapter and starts
 * the first load through onRefresh. The controller answers with message code 214, which
 * handleMessageDelegate turns into adapter data or an empty-state view. mList is set only there,
 * and onItemClick indexes it, so taps always read the latest loaded response. The check request
 * sent on a tap is answered with code 215, which is accepted and ignored.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYActivitiesAdapter;
import com.evravex.manager.controller.model.message.ActivityListController;
import com.evravex.manager.request.CMYCheckAdRequest;
import com.evravex.manager.response.CMYListActivities;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshListView;

public class CMYActivitiesListAcitivy extends BaseActivity<ActivityListController> implements AdapterView.OnItemClickListener{

    private CMYActivitiesAdapter mAdapter;
    /**
     * Last answer to code 214; it can be null or hold an empty ads list, and then the adapter
     * keeps whatever it showed before.
     */
    private CMYListActivities mList;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ActivityListController( getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_mystore_right_actionbar, null, null, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshListView ptrListView = getElemetView(R.id.ptr_lv);
        ListView listView = ptrListView.getRefreshableView();
        mAdapter = new CMYActivitiesAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        listView.setDividerHeight(0);// 去除分割线
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Loads right away; a pull-to-refresh sends the same request again.
        onRefresh();
    }

    @Override
    public void launchBack() {
        super.launchBack();

    }

    @Override
    public void onRefresh() {
        sendActivityListRequest();
    }

    @Override
    public boolean handleMessageDelegate(int what, Object result) {
        // Codes other than 214 and 215 return false, marking the message as not handled here.
        boolean isSuccess = true;
        switch (what) {
            case 214: {
                mList = (CMYListActivities)result;
                // Null and empty both lead to the empty state with type 7 and its text;
                // invalidateData is skipped, so old rows are not cleared.
                if (mList != null && mList.ads.size() != 0) {
                    mAdapter.invalidateData(mList.ads);
                } else {
                    mController.showEmpty(7, "暂无活动");
                }
                break;
            }
            // Answer to the check request from onItemClick; nothing is done with it, but it counts
            // as handled.
            case 215: {
                break;
            }
            default:
                isSuccess = false;
        }
        return isSuccess;
    }

    private void sendActivityListRequest() {
        mController.dispatchRequest("v5/ad/list", null, 214);
    }

    private void sendCheckActivityRequest(String adid) {
        CMYCheckAdRequest adRequest = new CMYCheckAdRequest(adid);
        mController.dispatchRequest("v5/member/check-activity", adRequest, 215);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Intent intent = new Intent();
        intent.setClass(mContext,CMYWebActivity.class);
        // position indexes mList.ads directly, so the adapter must show exactly that list in the
        // same order.
        intent.putExtra("key_intent_url", mList.ads.get(position).RedirectUrl);
        startActivity(intent);

        // Sent after startActivity, so the web page opens without waiting for this request.
        sendCheckActivityRequest(mList.ads.get(position).AdID);
    }

}

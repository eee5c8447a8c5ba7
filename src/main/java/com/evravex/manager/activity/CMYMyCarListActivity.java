/*
 * Lists the user's cars, fetched from "v4/car/my-car-list" as message type 20. The chosen car is
 * returned as a Serializable extra "car_list_data" with RESULT_OK, whether the user taps a row or
 * the adapter reports a check through onCheck. The action bar item opens CMYCarStoreActivity. The
 * list is fetched again on refresh, on resume and on a next-page request.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseLvActivity;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.adapter.CMYMyCarListAdapter;
import com.evravex.manager.response.car.CMYCarArchives;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class CMYMyCarListActivity extends BaseLvActivity implements CMYMyCarListAdapter.CheckListener {

    /**
     * Rebuilt from each list response, so row positions index it directly.
     */
    private List<CMYCarArchives> mCarList = new ArrayList<CMYCarArchives>();
    private CMYMyCarListAdapter mAdapter;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ActionBar.ActionBarItem firstItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_add_vehicle_queen);
        initActionBar(R.string.cmy_car_detail_choice_car, null, firstItem, this);

        // The "repoId" extra is passed to the adapter, and this activity receives the adapter's
        // onCheck callback.
        mAdapter = new CMYMyCarListAdapter(mContext, getIntent().getStringExtra("repoId"), this);
        mLv.setAdapter(mAdapter);

        mLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mCarList != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("car_list_data", mCarList.get(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        onRefresh();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mCarList.clear();
        sendCarListQueryRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after creation, so the list is fetched on first display and again on
        // every return, such as from the screen opened by launchGo.
        mCarList.clear();
        sendCarListQueryRequest();
    }


    @Override
    public void launchGo() {
        super.launchGo();
        startNewActivityForResult(CMYCarStoreActivity.class, 0, false);
    }

    @Override
    protected void sendNextPageRequest() {
        sendCarListQueryRequest();
    }

    private void sendCarListQueryRequest() {
        mController.dispatchRequest("v4/car/my-car-list", null, 20);
    }

    @Override
    public boolean handleMessageDelegate(int msgTyep, Object data) {
        boolean isHandlered = false;
        switch (msgTyep) {
            case 20:
                if (mCarList == null)
                    mCarList = new ArrayList<CMYCarArchives>();
                mCarList.clear();
                // An empty "cars" array leaves the adapter empty and shows the "暂无车辆" empty state.
                JsonArray cars = ((JsonObjectWrapper) data).getJsonArray("cars");
                for (int i = 0; i < cars.length(); i++) {
                    CMYCarArchives item = new CMYCarArchives(cars.getJsonObject(i));
                    mCarList.add(item);
                }
                mAdapter.invalidateData(mCarList);

                if (mCarList.size() == 0) {
                    mController.showEmpty(20, "暂无车辆");
                }
                isHandlered = true;
            default:
                break;
        }
        return isHandlered;
    }

    @Override
    public void onCheck(CMYCarArchives carArchives) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_list_data", carArchives);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}

/*
 * Shows the user's stored cars in a pull-to-refresh list loaded from the "myCarStorage" request,
 * and handles deleting a car, setting a car as current and adding one. Every request shares
 * responseHandler, and the single requestType field records which request was sent, so
 * onDataReceived can branch on it when the reply arrives. Row actions come back from
 * CarListAdapter2 through CarListListener and are keyed by selectedLogId. After each load, the
 * current car is swapped to the top and cached in CMYApplication and in shared preferences.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.adapter.CarListAdapter2;
import com.evravex.dtd.adapter.CarListListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆档案
 */
public class CMYCarArchivesActivity extends CMYActivity implements CarListListener {

    private ListView listView = null;
    private Button addCarButton = null;
    /**
     * Raw list of CarInfo shared with the adapter; it is cleared and refilled on every load and is
     * re-passed through setData after each change.
     */
    private List carList = null;
    private CarListAdapter2 carAdapter = null;

    /**
     * Log id of the car last acted on in onCarOption; the delete request and the local removal in
     * case 14 both read it.
     */
    private String selectedLogId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_cararchives);

        initTopBar();

        carList = new ArrayList();
        titleText.setText(R.string.cmy_str_cararchives);

        pullListView = (PullToRefreshListView) findViewById(R.id.cararchives_list);
        listView = (ListView) pullListView.getRefreshableView();

        addCarButton = (Button) findViewById(R.id.btn_addcar);
        addCarButton.setOnClickListener(this);

        setupPullListView();

        carAdapter = new CarListAdapter2(this, carList, imageLoader, displayOptions);
        listView.setAdapter(carAdapter);
        carAdapter.setListener(this);

        // Cleared here and set to "car_archives" just before the brand picker opens.
        CMYApplication.getInstance().setCity("");
        loadCarList();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Reloads whenever CMYApplication.consumeFlag() returns true on start.
        if (CMYApplication.getInstance().consumeFlag()) {
            loadCarList();
        }
    }

    @Override
    public final void onPullUpLoad() {
        super.onPullUpLoad();
        loadCarList();
    }

    @Override
    public final void onDataReceived(JsonObject json) {
        // Every response goes through handleResult first, before the branch on requestType.
        handleResult(json);

        // requestType is read when the reply arrives, so it holds whichever value was set last
        // before sending.
        switch (requestType) {
            // Chains straight into a fresh list load: it switches to type 10, empties the list
            // shown, then requests "myCarStorage".
            case 4:
                requestType = 10;

                carList.clear();
                carAdapter.setData(carList);
                showProgress();
                ApiClient.request("myCarStorage", createRequestParams(), responseHandler);
                break;

            case 10: {
                carList.clear();

                JsonArray dataArray = json.getJsonArray("data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JsonObject carObject = dataArray.getJsonObject(i);
                    CarInfo carInfo = new CarInfo(carObject);
                    carList.add(carInfo);
                }

                // 将当前车辆移到队列首位
                int numOfCar = carList.size();

                // Only the first car whose isCurrent is "1" is swapped with index 0, and the loop
                // then stops. Example: [A, B, C] with C current becomes [C, B, A].
                for (int i = 0; i < numOfCar; i++) {
                    CarInfo carInfo = (CarInfo) carList.get(i);

                    if (carInfo.getIsCurrent().equals("1")) {
                        if (i != 0) {
                            CarInfo firstCarInfo = (CarInfo) carList.get(0);
                            carList.set(0, carInfo);
                            carList.set(i, firstCarInfo);
                        }

                        // 缓存当前车辆
                        CMYApplication.getInstance().setCurrentCar(carInfo);
                        CMYApplication.getInstance().setFlag(true);
                        // Stores the car's JSON string in shared preferences under "current_car".
                        CMYApplication.getInstance().getSpHelper().putString("current_car", carInfo.toJson().toString());

                        break;
                    }
                }

                carAdapter.setData(carList);
                break;
            }

            // After a successful "changeCarModel", the list reloads so the new current car is
            // moved to the top.
            case 13:
                showToast(getResString(R.string.dtd_str_setcartype));

                carList.clear();
                carAdapter.setData(carList);
                requestType = 10;
                ApiClient.request("myCarStorage", createRequestParams(), responseHandler);
                break;

            case 14:
                // The deleted car is removed locally by matching selectedLogId instead of
                // refetching; only the first match is removed.
                for (int i = 0; i < carList.size(); i++) {
                    CarInfo carInfo = (CarInfo) carList.get(i);

                    if (carInfo.getLogId().equals(selectedLogId)) {
                        carList.remove(i);
                        break;
                    }
                }

                carAdapter.setData(carList);
                break;
        }
    }

    @Override
    public final void onNetworkEvent(int errorId) {
        // Only error id -130 is handled here, by showing the guide dialog; other ids are ignored.
        if (errorId == -130) {
            showDialogOfType(dialogTypeGuide, R.string.cmy_str_car_store_null);
        }
    }

    private void loadCarList() {
        showProgress();
        requestType = 10;
        ApiClient.request("myCarStorage", createRequestParams(), responseHandler);
    }

    @Override
    public final void onDeleteConfirmed() {
        super.onDeleteConfirmed();

        // Type 14 is set before sending, so the reply removes selectedLogId from the list.
        requestType = 14;
        showProgress();
        RequestParams params = createRequestParams();
        params.put("log_id", selectedLogId);
        ApiClient.request("delCarModel", params, responseHandler);
    }

    @Override
    public final void onCarOption(String logId, int optionType) {
        this.selectedLogId = logId;

        switch (optionType) {
            // Option 0 only opens the confirmation dialog, and the delete request goes out in
            // onDeleteConfirmed. Option 1 sends "changeCarModel" without showing progress.
            case 0:
                // 删除
                showCarDeleteDialog();
                break;

            case 1:
                // 设置为当前车型
                requestType = 13;
                RequestParams params = createRequestParams();
                params.put("log_id", logId);

                ApiClient.request("changeCarModel", params, responseHandler);
                break;
        }
    }

    @Override
    public final void openCarDetail(int index) {
        Intent intent = new Intent();
        // index must be a valid position in carList; the CarInfo is passed as a Serializable
        // extra.
        intent.putExtra("car_info", (Serializable) carList.get(index));
        startActivityForResultWith(CMYCarArchivesDetailActivity.class, intent,
                128, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.top_action_back:
                finish();
                break;

            case R.id.btn_addcar:
                CMYApplication.getInstance().setCity("car_archives");
                // Request code 129 is matched in onActivityResult, which reloads the list on
                // RESULT_OK; the detail screen's code 128 has no branch here.
                startActivityForResultOf(CMYGuideCarBrandActivity.class,
                        129);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 129:
                    loadCarList();
                    break;
            }
        }
    }
}

/*
 * Lists the user's cars and lets them open one, add one, set the default or delete one. Requests
 * tagged 20 (list), 21 (set default) and 23 (delete) go through mController, and their replies
 * arrive in handleMessageDelegate. mCurrentArchives holds the car from the adapter's last action
 * and supplies the RepoID for delete and default requests. The list reloads on create, on pull
 * refresh, on each resume and on a RESULT_OK with request code 129. Its handler moves the default
 * car to the top, stores it as the app's current car and records whether any car exists.
 * launchBack reports RESULT_OK once a default change succeeded here.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseLvActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.adapter.car.CMYCarArchivesAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.request.car.CMYCarActionRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class CMYCarStoreActivity extends BaseLvActivity implements CMYCarArchivesAdapter.CarActionListener {

    private CMYCarArchivesAdapter mAdapter;

    /**
     * Set by sendListener before either action; the delete and default requests read its RepoID,
     * and the tag-23 handler matches it to drop the row.
     */
    private CMYCarArchives        mCurrentArchives;

    /**
     * Created on the first list reply and then reused, so it is null before any tag-20 reply.
     */
    private List<CMYCarArchives>  mCarList;

    // 默认车辆已更改
    private boolean               mCarChanged = false;

    private boolean               enableBack  = true;

    @Override
    protected void beforeOnCreate(@Nullable Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        ActionBar.ActionBarItem itemGo = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_add_car);
        initActionBar(R.string.cmy_str_my_car_store, null, itemGo, this);
        // Paging is off; sendNextPageRequest would reload the whole list anyway.
        mPullToRefreshListView.setPullLoadEnabled(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setViewByIsExistDefaultCar();
        mAdapter = new CMYCarArchivesAdapter(mContext);
        mLv.setAdapter(mAdapter);
        mAdapter.setActionListener(this);
        sendGetCarRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendGetCarRequest();
    }

    @Override
    public void sendNextPageRequest() {
        sendGetCarRequest();
    }

    private void sendGetCarRequest() {
        // The list request carries no body; tag 20 routes the reply to the list branch.
        mController.dispatchRequest("v4/car/my-car-list", null, 20);
    }

    /**
     * 删除当前选车
     */
    public void sendDelCarRequest() {
        // Requires mCurrentArchives to have been set by sendListener.
        CMYCarActionRequest actionRequest = new CMYCarActionRequest(mCurrentArchives.RepoID);
        mController.dispatchRequest("v4/car/del-my-car", actionRequest, 23);
    }

    /**
     * 发送默认车型
     */
    private void sendDefaultCarRequest() {
        CMYCarActionRequest actionRequest = new CMYCarActionRequest(mCurrentArchives.RepoID);
        mController.dispatchRequest("v4/car/set-default-car", actionRequest, 21);
    }

    @Override
    public void sendListener(CMYCarArchives item, int type) {
        mCurrentArchives = item;
        // Type 0 asks for confirmation before deleting, type 1 sets the default at once; other
        // types only record the item.
        switch (type) {
            case 0:
                launchConfirmDialog(ActivityDialogs.ActionType.DELCAR, R.string.cmy_str_car_is_delete, null);
                break;
            case 1:
                // Redraws the list before the server answers the default request.
                mAdapter.notifyDataSetChanged();
                sendDefaultCarRequest();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on the detail screen.
        sendGetCarRequest();
    }

    /**
     * 跳转车辆详情
     */
    @Override
    public void goDetail(String s) {
        Intent intent = new Intent();
        // The clicked item's string is handed to the detail screen under "key_intent_data".
        intent.putExtra("key_intent_data", s);
        intent.setClass(mContext, CMYCarDetailActivity.class);
        this.startNewActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessageDelegate(int i, Object obj) {
        switch (i) {
            case 20:
                // The tag-20 reply is expected to be a JsonObjectWrapper with a "cars" array.
                JsonObjectWrapper objectWrapper = (JsonObjectWrapper) obj;
                if (null == mCarList) {
                    mCarList = new ArrayList<CMYCarArchives>();
                }
                // Clearing makes each reply replace the previous list instead of extending it.
                mCarList.clear();
                JsonArray jsonArray = objectWrapper.getJsonArray("cars");
                // The preference flag simply mirrors whether the server returned any car.
                if (jsonArray.length() > 0) {
                    CMYApplication.getInstance().getPreference()
                        .putBoolean("ExistDefaultCarModel", true);
                } else {
                    CMYApplication.getInstance().getPreference()
                        .putBoolean("ExistDefaultCarModel", false);
                }
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    CMYCarArchives archives = new CMYCarArchives(jsonArray.getObject(idx));
                    mCarList.add(archives);
                }
                // Stops at the first car whose DefaultCar is "1" and swaps it with index 0, e.g.
                // default at index 2 of [A, B, C] gives [C, B, A]. With no default, the order and
                // the current car stay unchanged.
                for (int i1 = 0; i1 < mCarList.size(); i1++) {
                    CMYCarArchives archives = mCarList.get(i1);
                    // 设置默认车型
                    if (archives.DefaultCar.equals("1")) {
                        if (i1 != 0) {
                            CMYCarArchives arch = mCarList.get(0);
                            mCarList.set(0, archives);
                            mCarList.set(i1, arch);
                        }
                        CMYApplication.getInstance().getCarManager().setCurrentCar(archives);
                        // The default car is also persisted as JSON under "current_car".
                        CMYApplication.getInstance().getPreference()
                            .putString("current_car", archives.toJSONData().toString());
                        break;
                    }
                }
                this.mAdapter.invalidateData(mCarList);
                // A single-car list triggers the car-changed notification.
                if (mCarList.size() == 1) {
                    CMYApplication.getInstance().getMainActionManager().onCarChanged();
                }
                return true;
            case 21:
                this.showToast(R.string.dtd_str_setcartype);
                // Only this success branch sets mCarChanged, which launchBack reads.
                CMYApplication.getInstance().getMainActionManager().onCarChanged();
                // 如果车辆有更改, 跳回后需要通知所属的Activity
                mCarChanged = true;
                return true;
            case 23:
                // Removes only the first row with the matching RepoID and updates the list locally
                // without reloading it.
                for (int j1 = 0; j1 < mCarList.size(); j1++) {
                    CMYCarArchives archives = this.mCarList.get(j1);
                    if (archives.RepoID.equals(mCurrentArchives.RepoID)) {
                        mCarList.remove(j1);
                        break;
                    }
                }
                this.mAdapter.invalidateData(mCarList);
                // The flag is recomputed from the cars left after the removal.
                if (this.mCarList.size() > 0) {
                    CMYApplication.getInstance().getPreference()
                        .putBoolean("ExistDefaultCarModel", true);
                } else {
                    CMYApplication.getInstance().getPreference()
                        .putBoolean("ExistDefaultCarModel", false);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 添加车辆
     */
    @Override
    public void launchGo() {
        super.launchGo();
        // Adding opens the detail screen without the "key_intent_data" extra that goDetail passes.
        this.startNewActivity(CMYCarDetailActivity.class);
    }

    @Override
    public void launchBack() {
        // The result is set only if a default change succeeded during this visit.
        if (mCarChanged) this.setResult(RESULT_OK);
        super.launchBack();
    }

    /** 按物理返回键 */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 添加车辆返回后刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 129 triggers the reload; other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 129:
                        this.onRefresh();
                        break;
                }
                break;
        }
    }
}

/*
 * Shows the user's stored car together with an advice line and three tappable rows. On create it
 * wires the rows to onClick and sends the "v4/car/index" request with tag 20. A reply fills the
 * advice text from "advice", while tag 20005 hides the advice view. The car card is rebuilt from
 * the car manager's archive on every resume and after each tag-20 reply, and launchGo opens the
 * car store screen.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.MineCarStoreController;
import com.evravex.manager.response.car.CMYCarArchives;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

public class CMYMineCarStoreActivity extends
        BaseActivity<MineCarStoreController> {
    /**
     * Filled from the "advice" field of a tag-20 reply and hidden on tag 20005.
     */
    private TextView mAdviceTv;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new MineCarStoreController(getLayoutInflater(), this, container);
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(
                ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_car_manager);
        initActionBar(R.string.cmy_str_mine_carstor, null, actionBarItem,
                CMYMineCarStoreActivity.this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mAdviceTv = (TextView) getElemetView(R.id.car_serviceadvice_tv);
        // All three rows route their taps to this activity's onClick.
        getElemetView(R.id.car_info_rl).setOnClickListener(this);
        getElemetView(R.id.car_serviceevalution_rl).setOnClickListener(this);
        getElemetView(R.id.car_consume_rl).setOnClickListener(this);
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume means an archive changed on another screen, such as the guide
        // steps, is shown when the user returns.
        refreshCarView();
    }

    private void refreshCarView() {
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager().getCarArchives();
        // When both MarketName and CarBrandName are empty by isNullString, this activity is passed
        // to bindCarView as its third argument; otherwise null is passed.
        if (isNullString(archives.CarInfo.MarketName)
                && isNullString(archives.CarInfo.CarBrandName)) {
            CMYApplication.getInstance().getCarManager()
                    .bindCarView(mContext, mController.createContentView(),
                            CMYMineCarStoreActivity.this);
        } else {
            CMYApplication.getInstance().getCarManager()
                    .bindCarView(mContext, mController.createContentView(), null);
        }
    }

    @Override
    public void launchGo() {
        super.launchGo();
        startNewActivity(CMYCarStoreActivity.class);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The agent call runs first, and then the base class's onClick, before this screen's own
        // handling.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.car_info_rl:
                // 进入车型
                CMYCarArchives mCarArchives = CMYApplication.getInstance().getCarManager().getCarArchives();
                Intent intentDetail = new Intent(this, CMYCarDetailActivity.class);
                // Opens the detail screen with the archive's RepoID under "key_intent_data",
                // whereas the type step uses "key_intent_id".
                intentDetail.putExtra("key_intent_data", mCarArchives.RepoID);
                startNewActivity(intentDetail);
                break;
            case R.id.car_serviceevalution_rl:
                // The evaluation and consumption rows only show the cmy_str_developing toast.
                showToast(R.string.cmy_str_developing);
                break;
            case R.id.car_consume_rl:
                showToast(R.string.cmy_str_developing);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        sendRequest();
    }

    private void sendRequest() {
        // The tag 20 given here is the one that handleMessageDelegate matches; no parameters are
        // sent.
        mController.dispatchRequest(
                "v4/car/index",
                null, 20);
    }

    @Override
    public boolean handleMessageDelegate(int tag, Object obj) {
        boolean handled = true;
        switch (tag) {
            case 20:
                // A null reply skips the advice text but still refreshes the car card.
                if (obj != null) {
                    JsonObjectWrapper json = (JsonObjectWrapper) obj;
                    String advise = json.optString("advice");
                    mAdviceTv.setText(advise);
                }
                refreshCarView();
                break;
            case 20005:
                // This branch only hides the advice view and does not refresh the car card.
                mAdviceTv.setVisibility(View.GONE);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}

/*
 * Edits the current car's purchase date, current mileage, last maintenance date and last
 * maintenance mileage, then starts a maintenance query. Each field is edited in a separate
 * activity opened for a result. onActivityResult checks the returned value where needed, writes it
 * into mCurrentCar and updates its label. Submitting checks the four values again, packs them into
 * a CMYMaintainRequest, places it in the application's transfer cache and opens the result screen.
 * Picking another car from the car list replaces mCurrentCar, binds that car and redraws the
 * labels, and onRefresh reloads everything from the car manager.
 */
package com.evravex.manager.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.MaintainManagerController;
import com.evravex.manager.request.manager.CMYMaintainRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYMaintainManagerActivity extends BaseActivity<MaintainManagerController> {

    private TextView mCarDateTv;
    private TextView mCarLastDateTv;
    private TextView mCarLastMileageTv;
    private TextView mCarMileage;
    /**
     * The car whose values are shown and edited. Edits from child activities are written straight
     * into this object, and onRefresh or a car switch replaces it.
     */
    private CMYCarArchives mCurrentCar;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // This page name goes with the "maintain-submit" event that addOranizeEvent records on
        // submit.
        setOranizePage("maintain-manager-page");
        mController = new MaintainManagerController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_maintain_manager, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setViewByIsExistDefaultCar();
        mCurrentCar = CMYApplication.getInstance().getCarManager().getCurrentCar();
        mCarDateTv = (TextView) getElemetView(R.id.car_date);
        if (!isNullString(mCurrentCar.CarBuyTime)) {
            mCarDateTv.setText(DateUtils.toChineseDate(mCurrentCar.CarBuyTime));
        }
        mCarMileage = (TextView) getElemetView(R.id.car_mileage);
        if (!isNullString(mCurrentCar.CarMileage)) {
            mCarMileage.setText(StringFormatUtils.formatTenThousand(mCurrentCar.CarMileage));
        }
        mCarLastDateTv = (TextView) getElemetView(R.id.car_lastdate);
        if (!isNullString(mCurrentCar.LastMaintainTime)) {
            mCarLastDateTv.setText(DateUtils.toChineseDate(mCurrentCar.LastMaintainTime));
        }
        mCarLastMileageTv = (TextView) getElemetView(R.id.car_lastmileage);
        if (!isNullString(mCurrentCar.LastMaintainMileage)) {
            mCarLastMileageTv.setText(StringFormatUtils.formatTenThousand(mCurrentCar.LastMaintainMileage));
        }
        getElemetView(R.id.car_mileage_layout).setOnClickListener(this);
        getElemetView(R.id.car_date_layout).setOnClickListener(this);
        getElemetView(R.id.car_lastmileage_layout).setOnClickListener(this);
        getElemetView(R.id.car_lastdate_layout).setOnClickListener(this);
        getElemetView(R.id.submit).setOnClickListener(this);
        getElemetView(R.id.car_layout).setOnClickListener(this);
        CMYApplication.getInstance().getCarManager().refreshCarStatus(mContext, mController.getRefreshView());
        ImageView switchCarImageView = (ImageView) getElemetView(R.id.car_go);
        switchCarImageView.setImageResource(R.drawable.img_go_normal);
        // onRefresh needs the four labels assigned above, so it must stay after the lookups.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        CMYApplication.getInstance().getCarManager().refreshCarStatus(mContext, mController.getRefreshView());
        // The labels are cleared first, so a field that is empty on the reloaded car shows blank
        // instead of an earlier value.
        mCarDateTv.setText("");
        mCarMileage.setText("");
        mCarLastDateTv.setText("");
        mCarLastMileageTv.setText("");
        // mCurrentCar is replaced by what the car manager returns now, so the edit and submit
        // paths work on the reloaded car.
        CMYCarArchives car = CMYApplication.getInstance().getCarManager().getCurrentCar();
        mCurrentCar = car;
        if (!isNullString(car.CarBuyTime)) {
            mCarDateTv.setText(DateUtils.toChineseDate(car.CarBuyTime));
        }
        if (!isNullString(car.CarMileage)) {
            mCarMileage.setText(StringFormatUtils.formatTenThousand(car.CarMileage));
        }
        if (!isNullString(car.LastMaintainTime)) {
            mCarLastDateTv.setText(DateUtils.toChineseDate(car.LastMaintainTime));
        }
        if (!isNullString(car.LastMaintainMileage)) {
            mCarLastMileageTv.setText(StringFormatUtils.formatTenThousand(car.LastMaintainMileage));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_home_left:
            case R.id.actionbar_view_left:
                // Both action-bar back items leave the screen.
                launchBack();
                break;
            case R.id.car_lastmileage_layout:// 上次保养公里数
                // Request codes pair each field with its case in onActivityResult: 130 and 131
                // here, 121 and 106 for current mileage and purchase date below, and 126 for the
                // car list.
                getMile(mCurrentCar.LastMaintainMileage, 130, "key_intent_lastkm");
                break;
            case R.id.car_lastdate_layout:// 上次保养日期
                getDate(mCurrentCar.LastMaintainTime, 131);
                break;
            case R.id.submit:// 立即查询
                PageAnalytics.recordContextEvent(mContext, "click_main_manager_maintain_submit");
                // An empty mileage counts as 0 for this comparison. The last-maintenance mileage
                // may equal but not exceed the current mileage. Non-integer text, for example
                // "12.5", is rejected with the mileage error.
                int currentKm;
                int buyKm;
                try {
                    // currentKm holds the last maintenance mileage and buyKm the current mileage.
                    // Example: last "30000" against current "25000" gives 30000 > 25000 and the
                    // mileage error. Two empty mileages both pass here, and the emptiness checks
                    // below then name the missing field.
                    currentKm = isNullString(mCurrentCar.LastMaintainMileage) ? 0 : Integer.valueOf(mCurrentCar.LastMaintainMileage).intValue();
                    buyKm = isNullString(mCurrentCar.CarMileage) ? 0 : (Integer.valueOf(mCurrentCar.CarMileage).intValue());
                } catch (NumberFormatException e) {
                    showToast(R.string.dtd_str_maintain_input_mile_error);
                    return;
                }
                if (currentKm > buyKm) {
                    showToast(R.string.dtd_str_maintain_input_mile_error);
                    return;
                }
                // Only a result of -1 from comparing the last maintenance date with the purchase
                // date blocks submission; any other result passes.
                int lastDateTime = DateUtils.compareDates(mCurrentCar.LastMaintainTime, mCurrentCar.CarBuyTime);
                if (lastDateTime == -1) {
                    showToast(R.string.dtd_str_maintain_input_date_error);
                    return;
                }
                // These emptiness checks run after the comparisons, so with conflicting values the
                // comparison error shows first. They go in the order current mileage, purchase
                // date, last mileage, last date, and stop at the first empty one.
                if (isNullString(mCurrentCar.CarMileage)) {
                    showToast(R.string.cmy_str_current_mile_null);
                    return;
                }
                if (isNullString(mCurrentCar.CarBuyTime)) {
                    showToast(R.string.cmy_str_car_buy_date_null);
                    return;
                }
                if (isNullString(mCurrentCar.LastMaintainMileage)) {
                    showToast(R.string.cmy_str_last_maintain_mile_null);
                    return;
                }
                if (isNullString(mCurrentCar.LastMaintainTime)) {
                    showToast(R.string.cmy_str_last_maintain_date_null);
                    return;
                }
                CMYMaintainRequest request = new CMYMaintainRequest();
                // Dates go into the request as seconds from DateUtils.dateToSeconds, and mileages
                // go in as the stored strings.
                request.Buytime = DateUtils.dateToSeconds(mCurrentCar.CarBuyTime);
                request.CurrentMileage = mCurrentCar.CarMileage;
                request.LastMaintainMiles = mCurrentCar.LastMaintainMileage;
                request.LastMaintainTime = DateUtils.dateToSeconds(mCurrentCar.LastMaintainTime);
                request.CarRepoId = mCurrentCar.RepoID;
                // The request is handed on through the transfer cache under this key rather than
                // as an Intent extra.
                CMYApplication.getInstance().getTransferCache().putTransferData("key_transfer_maintain_request", request);
                startNewActivity(CMYMaintainResultActivity.class);
                addOranizeEvent("maintain-submit");
                break;
            case R.id.car_layout:
                Intent intent = new Intent();
                intent.setClass(mContext, CMYMyCarListActivity.class);
                // The current RepoID is passed to the car list, and the chosen car comes back
                // under "car_list_data" in case 126.
                intent.putExtra("repoId", mCurrentCar.RepoID);
                startNewActivityForResult(intent, 126, true);
                break;
            case R.id.car_mileage_layout:// 当前公里数
                this.getMile(mCurrentCar.CarMileage, 121, "key_intent_km");
                break;
            case R.id.car_date_layout:// 购车日期
                getDate(mCurrentCar.CarBuyTime, 106);
                break;
        }
    }

    /**
     * The old date is sent only when present, under the same "key_intent_date" key that cases 106
     * and 131 read back.
     */
    private void getDate(String oldDate, int requestCode) {
        Intent intent = new Intent();
        if (!isNullString(oldDate)) {
            intent.putExtra("key_intent_date", oldDate);
        }
        intent.setClass(mContext, SelectNormalDateActivity.class);
        startNewActivityForResult(intent, requestCode, true);
    }

    private void getMile(String oldMile, int requestCode, String intentKey) {
        Intent intent = new Intent();
        // The extra is always set, as an empty string when no mileage is stored. The caller's key
        // is the one read back in onActivityResult: "key_intent_km" for 121 and
        // "key_intent_lastkm" for 130.
        intent.putExtra(intentKey, isNullString(oldMile) ? "" : oldMile);
        intent.setClass(mContext, CMYEditActivity.class);
        startNewActivityForResult(intent, requestCode, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes not listed, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 121:// 当前公里数
                    if (data.hasExtra("key_intent_km")) {
                        String mile = data.getStringExtra("key_intent_km");
                        // The new current mileage is stored without comparing it to the last
                        // maintenance mileage; that comparison happens only on submit.
                        mCurrentCar.CarMileage = mile;
                        mCarMileage.setText(StringFormatUtils.formatTenThousand(mile));
                    }
                    break;
                case 126:
                    if (data.hasExtra("car_list_data")) {
                        CMYCarArchives mData = (CMYCarArchives) data.getSerializableExtra("car_list_data");
                        // The chosen car becomes mCurrentCar and is bound through the car manager.
                        // The labels are then cleared and refilled from it, the same way onRefresh
                        // does.
                        mCurrentCar = mData;
                        CMYApplication.getInstance().getCarManager().bindCar(mContext, mController.getRefreshView(), CMYMaintainManagerActivity.this, mData);
                        mCarDateTv.setText("");
                        mCarMileage.setText("");
                        mCarLastDateTv.setText("");
                        mCarLastMileageTv.setText("");
                        if (!isNullString(mData.CarBuyTime)) {
                            mCarDateTv.setText(DateUtils.toChineseDate(mData.CarBuyTime));
                        }
                        if (!isNullString(mData.CarMileage)) {
                            mCarMileage.setText(StringFormatUtils.formatTenThousand(mData.CarMileage));
                        }
                        if (!isNullString(mData.LastMaintainTime)) {
                            mCarLastDateTv.setText(DateUtils.toChineseDate(mData.LastMaintainTime));
                        }
                        if (!isNullString(mData.LastMaintainMileage)) {
                            mCarLastMileageTv.setText(StringFormatUtils.formatTenThousand(mData.LastMaintainMileage));
                        }
                    }
                    break;
                case 106:// 购车时间
                    if (data.hasExtra("key_intent_date")) {
                        String date = data.getStringExtra("key_intent_date");
                        // The purchase date is stored without comparing it to the last maintenance
                        // date; submit checks that pair.
                        mCurrentCar.CarBuyTime = date;
                        mCarDateTv.setText(DateUtils.toChineseDate(date));
                    }
                    break;
                case 130:// 上次保养公里数
                    if (data.hasExtra("key_intent_lastkm")) {
                        String mile = data.getStringExtra("key_intent_lastkm");
                        // An empty value is rejected here, unlike on submit, where an empty
                        // mileage counts as 0.
                        if (isNullString(mile)) {
                            showToast(R.string.dtd_str_maintain_input_mile_error);
                            return;
                        }
                        int currentKm;
                        int buyKm;
                        try {
                            currentKm = Integer.valueOf(mile).intValue();
                            // The new value is checked against the current mileage, and an empty
                            // current mileage counts as 0. Example: with no current mileage, "500"
                            // gives 500 > 0 and is rejected; with current "20000", "20000" is
                            // accepted. On any rejection, mCurrentCar and the label keep the old
                            // value.
                            buyKm = isNullString(mCurrentCar.CarMileage) ? 0 : Integer.valueOf(mCurrentCar.CarMileage).intValue();
                        } catch (NumberFormatException e) {
                            showToast(R.string.dtd_str_maintain_input_mile_error);
                            return;
                        }
                        if (currentKm > buyKm) {
                            showToast(R.string.dtd_str_maintain_input_mile_error);
                            return;
                        }
                        mCurrentCar.LastMaintainMileage = mile;
                        mCarLastMileageTv.setText(StringFormatUtils.formatTenThousand(mile));
                    }
                    break;
                case 131:// 上次保养时间
                    if (data.hasExtra("key_intent_date")) {
                        String date = data.getStringExtra("key_intent_date");
                        // The new date is compared with the stored purchase date; only a result of
                        // -1 rejects it and keeps the old value.
                        int lastDateTime = DateUtils.compareDates(date, mCurrentCar.CarBuyTime);
                        if (lastDateTime == -1) {
                            showToast(R.string.dtd_str_maintain_input_date_error);
                            return;
                        }
                        mCurrentCar.LastMaintainTime = date;
                        mCarLastDateTv.setText(DateUtils.toChineseDate(date));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleMessageDelegate(int requestCode, Object result) {
        // This screen handles no controller replies, so every request code is reported as not
        // handled.
        return false;
    }
}

/*
 * Lets the user complete a reception case's service details (a service time plus pickup and return
 * addresses) and submits them to the server. afterOnCreate reads the CMYReceptionInfo passed under
 * "key_intent_data", shows the client's phone and name, and renders a car summary. Taps open a
 * date picker or the address manager for a result. onActivityResult stores the picked values in
 * mTime, mGetAddress and mReturnAddress. The bottom button validates those fields and dispatches
 * the fill-up request with message id 218; when handleMessageDelegate receives 218, the screen
 * finishes with RESULT_OK.
 */
package com.evravex.manager.activity.reception;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.activity.SelectBookDateActivity;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYAddressManagerActivity;
import com.evravex.manager.activity.CMYLocationActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.CompleteServiceController;
import com.evravex.manager.request.reception.CMYFillUpServiceRequest;
import com.evravex.manager.response.CMYAddressBean;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

public class CMYCompleteServiceActivity extends CMYLocationActivity<CompleteServiceController> {

    private TextView mTimeTv;
    private TextView mGetCarTv;
    private TextView mReturnCarTv;
    private Button mBottomBtn;

    private CMYReceptionInfo mInfo;
    /**
     * Service time in the string form produced by DateUtils.formatTimestampMinute; reset to an
     * empty string when a past time is rejected.
     */
    private String mTime;


    /**
     * Pickup and return addresses stay null until the address manager returns a result for request
     * codes 118 and 119. Submit refuses to proceed while either is null or has no detail text.
     */
    private CMYAddressBean mGetAddress;
    private CMYAddressBean mReturnAddress;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new CompleteServiceController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_reception_completeservice, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        getElemetView(R.id.complete_service_time_lay).setOnClickListener(this);

        TextView phoneTv = (TextView) mController.findView(R.id.complete_service_phone_tv);
        TextView nameTv = (TextView) mController.findView(R.id.complete_service_name_tv);
        mTimeTv = (TextView) mController.findView(R.id.complete_service_time);
        mGetCarTv = (TextView) mController.findView(R.id.complete_service_getcar);
        mReturnCarTv = (TextView) mController.findView(R.id.complete_service_returncar);
        mBottomBtn = (Button) mController.findView(R.id.bottom_btn);

        mGetCarTv.setOnClickListener(this);
        mReturnCarTv.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);

        mBottomBtn.setText(R.string.cmy_str_arrange_immediately_submit);
        mBottomBtn.setBackgroundResource(R.color.cmy_reception_orange);


        // The caller must pass a CMYReceptionInfo under this key. It supplies the case id, client
        // name and mobile, and the car fields used here and in the submit request.
        mInfo = (CMYReceptionInfo) getIntent().getSerializableExtra("key_intent_data");
        phoneTv.setText(mInfo.ClientMobile);
        nameTv.setText(mInfo.ClientName);

        PullToRefreshScrollView scrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        // The scroll container only scrolls; pulling it does not trigger a refresh.
        scrollView.setPullRefreshEnabled(false);

        refreshCarView();
    }


    @Override
    public boolean handleMessageDelegate(int id, Object data) {
        // Only message id 218, the id passed with the fill-up request, is consumed; other ids
        // return false.
        boolean result = false;
        switch (id) {
            case 218:
                result = true;
                // RESULT_OK tells the starting activity the service info was submitted before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        return result;
    }

    private void refreshCarView() {
        // Builds a car archive from the reception's flat car fields so the shared car manager can
        // render its standard car card into the controller's content view.
        CMYCarArchives carArchives = new CMYCarArchives();
        carArchives.CarAge = mInfo.CarAge;
        carArchives.CarInfo.CarBrandLogo = mInfo.CarBrandLogo;

        // Brand and model are joined with a tab into the brand name and the other name fields are
        // blanked, so brand "A" and model "B" display as "A\tB" in the brand slot.
        carArchives.CarInfo.CarBrandName = mInfo.CarBrandName+ "\t" + mInfo.CarModelName;
        carArchives.CarInfo.CarModelName = "";
        carArchives.CarInfo.CarSeriesName = "";
        carArchives.CarInfo.CarYearName = "";

        carArchives.DefaultCar = "1";
        CMYApplication.getInstance().getCarManager().showCarInfo(mContext, mController.createContentView(), null, carArchives);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.complete_service_time_lay:
                Intent intent = new Intent();
                // The picker is seeded with DateUtils.getToday(), and its result comes back under
                // request code 106.
                intent.putExtra("key_intent_date", DateUtils.getToday());
                intent.setClass(mContext, SelectBookDateActivity.class);
                startNewActivityForResult(intent, 106, false);
                break;
            case R.id.complete_service_getcar:
                // 118 selects the pickup address and 119 the return address; onActivityResult uses
                // the same codes to decide which field to fill.
                selectAddress(118);
                break;
            case R.id.complete_service_returncar:
                selectAddress(119);
                break;
            case R.id.bottom_btn:
                // Checks run in order and stop at the first failure, each with its own toast:
                // time, pickup address, return address, then the current location. The location is
                // rejected when both inherited coordinates are the string "0".
                if (isNullString(mTime)) {
                    showToast(R.string.cmy_reception_choosetime);
                } else if (mGetAddress == null || isNullString(mGetAddress.AddrDetail)) {
                    showToast(R.string.cmy_str_bespeakinfo_edit_titleaddres);
                } else if (mReturnAddress == null || isNullString(mReturnAddress.AddrDetail)) {
                    showToast(R.string.cmy_str_bespeakinfo_edit_return_car_add);
                } else if (mLocationX.equals("0") && mLocationY.equals("0")) {
                    showToast(R.string.cmy_str_bespeakinfo_modify_locate);
                } else {
                    // Only the pickup address contributes coordinates; the return address is sent
                    // as detail text alone, and the formatted time is turned back into seconds by
                    // DateUtils.dateToSeconds.
                    CMYFillUpServiceRequest request = new CMYFillUpServiceRequest(mInfo.CaseID, "", "", mGetAddress.AddrDetail,
                            mGetAddress.Locationx, mGetAddress.Locationy, DateUtils.dateToSeconds(mTime), mInfo.ClientMobile, mInfo.ClientName, mReturnAddress.AddrDetail);
                    mController.dispatchRequest("v4/case/fill-up-service-info", request, 218);
                }
                break;
            default:
                break;
        }
    }

    private void selectAddress(int type){
        Intent intent = new Intent();
        // The caller's type doubles as the request code, so one helper serves both address fields.
        intent.putExtra("key_intent_data", "key_intent_address_get");
        intent.setClass(mContext, CMYAddressManagerActivity.class);
        startNewActivityForResult(intent, type, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 106:
                // The picker's string is converted to seconds and then re-formatted with
                // formatTimestampMinute. That formatted string is what the label shows and what
                // submit converts back.
                mTime = data.getStringExtra("key_intent_date");
                mTime = DateUtils.minuteDateToSeconds(mTime);
                mTime = DateUtils.formatTimestampMinute(mTime);
                // The string comparison against DateUtils.getNowMinute() is negative for a time
                // earlier than now. In that case mTime is cleared and the label reverts to its
                // prompt, so submit will ask for a time again.
                if (mTime.compareTo(DateUtils.getNowMinute()) < 0) {
                    showToast(R.string.cmy_reception_selecttimenotbeforenow);
                    mTime = "";
                    mTimeTv.setText(R.string.cmy_str_bespeakinfo_servicetime_please);
                } else {
                    mTimeTv.setText(mTime);
                }
                break;
            case 118:
                // Each result replaces the whole address bean: the "key_intent_addresslait" extra
                // goes to Locationx and "key_intent_addresslonggit" to Locationy.
                mGetAddress = new CMYAddressBean();
                mGetAddress.AddrDetail = data.getStringExtra("key_intent_addressname");
                mGetAddress.Locationx = data.getStringExtra("key_intent_addresslait");
                mGetAddress.Locationy = data.getStringExtra("key_intent_addresslonggit");
                mGetCarTv.setText(mGetAddress.AddrDetail);
                break;
            case 119:
                mReturnAddress = new CMYAddressBean();
                mReturnAddress.AddrDetail = data.getStringExtra("key_intent_addressname");
                mReturnAddress.Locationx = data.getStringExtra("key_intent_addresslait");
                mReturnAddress.Locationy = data.getStringExtra("key_intent_addresslonggit");
                mReturnCarTv.setText(mReturnAddress.AddrDetail);
                break;
            default:
                break;
        }
    }
}

/*
 * Collects the current mileage and purchase date for the current car, then opens the consumption
 * or the service evaluation screen with them. The intent's type (default 1) picks both the texts
 * and the target: 2 switches title and button to the service variant. On the button, 1 opens the
 * consumption screen and any other value the service screen. The two text views start from the
 * car's stored values and are rewritten by onActivityResult after the mileage editor or date
 * picker returns. They are the only input the bottom button reads and validates.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.ServiceEvaluateButtonController;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

public class CMYConsumSerivceEvaluateActivity extends BaseActivity<ServiceEvaluateButtonController> {

    private TextView mCurrentMileTv;

    private TextView mBuyTimeTv;

    /**
     * 1 selects the consumption flow; the intent may replace it.
     */
    private int      mEvaluateType = 1;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ServiceEvaluateButtonController(getLayoutInflater(), this, container);
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("key_intent_data")) {
            mEvaluateType = intent.getIntExtra("key_intent_data", 1);
        } else {
            showEmptyIntentError();
        }
        int title = R.string.cmy_str_consumevalution;
        int buttonName = R.string.cmy_str_consumevalution_btn;
        if (mEvaluateType == 2) {
            title = R.string.cmy_str_serviceevalution;
            buttonName = R.string.cmy_str_serviceevalution_btn;
        }
        Button btn = (Button) getElemetView(R.id.bottom_btn);
        btn.setOnClickListener(this);
        btn.setText(buttonName);
        initActionBar(title, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mCurrentMileTv = (TextView) getElemetView(R.id.consum_service_currentmile_tv);
        mBuyTimeTv = (TextView) getElemetView(R.id.consum_service_buytime_tv);
        getElemetView(R.id.cs_current_rl).setOnClickListener(this);
        getElemetView(R.id.cs_buytime_rl).setOnClickListener(this);
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager().getCurrentCar();
        // Prefills from the car's stored values only when isNullString rejects neither; otherwise
        // the text stays as laid out.
        if (!isNullString(archives.CarBuyTime)) {
            mBuyTimeTv.setText(archives.CarBuyTime);
        }
        if (!isNullString(archives.CarMileage)) {
            mCurrentMileTv.setText(archives.CarMileage);
        }
        // 不允许下拉
        ((PullToRefreshScrollView) getElemetView(R.id.ptr_sv)).setPullRefreshEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CMYApplication.getInstance().getCarManager()
            .bindCarView(mContext, mController.createContentView(), null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_btn: {
                String mileage = mCurrentMileTv.getText().toString();
                String buyTme = mBuyTimeTv.getText().toString();
                // Checks run in order: empty mileage, non-numeric mileage, mileage outside 0 to
                // 600000, missing date. For example, "abc" stops at the second check and "700000"
                // at the third.
                if (isNullString(mileage)) {
                    this.showToast(R.string.cmy_str_car_hind_km);
                    return;
                }
                if (!getTrueOrFalse(mileage) && !TextUtils.isEmpty(mileage)) {
                    this.showToast(R.string.cmy_str_mile_number);
                    return;
                }
                if (!TextUtils.isEmpty(mileage)) {
                    if (Double.parseDouble(mileage) < 0
                        || Double.parseDouble(mileage) > 600000) {
                        this.showToast(R.string.dtd_str_notnull_kmerror);
                        return;
                    }
                }
                if (isNullString(buyTme)) {
                    this.showToast(R.string.dtd_str_check_date);
                    return;
                }
                Intent intent = new Intent();
                // Mileage is truncated toward zero, e.g. "12345.9" becomes 12345, and the date is
                // converted by DateUtils.toServerDate before sending.
                intent.putExtra("key_intent_km", (int) Double.parseDouble(mileage));
                intent.putExtra("key_intent_time", DateUtils.toServerDate(buyTme));
                // Type 1 opens the consumption screen; every other value opens the service screen.
                if (mEvaluateType == 1) {
                    intent.setClass(this, CMYConsumEvaluateActivity.class);
                } else {
                    intent.setClass(this, CMYCarEvaluateActivity.class);
                }
                startNewActivity(intent);
                break;
            }
            case R.id.cs_current_rl:
                String num = mCurrentMileTv.getText().toString();
                // The current text is handed to the editor, and request code 121 routes its result
                // back into the mileage view.
                getMile(num, 121, "key_intent_km");
                break;
            case R.id.cs_buytime_rl: {
                String buyTime = mBuyTimeTv.getText().toString();
                String dateYear;
                int dateInt;
                // With no date chosen, the picker starts at January 1 of the car's model year, or
                // of the current year if that is empty. The year extra is one less, so year Y
                // gives Y + "-01-01" and Y − 1; CarYearName must parse as an integer.
                if (isNullString(buyTime)) {
                    String currentDate = CMYApplication.getInstance().getCarManager().getCurrentCar().CarInfo.CarYearName;
                    if (isNullString(currentDate)) {
                        currentDate = DateUtils.getCurrentDate().substring(0, 4);
                    }
                    dateInt = Integer.parseInt(currentDate) - 1;
                    dateYear = currentDate + "-01-01";
                } else {
                    // An existing date is converted to the picker format, and its first four
                    // characters are taken as the year.
                    dateYear = DateUtils.toPickerDate(buyTime);
                    dateInt = Integer.parseInt(dateYear.substring(0, 4));
                }
                Intent intent = new Intent();
                intent.putExtra("key_intent_date", dateYear);
                intent.putExtra("key_intent_year", String.valueOf(dateInt));
                intent.setClass(mContext, SelectNormalDateActivity.class);
                // Request code 106 matches the branch in onActivityResult that writes the chosen
                // date back.
                startNewActivityForResult(intent, 106, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * True whenever Double.parseDouble accepts the string; the parsed value itself is discarded.
     */
    private boolean getTrueOrFalse(String mileage) {
        try {
            double carKm = Double.parseDouble(mileage);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; 106 fills the date view and 121 the mileage view, each from
        // the same key it was launched with.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 106:
                        String buyTime = data.getStringExtra("key_intent_date");
                        mBuyTimeTv.setText(buyTime);
                        break;
                    case 121:
                        String mileage = data.getStringExtra("key_intent_km");
                        mCurrentMileTv.setText(mileage);
                        break;
                }
                break;
        }
    }

    /**
     * 设置车辆里程数
     */
    private void getMile(String num, int actionType, String key) {
        // The key is used both to send the current value and, for request code 121, to read the
        // edited value back.
        Intent intent = new Intent();
        intent.putExtra(key, num);
        intent.setClass(mContext, CMYEditActivity.class);
        startNewActivityForResult(intent, actionType, true);
    }

    @Override
    public boolean handleMessageDelegate(int i, Object obj) {
        // No server replies are handled here, so every tag returns false.
        return false;
    }
}

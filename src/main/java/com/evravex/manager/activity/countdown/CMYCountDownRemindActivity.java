/*
 * Lets the user view and edit one of four vehicle reminders: maintenance, car insurance, vehicle
 * licence annual inspection and driving licence annual inspection, chosen by the countDownKey
 * extra. beforeOnCreate maps that key to an action-bar title, and that title string then serves as
 * the mode selector throughout. setCountDownMsg shows the matching rows and sends the matching
 * fetch request, handleMessageDelegate fills the form from the reply, and onClick validates the
 * form and sends the matching save request. Fetch and save replies arrive on paired codes
 * (260/261, 262/263, 264/265, 266/267), and a save reply leaves the screen through
 * startCountDownActivity. Dates come back from SelectNormalDateActivity through onActivityResult,
 * and the days-ahead value comes from a wheel dialog fed by timeArray.
 */
package com.evravex.manager.activity.countdown;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.common.dialog.CMYWheelDialog;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.countdown.CountDownRemindController;
import com.evravex.manager.request.countdown.CMYGetMaintenanceRequest;
import com.evravex.manager.request.countdown.CMYSetCarannualRequest;
import com.evravex.manager.request.countdown.CMYSetMaintenanceRequest;
import com.evravex.manager.request.countdown.CMYSetcarinsuranceRequest;
import com.evravex.manager.request.countdown.CMYSetlicenceannualRequest;
import com.evravex.manager.response.countdown.CMYGetCarannualBean;
import com.evravex.manager.response.countdown.CMYGetInsuranceBean;
import com.evravex.manager.response.countdown.CMYGetLicenceannualBean;
import com.evravex.manager.response.countdown.CMYGetMaintenanceBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Screen for one reminder form. It is its own click listener and, as DialogItemSelectListener,
 * receives the wheel dialog's choice through onDialogItemSelected.
 */
public class CMYCountDownRemindActivity extends
        BaseActivity<CountDownRemindController> implements
        CMYBaseDialog.DialogItemSelectListener {
    /**
     * Wheel dialog over timeArray; a new instance is built on every tap of the days-ahead row.
     */
    private CMYWheelDialog mTimeDialog;

    /**
     * Localized title picked from countDownKey. setCountDownMsg, onClick and getDate each compare
     * a title resource with this value, so an unrecognised key leaves it null and no mode's rows,
     * fetch or save ever run.
     */
    private String mActionBarTitle;

    private RelativeLayout selectTime;

    private TextView carType;
    private ImageView carLogo;
    private TextView carName;
    private TextView clickSelectTime;
    private EditText inputMileage;
    /**
     * Bound only in the maintenance branch of setCountDownMsg, and read only by maintenance-mode
     * code.
     */
    private EditText inputBeforeMileage;
    private Button mSubmit;
    private TextView mBeforeDay;
    private RelativeLayout mRelayoutTips;
    private RelativeLayout mBeforeMileage;
    private TextView mCurrentMileage;
    private TextView mBeforeTime;
    private TextView mBeforeMileageTv;
    /**
     * Repository id passed to every fetch request and to three of the four save requests; initView
     * assigns it and nothing else in this class changes it.
     */
    private String repoId;
    /**
     * Day-offset labels of the form 提前N天 built by setCarMsg from the server's list. It stays null
     * until a reply with a non-empty list arrives, and the days-ahead dialog is shown only when it
     * is non-null.
     */
    private String[] timeArray;
    /**
     * From countDownKeyday: 0 and 2 each select a submit-button label per mode in setCountDownMsg;
     * any other value leaves the label the layout gives it.
     */
    private int intDue;
    /**
     * From iscountDownKeyday; decides in startCountDownActivity whether a successful save returns
     * a result to the caller or opens CMYCountDownActivity.
     */
    private boolean mIsCountDown;
    private TextView mTvTipDay;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // Every fetch and save request goes through mController, so it must exist before initView
        // calls setCountDownMsg.
        mController = new CountDownRemindController(getLayoutInflater(), this,
                container);
        // Four keys are recognised (8196 to 8199), one per reminder mode; the default 0 and any
        // other value match no case and leave the title null.
        int countDownKey = getIntent().getIntExtra("countDownKey", 0);
        mIsCountDown = getIntent().getBooleanExtra("iscountDownKeyday", false);
        intDue = getIntent().getIntExtra("countDownKeyday", 0);
        switch (countDownKey) {
            case 8196:
                mActionBarTitle = getResources().getString(
                        R.string.cmy_count_down_str_car_set_maintenance_remind);
                break;
            case 8197:
                mActionBarTitle = getResources().getString(
                        R.string.cmy_count_down_str_car_set_insurance_remind);
                break;
            case 8198:
                mActionBarTitle = getResources().getString(
                        R.string.cmy_count_down_str_car_set_car_remind);
                break;
            case 8199:
                mActionBarTitle = getResources().getString(
                        R.string.cmy_count_down_str_car_set_driving_remind);
                break;

        }
        initActionBar(mActionBarTitle, this);
        setViewByIsExistDefaultCar();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initView binds the widgets, then calls setCountDownMsg, which sends the first fetch
        // request.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the default-car layout whenever isDefaultCar() reports false on resume.
        if (!isDefaultCar()) {
            setViewByIsExistDefaultCar();
        }
        // The same title-based page name is built in onPause, so the start and end events pair up.
        String title = mActionBarTitle + "页面";
        com.umeng.analytics.MobclickAgent.onPageStart("pv_" + title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String title = mActionBarTitle + "页面";
        com.umeng.analytics.MobclickAgent.onPageEnd("pv_" + title);
    }

    @Override
    protected void onDestroy() {
        String title = mActionBarTitle + "页面";
        // Records the page view before super.onDestroy runs.
        PageAnalytics.recordPageView(mContext, title);
        super.onDestroy();
    }

    /**
     * Validates the current-mileage field after each edit and toasts when it is not an integer
     * from 0 to 600000; it is attached only in maintenance mode.
     */
    private final TextWatcher mMileageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int count) {
            // nothing to do here
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // nothing to do here
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean isError = false;
            Integer mileage = 0;

            // Empty text, non-digits and values beyond int range all throw here, for example "abc"
            // or "99999999999", and each is counted as an error.
            try {
                mileage = Integer.parseInt(editable.toString());
            } catch (Exception e) {
                e.printStackTrace();
                isError = true;
            }

            // 600000 passes and 600001 fails. After a parse failure mileage stays 0, so only the
            // flag reports the error.
            if (mileage < 0 || mileage > 600000) {
                isError = true;
            }

            // A cleared field also fails to parse, so this emptiness check stops a blank field
            // from raising a toast.
            if (isError && !isNullString(inputMileage.getText().toString())) {
                showToast(R.string.cmy_str_write_legal_mileage);
            }
        }
    };

    /**
     * Same rule as mMileageWatcher, applied to the last-maintenance-mileage field.
     */
    private final TextWatcher mBeforeMileageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int count) {
            // nothing to do here
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // nothing to do here
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean isError = false;
            Integer beforeMileage = 0;

            try {
                beforeMileage = Integer.parseInt(editable.toString());
            } catch (Exception e) {
                e.printStackTrace();
                isError = true;
            }

            if (beforeMileage < 0 || beforeMileage > 600000) {
                isError = true;
            }

            // Checks inputBeforeMileage itself, so an empty field is silent here too.
            if (isError && !isNullString(inputBeforeMileage.getText().toString())) {
                showToast(R.string.cmy_str_write_legal_mileage);
            }
        }
    };
    private final TextWatcher mInputNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 仅允许输入中文，中文按两个字节计算长度
            Editable editable = inputMileage.getText();
            String str = editable.toString().trim();
            if (str.length() > 0 && !str.matches("[\u4e00-\u9fa5]+")) {
                showToast("请输入中文");
            } else {
                int selEndIndex = Selection.getSelectionEnd(editable);
                // 输入的字符总字节数
                int zftLength;
                {
                    zftLength = 0;
                }
                for (int i = 0; i < str.length(); i++) {
                    char thisChar = str.charAt(i);
                    if (thisChar >= ' ' && thisChar <= 'z') {
                        zftLength += 1;
                    } else {
                        zftLength += 2;
                    }
                    if (zftLength > 15) {
                        String newStr = str.substring(0, i);
                        inputMileage.setText(newStr);
                        Editable newEditable = inputMileage.getText();
                        int newLen = newEditable.length();
                        if (selEndIndex > newLen) selEndIndex = newEditable.length();
                        Selection.setSelection(newEditable, selEndIndex);
                        showToast("姓名长度为：2-7个中文之间");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A refresh re-runs setCountDownMsg, which reapplies the current mode's layout and resends its
     * fetch request.
     */
    @Override
    public void onRefresh() {
        setCountDownMsg();
    }

    /**
     * 绑定XML控件,设置监听
     */
    private void initView() {
        // Every fetch request and three of the four save requests are built from this value.
        repoId = "";
        carType = (TextView) getElemetView(R.id.tv_count_down_car_type);
        carLogo = (ImageView) getElemetView(R.id.cir_count_down_car_logo);
        carName = (TextView) getElemetView(R.id.tv_count_down_car_name_or_tips);
        clickSelectTime = (TextView) getElemetView(R.id.car_detail_lastmaintaintime_tv);

        mSubmit = (Button) getElemetView(R.id.btn_submit);
        // Submit, the days-ahead row and the date row all route to onClick, which switches on the
        // view id.
        mSubmit.setOnClickListener(this);
        getElemetView(R.id.relayout_count_down_tips).setOnClickListener(this);
        mBeforeDay = (TextView) getElemetView(R.id.car_days_tips);
        selectTime = (RelativeLayout) getElemetView(R.id.relayout_count_down_maintain_time);
        selectTime.setOnClickListener(this);

        mRelayoutTips = (RelativeLayout) getElemetView(R.id.relayout_count_down_current_mileage);
        mBeforeMileage = (RelativeLayout) getElemetView(R.id.relayout_count_down_before_mileage);
        inputMileage = (EditText) getElemetView(R.id.car_detail_carmileage_et);
        mCurrentMileage = (TextView) getElemetView(R.id.tv_count_down_current_mileage);
        mBeforeTime = (TextView) getElemetView(R.id.tv_count_down_before_time);
        mBeforeMileageTv = (TextView) getElemetView(R.id.tv_count_down_before_mileage);
        // 显示下面的按钮

        getElemetView(R.id.framelayout_btn_sub).setVisibility(View.VISIBLE);
        // Runs last because it uses mRelayoutTips, selectTime, mBeforeMileage and the other views
        // bound above.
        setCountDownMsg();
    }


    /**
     * Picks the mode by comparing mActionBarTitle with the four title resources. It reveals that
     * mode's rows, relabels the shared fields, chooses the submit label from intDue, and sends the
     * fetch request whose result code handleMessageDelegate handles. In driving-licence mode the
     * current-mileage EditText is reused as the licence-holder name field.
     */
    private void setCountDownMsg() {
        // 保养提醒
        if (getResources().getString(
                R.string.cmy_count_down_str_car_set_maintenance_remind)
                .equals(mActionBarTitle)) {
            // Maintenance is the only mode that shows all three input rows and the required-field
            // markers.
            mRelayoutTips.setVisibility(View.VISIBLE);
            selectTime.setVisibility(View.VISIBLE);
            mBeforeMileage.setVisibility(View.VISIBLE);
            // 显示下面的线
            getElemetView(R.id.iv_line_view).setVisibility(View.VISIBLE);
            getElemetView(R.id.iv_line).setVisibility(View.VISIBLE);

            // 需要的字上面添加红点
            Drawable drawable = getResources().getDrawable(
                    R.drawable.img_query_required);
            // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used, and
            // one instance marks all three required labels.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mCurrentMileage.setCompoundDrawables(drawable, null, null, null);
            mBeforeTime.setCompoundDrawables(drawable, null, null, null);
            mBeforeMileageTv.setCompoundDrawables(drawable, null, null, null);

            inputBeforeMileage = (EditText) getElemetView(R.id.car_detail_lastmaintainmileage_et);
            // Both watchers are attached here, so mileage range toasts occur only in maintenance
            // mode.
            inputMileage.addTextChangedListener(mMileageWatcher);
            inputBeforeMileage.addTextChangedListener(mBeforeMileageWatcher);
            if(intDue == 0){
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_save_look_hint_btn));
            } else if (intDue == 2) {
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_show_set_save_hint_btn));
            }

            // 获取保养提醒
            sendGetMaintenanceRequest(repoId);

            // 车险提醒
        } else if (getResources().getString(
                R.string.cmy_count_down_str_car_set_insurance_remind).equals(
                mActionBarTitle)) {
            // Insurance mode shows only the date row and relabels it as the expiry prompt.
            selectTime.setVisibility(View.VISIBLE);

            mBeforeTime.setText(getResources().getString(
                    R.string.cmy_count_down_str_car_maintain_time));
            if(intDue == 0){
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_save_look_hint_btn));
            } else if (intDue == 2) {
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_show_set_insurance_hint_btn));
            }

            // 获取车险
            sendGetInsuranceRequest(repoId);

            // 行驶证年检
        } else if (getResources().getString(
                R.string.cmy_count_down_str_car_set_car_remind).equals(mActionBarTitle)) {
            selectTime.setVisibility(View.VISIBLE);
            mBeforeTime.setText(getResources().getString(
                    R.string.cmy_count_down_str_car_driving_register_time));
            // The help button is shown and wired in the two licence modes; onClick picks which
            // dialog it opens from the title.
            getElemetView(R.id.btn_car_driving).setVisibility(View.VISIBLE);
            getElemetView(R.id.btn_car_driving).setOnClickListener(this);
            if(intDue == 0){
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_save_look_hint_btn));
            } else if (intDue == 2) {
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_show_set_car_hint_btn));
            }

            // 获取行驶证年检
            sendGetCarannualRequest(repoId);

            // 驾驶证年检提醒
        } else if (getResources().getString(
                R.string.cmy_count_down_str_car_set_driving_remind).equals(
                mActionBarTitle)) {
            // Driving-licence mode hides the car header row and turns the mileage row into a name
            // row. It changes the label, clears the text beside the field, and sets a name hint
            // and plain-text input.
            getElemetView(R.id.relayout_count_down).setVisibility(View.GONE);
            getElemetView(R.id.line_view).setVisibility(View.GONE);
            getElemetView(R.id.iv_line_view).setVisibility(View.VISIBLE);
            mRelayoutTips.setVisibility(View.VISIBLE);

            mCurrentMileage.setText(getResources().getString(
                    R.string.cmy_count_down_str_driving));
            ((TextView) getElemetView(R.id.tv_count_down_detail_carmileage_mil))
                    .setText("");
            inputMileage.setHint(getResources().getString(
                    R.string.cmy_count_down_str_driving_name));
            inputMileage.setInputType(InputType.TYPE_CLASS_TEXT);
            selectTime.setVisibility(View.VISIBLE);
            mBeforeTime.setText(getResources().getString(
                    R.string.cmy_count_down_str_car_driving_license_time));
            getElemetView(R.id.btn_car_driving).setVisibility(View.VISIBLE);
            getElemetView(R.id.btn_car_driving).setOnClickListener(this);
            if(intDue == 0){
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_save_look_hint_btn));
            } else if (intDue == 2) {
                mSubmit.setText(getResources().getString(R.string.cmy_count_down_show_set_driving_hint_btn));
            }

            // 获取驾驶证年检
            sendGetLicenceannualRequest(repoId);
        }
    }

    /**
     * 发起获取驾驶证年检
     */

    private void sendGetLicenceannualRequest(String repoId) {
        // All four fetch methods send CMYGetMaintenanceRequest as the query and differ only in
        // endpoint and result code. 266 must match the handleMessageDelegate case that parses
        // CMYGetLicenceannualBean.
        CMYGetMaintenanceRequest request = new CMYGetMaintenanceRequest(repoId);
        ApiRequest apiRequest = new ApiRequest(
                266, true,
                ApiRequest.RequestMethod.REQ_GET, null);
        mController
                .sendRequestAsync(
                        "evravex/app/member/car/remind/getlicenceannual/page",
                        request, apiRequest);
    }

    /**
     * 发起获取行驶证年检
     */

    private void sendGetCarannualRequest(String repoId) {
        // Result code 264 routes the reply to the CMYGetCarannualBean branch.
        CMYGetMaintenanceRequest request = new CMYGetMaintenanceRequest(repoId);
        ApiRequest apiRequest = new ApiRequest(
                264, true, ApiRequest.RequestMethod.REQ_GET,
                null);
        mController
                .sendRequestAsync(
                        "evravex/app/member/car/remind/getcarannual/page",
                        request, apiRequest);
    }

    /**
     * 发起获取车险提醒
     */

    private void sendGetInsuranceRequest(String repoId) {
        // Result code 262 routes the reply to the insurance branch.
        CMYGetMaintenanceRequest request = new CMYGetMaintenanceRequest(repoId);
        ApiRequest apiRequest = new ApiRequest(
                262, true, ApiRequest.RequestMethod.REQ_GET,
                null);
        mController.sendRequestAsync(
                "evravex/app/member/car/remind/getcarinsurance/page", request,
                apiRequest);
    }

    /**
     * 发起获取保养提醒
     */
    private void sendGetMaintenanceRequest(String repoId) {
        // Result code 260 routes the reply to the maintenance branch, the only one that also fills
        // the mileage fields.
        CMYGetMaintenanceRequest request = new CMYGetMaintenanceRequest(repoId);
        ApiRequest apiRequest = new ApiRequest(
                260, true, ApiRequest.RequestMethod.REQ_GET,
                null);
        mController.sendRequestAsync(
                "evravex/app/member/car/remind/getmaintain/page", request,
                apiRequest);
    }


    @Override
    public boolean handleMessageDelegate(int what, Object msg) {
        // Dispatches controller replies by the code given to ApiRequest. Even codes 260 to 266 are
        // fetches whose JSON is parsed into the mode's bean and shown; odd codes 261 to 267 are
        // save replies that leave the screen. Listed codes return true, unlisted ones false.
        switch (what) {
            // 获取保养提醒
            case 260: {
                CMYGetMaintenanceBean getMaintenance = JsonUtils.fromJson(
                        msg.toString(), CMYGetMaintenanceBean.class);
                // A null bean skips the whole update, including the isCountDownSave flag.
                if (null != getMaintenance) {
                    CMYGetMaintenanceBean.CarInfoBean carInfo = getMaintenance
                            .getCarInfo();
                    List<CMYGetMaintenanceBean.RemindDayListBean> remindDayList = getMaintenance
                            .getRemindDayList();
                    int remindDay = getMaintenance.getRemindDay();
                    setCarMsg(carInfo, remindDayList, remindDay);
                    String carMileage = getMaintenance.getCarMileage();
                    String lastMaintainMileage = getMaintenance.getLastMaintainMileage();
                    String lastMaintainTime = getMaintenance.getLastMaintainTime();
                    // Stored mileages and date are copied in only when the server returns a
                    // current mileage.
                    if (!isNullString(carMileage)) {
                        inputMileage.setText(carMileage);
                        if (!isNullString(lastMaintainTime)) {
                            clickSelectTime.setText(DateUtils.toChineseDate(lastMaintainTime));
                        }
                        // The last mileage is set even when the date is missing, since only
                        // carMileage gates this block.
                        inputBeforeMileage.setText(lastMaintainMileage);
                    }
                    // Each successfully parsed fetch, whatever the mode, sets this preference flag
                    // to true.
                    CMYApplication.getInstance().getPreference().putBoolean("isCountDownSave", true);
                }
                break;
            }

            // 保养提醒设置
            case 261:
                // Save replies pass 8192 to 8195, one per mode, to CMYCountDownActivity.
                startCountDownActivity(8192);
                break;

            // 获取车险提醒
            case 262: {
                CMYGetInsuranceBean getInsurance = JsonUtils.fromJson(
                        msg.toString(), CMYGetInsuranceBean.class);
                if (null != getInsurance) {
                    CMYGetInsuranceBean.CarInfoBean carInfo = getInsurance
                            .getCarInfo();
                    List<CMYGetInsuranceBean.RemindDayListBean> remindDayList = getInsurance
                            .getRemindDayList();
                    int remindDay = getInsurance.getRemindDay();
                    setCarMsg(carInfo, remindDayList, remindDay);
                    String ensureExpireTime = getInsurance.getEnsureExpireTime();
                    if (!isNullString(ensureExpireTime)) {
                        clickSelectTime.setText(DateUtils.toChineseDate(ensureExpireTime));
                    }
                    CMYApplication.getInstance().getPreference().putBoolean("isCountDownSave", true);
                }
                break;
            }

            // 车险提醒设置
            case 263:
                startCountDownActivity(8193);

                break;

            // 获取行驶证年检
            case 264: {
                CMYGetCarannualBean getCarannual = JsonUtils.fromJson(msg
                        .toString(), CMYGetCarannualBean.class);
                if (null != getCarannual) {
                    CMYGetCarannualBean.CarInfoBean carInfo = getCarannual
                            .getCarInfo();
                    List<CMYGetCarannualBean.RemindDayListBean> remindDayList = getCarannual
                            .getRemindDayList();
                    int remindDay = getCarannual.getRemindDay();
                    setCarMsg(carInfo, remindDayList, remindDay);
                    String drivingExpireTime = getCarannual.getDrivingExpireTime();
                    if (!isNullString(drivingExpireTime)) {
                        clickSelectTime.setText(DateUtils.toChineseDate(drivingExpireTime));
                    }
                    CMYApplication.getInstance().getPreference().putBoolean("isCountDownSave", true);
                }
                break;
            }

            // 行驶证年检设置
            case 265:
                startCountDownActivity(8194);

                break;

            // 获取驾驶证年检
            case 266: {
                CMYGetLicenceannualBean getLicenceannual = JsonUtils.fromJson(
                        msg.toString(), CMYGetLicenceannualBean.class);
                if (null != getLicenceannual) {
                    CMYGetLicenceannualBean.CarInfoBean carInfo = getLicenceannual
                            .getCarInfo();
                    List<CMYGetLicenceannualBean.RemindDayListBean> remindDayList = getLicenceannual
                            .getRemindDayList();
                    int remindDay = getLicenceannual.getRemindDay();
                    setCarMsg(carInfo, remindDayList, remindDay);
                    String drivingLicenceName = getLicenceannual
                            .getDrivingLicenceName();
                    String drivingLicenceExpireTime = getLicenceannual.getDrivingLicenceExpireTime();
                    // Name and expiry date are filled together, gated only on the name being
                    // present.
                    if (!isNullString(drivingLicenceName)) {
                        inputMileage.setText(drivingLicenceName);
                        clickSelectTime.setText(DateUtils.toChineseDate(drivingLicenceExpireTime));
                    }
                    CMYApplication.getInstance().getPreference().putBoolean("isCountDownSave", true);
                }
                break;
            }

            // 驾驶证年检设置
            case 267:
                startCountDownActivity(8195);

                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Launched with iscountDownKeyday, the caller gets RESULT_OK and this screen closes. Otherwise
     * this screen finishes and CMYCountDownActivity opens with intentKey. finish() only marks the
     * activity as finishing, so the following start still runs.
     */
    private void startCountDownActivity(int intentKey) {
        if (mIsCountDown) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
            Intent intent = new Intent();
            intent.putExtra("countDownKey", intentKey);
            intent.setClass(mContext, CMYCountDownActivity.class);
            startNewActivity(intent);
        }
    }

    // 保养提醒
    private void setCarMsg(CMYGetMaintenanceBean.CarInfoBean carInfo,
                           List<CMYGetMaintenanceBean.RemindDayListBean> remindDayList,
                           int remindDay) {
        // Fills the car header and days-ahead label. The four overloads do the same work on
        // different bean types, so a change to one needs the same change in the others.
        String carBrandLogo = carInfo.getCarBrandLogo();
        String plateNumber = carInfo.getPlateNumber();
        String carBrandName = carInfo.getCarBrandName();
        String carYearName = carInfo.getCarYearName();
        String carSeriesName = carInfo.getCarSeriesName();
        if (!isNullString(carBrandLogo)) {
            CMYApplication
                    .getInstance()
                    .getImageLoaderManager()
                    .displayImage(this, carBrandLogo,
                            carLogo);
        }
        if (!isNullString(plateNumber)) {
            carName.setText(plateNumber);
        }
        // The model line needs brand, series and year all present. For example, brand Foo, series
        // Bar and year Y give "FooBar Y款".
        if (!isNullString(carBrandName) && !isNullString(carYearName)
                && !isNullString(carSeriesName)) {
            carType.setText(carBrandName + carSeriesName + " " + carYearName
                    + "款");
        }
        // A saved remindDay takes priority; 0 means none is saved, and the list's default entry is
        // shown instead.
        if (remindDay != 0) {
            mBeforeDay.setText("提前" + remindDay + "天");
        }
        // An empty list leaves timeArray as it was, so the dialog keeps earlier options or stays
        // unavailable.
        if (remindDayList.size() > 0) {
            timeArray = new String[remindDayList.size()];
            for (int i = 0; i < remindDayList.size(); i++) {
                timeArray[i] = "提前" + remindDayList.get(i).getDay() + "天";
                // With remindDay 0 and several default entries, the last one wins because each
                // overwrites the label. Days [3, 7, 15] with 7 as default give labels 提前3天, 提前7天,
                // 提前15天 and show 提前7天.
                if (remindDayList.get(i).isIsDefault() && remindDay == 0) {
                    mBeforeDay.setText("提前" + remindDayList.get(i).getDay() + "天");
                }
            }
        }

    }

    // 车险提醒
    private void setCarMsg(CMYGetInsuranceBean.CarInfoBean carInfo,
                           List<CMYGetInsuranceBean.RemindDayListBean> remindDayList,
                           int remindDay) {
        // Same steps as the maintenance overload, on the insurance bean.
        String carBrandLogo = carInfo.getCarBrandLogo();
        String plateNumber = carInfo.getPlateNumber();
        String carBrandName = carInfo.getCarBrandName();
        String carYearName = carInfo.getCarYearName();
        String carSeriesName = carInfo.getCarSeriesName();
        if (!isNullString(carBrandLogo)) {
            CMYApplication
                    .getInstance()
                    .getImageLoaderManager()
                    .displayImage(this, carBrandLogo,
                            carLogo);
        }
        if (!isNullString(plateNumber)) {
            carName.setText(plateNumber);
        }
        if (!isNullString(carBrandName) && !isNullString(carYearName)
                && !isNullString(carSeriesName)) {
            carType.setText(carBrandName + carSeriesName + " " + carYearName
                    + "款");
        }
        if (remindDay != 0) {
            mBeforeDay.setText("提前" + remindDay + "天");
        }
        if (remindDayList.size() > 0) {
            timeArray = new String[remindDayList.size()];
            for (int i = 0; i < remindDayList.size(); i++) {
                timeArray[i] = "提前" + remindDayList.get(i).getDay() + "天";
                if (remindDayList.get(i).isIsDefault() && remindDay == 0) {
                    mBeforeDay.setText("提前" + remindDayList.get(i).getDay() + "天");
                }
            }
        }
    }

    // 行驶证年检
    private void setCarMsg(CMYGetCarannualBean.CarInfoBean carInfo,
                           List<CMYGetCarannualBean.RemindDayListBean> remindDayList,
                           int remindDay) {
        // Same steps as the maintenance overload, on the vehicle-licence bean.
        String carBrandLogo = carInfo.getCarBrandLogo();
        String plateNumber = carInfo.getPlateNumber();
        String carBrandName = carInfo.getCarBrandName();
        String carYearName = carInfo.getCarYearName();
        String carSeriesName = carInfo.getCarSeriesName();
        if (!isNullString(carBrandLogo)) {
            CMYApplication
                    .getInstance()
                    .getImageLoaderManager()
                    .displayImage(this, carBrandLogo,
                            carLogo);
        }
        if (!isNullString(plateNumber)) {
            carName.setText(plateNumber);
        }
        if (!isNullString(carBrandName) && !isNullString(carYearName)
                && !isNullString(carSeriesName)) {
            carType.setText(carBrandName + carSeriesName + " " + carYearName
                    + "款");
        }
        if (remindDay != 0) {
            mBeforeDay.setText("提前" + remindDay + "天");
        }
        if (remindDayList.size() > 0) {
            timeArray = new String[remindDayList.size()];
            for (int i = 0; i < remindDayList.size(); i++) {
                timeArray[i] = "提前" + remindDayList.get(i).getDay() + "天";
                if (remindDayList.get(i).isIsDefault() && remindDay == 0) {
                    mBeforeDay.setText("提前" + remindDayList.get(i).getDay() + "天");
                }
            }
        }
    }

    // 驾驶证年检
    private void setCarMsg(CMYGetLicenceannualBean.CarInfoBean carInfo,
                           List<CMYGetLicenceannualBean.RemindDayListBean> remindDayList,
                           int remindDay) {
        // Same steps as the maintenance overload, on the driving-licence bean.
        String carBrandLogo = carInfo.getCarBrandLogo();
        String plateNumber = carInfo.getPlateNumber();
        String carBrandName = carInfo.getCarBrandName();
        String carYearName = carInfo.getCarYearName();
        String carSeriesName = carInfo.getCarSeriesName();
        if (!isNullString(carBrandLogo)) {
            CMYApplication
                    .getInstance()
                    .getImageLoaderManager()
                    .displayImage(this, carBrandLogo,
                            carLogo);
        }
        if (!isNullString(plateNumber)) {
            carName.setText(plateNumber);

        }
        if (!isNullString(carBrandName) && !isNullString(carYearName)
                && !isNullString(carSeriesName)) {
            carType.setText(carBrandName + carSeriesName + " " + carYearName
                    + "款");
        }
        if (remindDay != 0) {
            mBeforeDay.setText("提前" + remindDay + "天");
        }
        if (remindDayList.size() > 0) {
            timeArray = new String[remindDayList.size()];
            for (int i = 0; i < remindDayList.size(); i++) {
                timeArray[i] = "提前" + remindDayList.get(i).getDay() + "天";
                if (remindDayList.get(i).isIsDefault() && remindDay == 0) {
                    mBeforeDay.setText("提前" + remindDayList.get(i).getDay() + "天");
                }
            }
        }
    }

    /**
     * 比较两个时间，比较结果为 -1 时返回 true
     */
    @SuppressWarnings("unused")
    private boolean isValidityTime(String startTime, String endTime) {
        int i = DateUtils.compareDates(startTime, endTime);
        boolean isValidityTime = false;
        if (-1 == i) {
            isValidityTime = true;
        }
        return isValidityTime;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent and super run first for every click; after that, one branch runs per view id.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // The four title checks are separate ifs, but only the one equal to mActionBarTitle
            // runs, so at most one save request is sent per tap.
            case R.id.btn_submit:

                // 保养提醒设置
                if (getResources().getString(
                        R.string.cmy_count_down_str_car_set_maintenance_remind)
                        .equals(mActionBarTitle)) {
                    String mileageStr = inputMileage.getText().toString().trim();
                    String beforeMileageStr = inputBeforeMileage.getText().toString().trim();
                    // Checks run in order, and the first failure toasts and stops: current
                    // mileage, last date, last mileage, both ranges, then current must exceed
                    // last. Current 50000 with last 50000 stops at the final check.
                    if (isNullString(mileageStr)) {
                        showToast("请输入当前里程");
                    } else if (isNullString(clickSelectTime.getText().toString().trim())) {
                        showToast("请选择上次保养时间");
                    } else if (isNullString(beforeMileageStr)) {
                        showToast("请输入上次保养里程");
                    } else if (Integer.valueOf(mileageStr) < 0
                            || Integer.valueOf(mileageStr) > 600000) {
                        showToast(R.string.cmy_str_write_legal_mileage);
                    } else if (Integer.valueOf(beforeMileageStr) < 0
                            || Integer.valueOf(beforeMileageStr) > 600000) {
                        showToast(R.string.cmy_str_write_legal_mileage);
                    } else if (Integer.valueOf(inputMileage.getText().toString()
                            .trim()) <= Integer.valueOf(inputBeforeMileage
                            .getText().toString().trim())) {
                        showToast("上次保养里程不能大于或等于当前里程");
                    } else {
                        // The label reads 提前N天; substring(2, length - 1) drops the two leading
                        // characters and the trailing one, so 提前7天 becomes "7" for
                        // Integer.valueOf.
                        String dueDay = mBeforeDay.getText().toString();
                        if (!isNullString(dueDay)) {
                            dueDay = dueDay.substring(2,
                                    dueDay.length() - 1);
                        } else {
                            dueDay = "";
                        }
                        if (!isNullString(inputMileage.getText().toString())
                                && !isNullString(clickSelectTime.getText().toString())
                                && !isNullString(inputBeforeMileage.getText().toString())) {
                            // The displayed Chinese date is converted back with fromChineseDate
                            // before sending; code 261 ties the reply to the maintenance save
                            // case.
                            CMYSetMaintenanceRequest request = new CMYSetMaintenanceRequest(
                                    repoId,
                                    inputMileage.getText()
                                            .toString(),
                                    DateUtils.fromChineseDate(clickSelectTime.getText()
                                            .toString()),
                                    inputBeforeMileage
                                            .getText()
                                            .toString(),
                                    Integer.valueOf(dueDay));
                            ApiRequest apiRequest = new ApiRequest(
                                    261, true,
                                    null);
                            mController
                                    .sendRequestAsync(
                                            "evravex/app/member/car/remind/setmaintain/page",
                                            request, apiRequest);

                        }
                    }
                }
                // 车险提醒提交
                if (getResources()
                        .getString(
                                R.string.cmy_count_down_str_car_set_insurance_remind)
                        .equals(mActionBarTitle)) {
                    // Insurance needs only the expiry date before saving.
                    if (isNullString(clickSelectTime.getText().toString())) {
                        showToast("请选择车险到期时间");
                    }else if(!isNullString(clickSelectTime.getText().toString())) {
                        String dueDay = mBeforeDay.getText().toString();
                        if (!isNullString(dueDay)) {
                            dueDay = dueDay.substring(2,
                                    dueDay.length() - 1);
                        } else {
                            dueDay = "";
                        }
                        // Same day parsing as maintenance; the reply arrives on code 263.
                        CMYSetcarinsuranceRequest request = new CMYSetcarinsuranceRequest(
                                repoId,
                                DateUtils.fromChineseDate(clickSelectTime.getText()
                                        .toString()),
                                Integer.valueOf(dueDay));
                        ApiRequest apiRequest = new ApiRequest(
                                263, true,
                                null);
                        mController
                                .sendRequestAsync(
                                        "evravex/app/member/car/remind/setcarinsurance/page",
                                        request, apiRequest);
                    }
                }
                // 行驶证年检提醒提交
                if (getResources().getString(
                        R.string.cmy_count_down_str_car_set_car_remind).equals(
                        mActionBarTitle)) {
                    // Vehicle-licence mode needs only the date; the reply arrives on code 265.
                    if (isNullString(clickSelectTime.getText()
                            .toString())) {
                        showToast("请选择行驶证有效时间");
                    }else{
                        String dueDay = mBeforeDay.getText().toString();
                        if (!isNullString(dueDay)) {
                            dueDay = dueDay.substring(2,
                                    dueDay.length() - 1);
                        } else {
                            dueDay = "";
                        }
                        if (!isNullString(clickSelectTime.getText().toString())) {
                            CMYSetCarannualRequest request = new CMYSetCarannualRequest(
                                    repoId,
                                    DateUtils.fromChineseDate(clickSelectTime
                                            .getText().toString()),
                                    Integer.valueOf(dueDay));
                            ApiRequest apiRequest = new ApiRequest(
                                    265, true,
                                    null);
                            mController
                                    .sendRequestAsync(
                                            "evravex/app/member/car/remind/setcarannual/page",
                                            request, apiRequest);
                        }
                    }
                }

                // 驾驶证年检提醒提交
                if (getResources().getString(
                        R.string.cmy_count_down_str_car_set_driving_remind)
                        .equals(mActionBarTitle)) {
                    if (isNullString(inputMileage.getText().toString())) {
                        showToast("请输入驾驶证姓名");
                    } else if (!(inputMileage.getText().toString()
                            .matches("[\u4e00-\u9fa5]+")
                            && inputMileage.getText().toString().length() <= 7 && inputMileage
                            .getText().toString().length() >= 2)) {
                        showToast("请输入有效的驾驶证姓名");
                    } else if (isNullString(clickSelectTime.getText()
                            .toString())) {
                        showToast("请选择驾驶证有效时间");
                    }
                    else {
                        String dueDay = mBeforeDay.getText().toString();
                        if (!isNullString(dueDay)) {
                            dueDay = dueDay.substring(2,
                                    dueDay.length() - 1);
                        } else {
                            dueDay = "";
                        }
                        if (!isNullString(clickSelectTime.getText().toString())
                                && !isNullString(inputMileage.getText()
                                .toString())) {
                            // This request is built from the name, date and days without repoId;
                            // the reply arrives on code 267.
                            CMYSetlicenceannualRequest request = new CMYSetlicenceannualRequest(
                                    inputMileage.getText().toString(),
                                    DateUtils.fromChineseDate(clickSelectTime
                                            .getText().toString()),
                                    Integer.valueOf(dueDay));
                            ApiRequest apiRequest = new ApiRequest(
                                    267, true, null);
                            mController
                                    .sendRequestAsync(
                                            "evravex/app/member/car/remind/setlicenceannual/page",
                                            request, apiRequest);
                        }
                    }
                }

                break;

            // 提前天数提示
            case R.id.relayout_count_down_tips:
                // The current label is passed as the preselection, and the dialog is shown only
                // once timeArray exists.
                mTimeDialog = new CMYWheelDialog(mBeforeDay.getText()
                        .toString(), this, timeArray, this);
                if (null != timeArray) {
                    mTimeDialog.show();
                }
                break;

            // 上次保养时间
            case R.id.relayout_count_down_maintain_time:
                // The picker opens on the field's date converted back from Chinese form, or on the
                // first of January of the current year when the field is empty. Request code 106
                // is what onActivityResult reads.
                String defaultTime = clickSelectTime.getText()
                        .toString();
                int currentYear = DateUtils
                        .getCurrentDatePart("yyyy");
                if (!isNullString(defaultTime)) {
                    defaultTime = DateUtils.fromChineseDate(defaultTime);
                } else {
                    defaultTime = currentYear + "-01-01";
                }
                // 保养提醒,车险提醒,行驶证年检 和 驾驶证年检
                getDate(defaultTime, 106);
                break;

            case R.id.btn_car_driving:
                if (getResources().getString(
                        R.string.cmy_count_down_str_car_set_car_remind).equals(
                        mActionBarTitle)) {
                    // Dialog id 5 in vehicle-licence mode, 4 in driving-licence mode; other titles
                    // open nothing.
                    CMYApplication.getInstance().getDialogManager()
                            .showDialog(mContext, 5);
                } else if (getResources().getString(
                        R.string.cmy_count_down_str_car_set_driving_remind)
                        .equals(mActionBarTitle)) {
                    CMYApplication.getInstance().getDialogManager()
                            .showDialog(mContext, 4);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the field keeps its previous date.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 106:
                    // The returned date is stored in the Chinese display form, which
                    // fromChineseDate reverses on submit.
                    if (data.hasExtra("key_intent_date")) {
                        String date = data.getStringExtra("key_intent_date");
                        clickSelectTime.setText(DateUtils
                                .toChineseDate(date));
                    }
                    break;
                // Request code 256 passes RESULT_OK on to this screen's caller and closes it.
                case 256:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Maintenance mode puts 1970 as key_intent_year. Every other mode puts the current year as a
     * String and sets key_intent_before to false. The default date is attached only when
     * non-empty.
     */
    private void getDate(String defaultDate, int requestCode) {
        Intent intent = new Intent();
        if (!isNullString(defaultDate)) {
            intent.putExtra("key_intent_date", defaultDate);
        }
        // 保养提醒
        if (getResources().getString(
                R.string.cmy_count_down_str_car_set_maintenance_remind).equals(
                mActionBarTitle)) {
            // 设置显示起始年份
            intent.putExtra(
                    "key_intent_year", 1970);
        }
        // 非保养提醒
        if (!getResources().getString(
                R.string.cmy_count_down_str_car_set_maintenance_remind).equals(
                mActionBarTitle)) {
            intent
                    .putExtra(
                            "key_intent_before",
                            false);
            intent.putExtra(
                    "key_intent_year", String.valueOf(DateUtils.getCurrentDatePart("yyyy")));
        }
        intent.setClass(mContext, SelectNormalDateActivity.class);
        // Opened for result, so onActivityResult receives the chosen date under requestCode.
        this.startNewActivityForResult(intent, requestCode, true);
    }

    @Override
    public void onDialogItemSelected(int index) {
        // index is the wheel position in timeArray; the label set here is what onClick later
        // parses into dueDay.
        mBeforeDay.setText(timeArray[index]);
    }

}

/*
 * Displays the countdown for one of four reminder kinds. The kind comes from the countDownKey
 * extra and is kept as the action-bar title string, and every later branch compares that title
 * against string resources. After the views are bound, sendRequest sends request 268 (car detail,
 * with repoId and a type code) or request 269 (driving detail). handleMessageDelegate then parses
 * the reply, picks one of three arcs from the remaining and reminder days, fills the texts and
 * product list, and starts timeThread. timeThread runs a worker thread that steps the shared
 * allProgress and mAllDateNum fields toward their targets and posts each step to mTimeHandler,
 * which redraws on the main thread; the submit button opens CMYCountDownRemindActivity, and an OK
 * result reloads through onRefresh.
 */
package com.evravex.manager.activity.countdown;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.adapter.countdown.CMYCountDownAdapter;
import com.evravex.manager.adapter.countdown.CMYCountDownDriverAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.countdown.CountDownController;
import com.evravex.manager.request.countdown.CMYGetMaintenanceNewRequest;
import com.evravex.manager.response.countdown.CMYCountDownDriverBean;
import com.evravex.manager.response.countdown.CMYCountDownMsgBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.view.CircleImageView;
import com.evravex.manager.view.RoundProgressBar;
import com.evravex.manager.view.SeekArc;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 描述:首页提醒保存页面
 */
public class CMYCountDownActivity extends BaseActivity<CountDownController> {

    /**
     * Set from countDownKey and then used as the mode flag: sendRequest, showBtn, launchGo and the
     * analytics page names all branch by comparing it to the four title resources. It stays empty
     * when the key is missing or unknown, and then no request is sent.
     */
    private String mActionBarTitle = "";
    private CircleImageView mCarLogo;
    private TextView mTvCarName;
    private TextView mTvCarType;
    private TextView mTvDayNum;
    private TextView mTvEndTime;
    private TextView mTvTipDay;
    private LinearLayout mKeepShow;
    private CMYListView mLvKeepMsg;
    private TextView mTvSuggest;
    private Button mbtnSubmit;
    private FrameLayout mFramBtnSubmit;
    private TextView mDriverName;
    private RelativeLayout mRelayoutCountDown;
    private ImageView mLine;

    private RelativeLayout mCarMsg;
    private RelativeLayout mRelayoutDrive;

    /**
     * Type codes passed to CMYGetMaintenanceNewRequest: "1" for the save title, "2" for the
     * insurance title and "3" for the car title. The driving title uses a separate request that
     * takes no type.
     */
    private String remindType = "1";
    private String carType = "2";
    private String drivingType = "3";
    /**
     * Set to "1" for a 268 reply and "2" for a 269 reply, so isShowSubmit knows which bean list
     * type it is given.
     */
    private String dataType = "";

    private int expireRestDay;

    /**
     * Arc value animated by timeThread, stepped down from 100 to the server percentage. It is
     * reset to 100 before each animation because the loop only runs while it is above the target.
     */
    int allProgress = 100;
    int currentProgress = 0;
    int currentDateNum = 0;
    /**
     * Arc points removed per 50 ms tick.
     */
    int perDifNum = 2;
    /**
     * Days removed per tick, recomputed on every tick from the days still to cover.
     */
    int perDifDateNum = 0;
    /**
     * Day count shown during the animation; it starts at totalDay and moves down toward the
     * remaining days.
     */
    private int mAllDateNum;
    private int progress;
    private int totalDay;
    /**
     * 圆形进度条
     */
    private RoundProgressBar mRoundProgressBar;

    private ImageView mDueTime;


    /**
     * First argument of the car-detail request, read from the key_intent_type extra; it stays
     * empty when that extra is absent.
     */
    private String repoId = "";
    private SeekArc mMinSeekArc;
    private SeekArc mDefauitSeekArc;
    private SeekArc mMaxSeekArc;
    private TextView mTVShowDayNumMsg;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller must exist before any request, because sendRequest sends through
        // mController.
        mController = new CountDownController(getLayoutInflater(), this,
                container);
        // Action-bar item with the setting string; it is attached only when one of the four keys
        // sets a title.
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(
                ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_setting);
        // Only keys 8192 to 8195 set a title. For example, 8195 gives the driving title, which
        // later makes sendRequest choose the driving-detail request. A key of 0 skips both the
        // title and the action bar.
        int countDownKey = getIntent().getIntExtra("countDownKey", 0);
        if (countDownKey != 0) {
            switch (countDownKey) {
                case 8192:// 保养需知
                    mActionBarTitle = getResources().getString(
                            R.string.cmy_count_down_show_save_tv);
                    break;
                case 8193:
                    mActionBarTitle = getResources().getString(
                            R.string.cmy_count_down_show_insurance_tv);
                    break;
                case 8194:
                    mActionBarTitle = getResources().getString(
                            R.string.cmy_count_down_show_car_tv);
                    break;
                case 8195:// 驾驶证需知
                    mActionBarTitle = getResources().getString(
                            R.string.cmy_count_down_show_driving_tv);
                    break;
            }
            initActionBar(mActionBarTitle, null, actionBarItem, this);
        }
        // Runs whether or not a countDownKey was supplied.
        setViewByIsExistDefaultCar();
    }
    @Override
    public void launchBack() {

        super.launchBack();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mLine = (ImageView) getElemetView(R.id.line_view);
        mRelayoutCountDown = (RelativeLayout) getElemetView(R.id.relayout_count_down);
        mCarLogo = (CircleImageView) getElemetView(R.id.cir_count_down_show_car_logo);
        mTvCarName = (TextView) getElemetView(R.id.tv_count_down_show_car_name);
        mTvCarType = (TextView) getElemetView(R.id.tv_count_down_show_car_type);
        mTvDayNum = (TextView) getElemetView(R.id.count_down_show_day_num);
        mTvEndTime = (TextView) getElemetView(R.id.tv_count_down_show_endtime);
        mTvTipDay = (TextView) getElemetView(R.id.tv_count_down_show_remindtime);
        mKeepShow = (LinearLayout) getElemetView(R.id.linear_layout_msg);
        mTvSuggest = (TextView) getElemetView(R.id.tv_vehiclenumber);
        mLvKeepMsg = (CMYListView) getElemetView(R.id.goods_lv);
        mbtnSubmit = (Button) getElemetView(R.id.btn_submit);
        mFramBtnSubmit = (FrameLayout) getElemetView(R.id.framelayout_btn_sub);
        mCarMsg = (RelativeLayout) getElemetView(R.id.relayout_count_down_show);
        mRelayoutDrive = (RelativeLayout) getElemetView(R.id.relayout_driver_show);
        mDriverName = (TextView) getElemetView(R.id.tv_driver_name);
        mDefauitSeekArc = (SeekArc) getElemetView(R.id.default_seekArc);
        mMaxSeekArc = (SeekArc) getElemetView(R.id.max_seekArc);
        mMinSeekArc = (SeekArc) getElemetView(R.id.min_seekArc);
        mTVShowDayNumMsg = (TextView) getElemetView(R.id.count_down_show_remaining_day_num);
        mDueTime = (ImageView) getElemetView(R.id.due_time);
        // This submit button is the only view whose click onClick handles.
        mbtnSubmit.setOnClickListener(this);
        // repoId must be read before sendRequest, because the car-detail request is built from it.
        if(getIntent().hasExtra("key_intent_type")) {
            repoId = getIntent().getStringExtra("key_intent_type");
        }
        // Views must be bound before this call: the driving branch hides mCarMsg, and both replies
        // write into the bound views.
        sendRequest();
    }

    /**
     * Called on first open and again from onRefresh. Only the branch whose title resource equals
     * mActionBarTitle runs, and with an empty title nothing is sent.
     */
    private void sendRequest() {
        if (getResources().getString(R.string.cmy_count_down_show_save_tv).equals(mActionBarTitle)) {
            // 发请求
            sendGetRemindRequest(remindType);
        }
        if (getResources().getString(R.string.cmy_count_down_show_insurance_tv).equals(mActionBarTitle)) {
            // 发请求
            sendGetRemindRequest(carType);

        }
        if (getResources().getString(R.string.cmy_count_down_show_car_tv).equals(mActionBarTitle)) {
            // 发请求
            sendGetRemindRequest(drivingType);

        }
        // Driving mode swaps the car-info block for the driver block before requesting, so the
        // layout already matches when reply 269 arrives.
        if (getResources().getString(R.string.cmy_count_down_show_driving_tv).equals(mActionBarTitle)) {
            // 发请求
            mCarMsg.setVisibility(View.GONE);
            mRelayoutDrive.setVisibility(View.VISIBLE);
            sendGetDrivingdetailRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page name is the title plus a fixed suffix. The same string is built in onPause and
        // onDestroy so the start, end and stay records share one name.
        String pageName = mActionBarTitle + "页面";
        MobclickAgent.onPageStart("pv_" + pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = mActionBarTitle + "页面";
        // Closes the page record opened in onResume under the same name.
        MobclickAgent.onPageEnd("pv_" + pageName);
    }
    @Override
    protected void onDestroy() {
        //页面停留
        String pageName = mActionBarTitle + "页面";
        // Stay time is measured from PageAnalytics.pageResumeTime and recorded before
        // super.onDestroy runs.
        PageAnalytics.recordStayNamed(mContext, PageAnalytics.pageResumeTime, pageName);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Requests focus on the countdown layout and then on the divider image, so the later
        // request is the one that holds. It then reloads the same kind of data as on first open.
        mRelayoutCountDown.setFocusable(true);
        mRelayoutCountDown.setFocusableInTouchMode(true);
        mRelayoutCountDown.requestFocus();
        mRelayoutCountDown.requestFocusFromTouch();
        mLine.setFocusable(true);
        mLine.setFocusableInTouchMode(true);
        mLine.requestFocus();
        mLine.requestFocusFromTouch();
        sendRequest();
    }

    private void sendGetDrivingdetailRequest() {
        // Id 269 routes the reply to the driver case of handleMessageDelegate; the request carries
        // no body.
        ApiRequest request = new ApiRequest(269, true, ApiRequest.RequestMethod.REQ_GET, null);
        mController.sendRequestAsync("evravex/app/member/car/remind/drivingdetail/page", null, request);
    }

    private void sendGetRemindRequest(String type) {
        // Id 268 routes the reply to the car case; type selects which reminder the server returns.
        CMYGetMaintenanceNewRequest req = new CMYGetMaintenanceNewRequest(repoId, type);
        ApiRequest request = new ApiRequest(268, true, ApiRequest.RequestMethod.REQ_GET, null);
        mController.sendRequestAsync("evravex/app/member/car/remind/cardetail/page", req, request);
    }

    @Override
    public boolean handleMessageDelegate(int message, Object data) {
        switch (message) {
            case 268: {
                // A null parse result leaves the screen unchanged.
                CMYCountDownMsgBean bean = JsonUtils.parseObject(data.toString(), CMYCountDownMsgBean.class);
                if (bean != null) {
                    setCarMsg(bean.getCarInfo());
                    CMYCountDownMsgBean.CountdownInfoBean infoBean = bean.getCountdownInfo();
                    String expireDateTime = infoBean.getExpireDateTime();
                    expireRestDay = infoBean.getExpireRestDay();
                    // The server percent is a fraction scaled to 0..100 and truncated. For
                    // example, 0.456 becomes 45.6 and then 45.
                    progress = Double.valueOf(infoBean.getPercent() * 100).intValue();
                    infoBean.getReminder();
                    int reminderDay = infoBean.getReminderDay();
                    totalDay = infoBean.getTotalDay();

                    // Reset so a refresh animates again from a full arc. The day text is cleared
                    // so no stale count remains when the expiry date is missing.
                    allProgress = 100;
                    mTvDayNum.setText("");
                    // With no expiry date, the arcs, texts and product list keep their previous
                    // state.
                    if (!isNullString(expireDateTime)) {
                        // Three ranges pick one arc. Rest ≤ 0 (expired) shows the default arc and
                        // the due marker without animation; rest 1..reminderDay shows the min arc;
                        // anything above reminderDay shows the max arc. With reminderDay 30: rest
                        // 12 gives the min arc, 45 the max arc, and -3 the default arc.
                        if (expireRestDay <= 0) {
                            mDefauitSeekArc.setVisibility(View.VISIBLE);
                            mMinSeekArc.setVisibility(View.GONE);
                            mMaxSeekArc.setVisibility(View.GONE);
                            mDueTime.setVisibility(View.VISIBLE);
                        }
                        if (expireRestDay > 0 && expireRestDay <= reminderDay) {
                            mMinSeekArc.setVisibility(View.VISIBLE);
                            mDefauitSeekArc.setVisibility(View.GONE);
                            mMaxSeekArc.setVisibility(View.GONE);
                            mDueTime.setVisibility(View.GONE);
                            timeThread(progress, expireRestDay, totalDay);
                        }
                        if (expireRestDay > reminderDay) {
                            mMaxSeekArc.setVisibility(View.VISIBLE);
                            mMinSeekArc.setVisibility(View.GONE);
                            mDefauitSeekArc.setVisibility(View.GONE);
                            mDueTime.setVisibility(View.GONE);
                            timeThread(progress, expireRestDay, totalDay);
                        }
                        // Overdue shows the absolute value, so rest -3 shows 3 with the overdue
                        // label; otherwise the rest is shown with the due label. This text is set
                        // before the worker's first 50 ms tick, after which the animation
                        // overwrites it with stepped values.
                        if (expireRestDay <= 0) {
                            int overDueDay = Math.abs(expireRestDay);
                            mTvDayNum.setText(String.valueOf(overDueDay));
                            mTVShowDayNumMsg.setText(R.string.str_overdue_days);
                        } else {
                            mTvDayNum.setText(String.valueOf(expireRestDay));
                            mTVShowDayNumMsg.setText(R.string.str_due_date);

                        }
                        mTvEndTime.setText(expireDateTime);
                        // reminderDay is inserted into an HTML-formatted resource and rendered
                        // through Html.fromHtml.
                        mTvTipDay.setText(Html.fromHtml(String.format(getResources().getString(R.string.cmy_count_down_show_endday_item), reminderDay)));
                        List<CMYCountDownMsgBean.RemindProductListBean> infos = bean.getRemindProductList();
                        // Tells isShowSubmit to cast the list to the car bean type.
                        dataType = "1";
                        isShowSubmit(infos, dataType);
                    }
                }
                break;
            }
            case 269: {
                CMYCountDownDriverBean driverBean = JsonUtils.parseObject(data.toString(), CMYCountDownDriverBean.class);
                if (driverBean != null) {
                    // The member name is inserted into an HTML-formatted resource for the driver
                    // header.
                    String DriverName = driverBean.getMemberInfo().getMemberName();
                    mDriverName.setText(Html.fromHtml(String.format(getResources().getString(R.string.cmy_count_down_show_item), DriverName)));
                    CMYCountDownDriverBean.CountdownInfoBean driverInfoBean = driverBean.getCountdownInfo();
                    String driverExpireDateTime = driverInfoBean.getExpireDateTime();
                    expireRestDay = driverInfoBean.getExpireRestDay();
                    progress = Double.valueOf(driverInfoBean.getPercent() * 100).intValue();
                    driverInfoBean.getReminder();
                    int reminderDay = driverInfoBean.getReminderDay();
                    totalDay = driverInfoBean.getTotalDay();

                    allProgress = 100;
                    mTvDayNum.setText("");
                    if (!isNullString(driverExpireDateTime)) {
                        // Same range selection as the car case. In the expired range no animation
                        // runs, so the default arc is also set to 0 here.
                        if (expireRestDay <= 0) {
                            mDefauitSeekArc.setVisibility(View.VISIBLE);
                            mMinSeekArc.setVisibility(View.GONE);
                            mMaxSeekArc.setVisibility(View.GONE);
                            mDefauitSeekArc.setProgress(0);
                            mDueTime.setVisibility(View.VISIBLE);
                        }
                        if (expireRestDay > 0 && expireRestDay <= reminderDay) {
                            mMinSeekArc.setVisibility(View.VISIBLE);
                            mMaxSeekArc.setVisibility(View.GONE);
                            mDefauitSeekArc.setVisibility(View.GONE);
                            mDueTime.setVisibility(View.GONE);
                            timeThread(progress, expireRestDay, totalDay);
                        }
                        if (expireRestDay > reminderDay) {
                            mMaxSeekArc.setVisibility(View.VISIBLE);
                            mMinSeekArc.setVisibility(View.GONE);
                            mDefauitSeekArc.setVisibility(View.GONE);
                            mDueTime.setVisibility(View.GONE);
                            timeThread(progress, expireRestDay, totalDay);
                        }
                        if (expireRestDay <= 0) {
                            int overDueDay = Math.abs(expireRestDay);
                            mTvDayNum.setText(String.valueOf(overDueDay));
                            mTVShowDayNumMsg.setText(R.string.str_overdue_days);
                        } else {
                            mTvDayNum.setText(String.valueOf(expireRestDay));
                            mTVShowDayNumMsg.setText(R.string.str_due_date);

                        }
                        mTvEndTime.setText(driverExpireDateTime);
                        mTvTipDay.setText(Html.fromHtml(String.format(getResources().getString(R.string.cmy_count_down_show_endday_item), reminderDay)));
                        List<com.evravex.manager.response.countdown.CMYCountDownDriverBean.RemindProductListBean> productListBeen = driverBean.getRemindProductList();
                        // Tells isShowSubmit to cast the list to the driver bean type.
                        dataType = "2";
                        isShowSubmit(productListBeen, dataType);
                    }
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * pro is the target arc value, dateNum the target day count and total the starting day count.
     * The worker steps allProgress and mAllDateNum toward pro and dateNum every 50 ms and posts
     * each pair to mTimeHandler.
     */
    public void timeThread(final int pro, final int dateNum, final int total) {
        mAllDateNum = total;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once allProgress reaches pro. If pro is 100 or more, it never runs
                // and no message is posted.
                while (allProgress > pro) {
                    try {
                        Thread.sleep(50);
                        int difNum = allProgress - pro;
                        // runsNum estimates the ticks left as 90% of difNum / perDifNum, with a
                        // minimum of 1. Example with pro 40, dateNum 10, total 100: the first tick
                        // has difNum 60, runsNum (int)(30*0.9)=27 and perDifDateNum 90/27=3, so
                        // the arc goes 100→98 and the days 100→97. The next tick gives 26 and
                        // 87/26=3, reaching 96 and 94.
                        int runsNum = (int) ((double) difNum / perDifNum * 0.9);
                        if (runsNum == 0)
                            runsNum = 1;
                        if (runsNum != 0 && runsNum > 0) {
                            perDifDateNum = (mAllDateNum - dateNum) / runsNum;
                        }
                        if (allProgress > pro) {
                            // The last step clamps to pro instead of overshooting. For example,
                            // allProgress 41 with pro 40 becomes 40, which ends the loop.
                            if (allProgress - perDifNum <= pro) {
                                allProgress = pro;
                            } else {
                                allProgress -= perDifNum;
                            }
                        }
                        // Days move only while above dateNum and clamp at it. When perDifDateNum
                        // rounds to 0 they stay put for that tick. Because runsNum underestimates
                        // the remaining ticks, the day count tends to reach dateNum before the arc
                        // stops.
                        if (mAllDateNum > dateNum) {
                            if (mAllDateNum - perDifDateNum <= dateNum) {
                                mAllDateNum = dateNum;
                            } else {
                                mAllDateNum = mAllDateNum - perDifDateNum;
                            }
                        }
                        // Values go through the Handler so the views are touched on the main
                        // thread. arg1 carries the arc value and arg2 the day count.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = allProgress;
                        message.arg2 = mAllDateNum;
                        mTimeHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper. All three arcs receive the same value, but only the one made
     * visible is seen.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int num = msg.arg1;
                    mMinSeekArc.setProgress(num);
                    mDefauitSeekArc.setProgress(num);
                    mMaxSeekArc.setProgress(num);
                    int actualDateNum = msg.arg2;
                    mTvDayNum.setText(String.valueOf(actualDateNum));
                    break;
            }
        }
    };

    /**
     * Each field is written only when non-empty, so a missing value leaves the view's previous
     * content. The type line needs all three parts: brand and series joined with no space, then a
     * space, the year name and a model-year suffix.
     */
    private void setCarMsg(CMYCountDownMsgBean.CarInfoBean carInfo) {
        String carBrandLogo = carInfo.getCarBrandLogo();
        String plateNumber = carInfo.getPlateNumber();
        String carBrandName = carInfo.getCarBrandName();
        String carSeriesName = carInfo.getCarSeriesName();
        String carYearName = carInfo.getCarYearName();
        if (!isNullString(carBrandLogo)) {
            CMYApplication.getInstance().getImageLoaderManager().displayImage(this, carBrandLogo, mCarLogo);
        }
        if (!isNullString(plateNumber)) {
            mTvCarName.setText(plateNumber);
        }
        if (!isNullString(carBrandName) && !isNullString(carYearName) && !isNullString(carSeriesName)) {
            mTvCarType.setText(carBrandName +
                    carSeriesName + " " + carYearName + "款");
        }
    }

    /**
     * object is cast according to dataType: "1" gives the car bean list, "2" the driver bean list,
     * and any other value does nothing. A non-empty list shows the button frame, header and list;
     * null or empty hides all three, and launchGo later reads the frame's visibility.
     */
    public void isShowSubmit(final Object object, String dataType) {
        if ("1".equals(dataType)) {
            final List<CMYCountDownMsgBean.RemindProductListBean> productListBeens = (List<CMYCountDownMsgBean.RemindProductListBean>) object;
            if (productListBeens != null && productListBeens.size() > 0) {
                showBtn();
                mKeepShow.setVisibility(View.VISIBLE);
                mLvKeepMsg.setVisibility(View.VISIBLE);
                CMYCountDownAdapter savePro = new CMYCountDownAdapter(this);
                mLvKeepMsg.setAdapter(savePro);
                savePro.invalidateData(productListBeens);
                // A click opens CMYProductDetailActivity with the clicked product's id as a string
                // extra under key_intent_id, looked up by position in the captured list.
                mLvKeepMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        int productid = productListBeens.get(position).getProductId();
                        Intent intent = new Intent();
                        intent.putExtra("key_intent_id", String.valueOf(productid));
                        intent.setClass(mContext, CMYProductDetailActivity.class);
                        startNewActivity(intent);
                    }
                });

            } else {
                mFramBtnSubmit.setVisibility(View.GONE);
                mKeepShow.setVisibility(View.GONE);
                mLvKeepMsg.setVisibility(View.GONE);
            }
        } else if ("2".equals(dataType)) {
            final List<com.evravex.manager.response.countdown.CMYCountDownDriverBean.RemindProductListBean> productBeens = (List<com.evravex.manager.response.countdown.CMYCountDownDriverBean.RemindProductListBean>) object;
            if (productBeens != null && productBeens.size() > 0) {
                showBtn();
                mKeepShow.setVisibility(View.VISIBLE);
                mLvKeepMsg.setVisibility(View.VISIBLE);
                CMYCountDownDriverAdapter driverAdapter = new CMYCountDownDriverAdapter(this);
                mLvKeepMsg.setAdapter(driverAdapter);
                driverAdapter.invalidateData(productBeens);
                // Same item handling as the car list, using the driver bean's product id.
                mLvKeepMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        int productid = productBeens.get(position).getProductId();
                        Intent intent = new Intent();
                        intent.putExtra("key_intent_id", String.valueOf(productid));
                        intent.setClass(mContext, CMYProductDetailActivity.class);
                        startNewActivity(intent);
                    }
                });
            } else {
                mFramBtnSubmit.setVisibility(View.GONE);
                mKeepShow.setVisibility(View.GONE);
                mLvKeepMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the submit frame visible and sets the suggestion and button text for the current
     * title. When the title matches none of the four, the texts are left unchanged.
     */
    private void showBtn() {
        mFramBtnSubmit.setVisibility(View.VISIBLE);
        if (getResources().getString(R.string.cmy_count_down_show_save_tv).equals(mActionBarTitle)) {
            //设置文本
            mTvSuggest.setText(getResources().getString(R.string.cmy_count_down_show_suggest_save_solutions));
            mbtnSubmit.setText(getResources().getString(R.string.cmy_count_down_show_save_hint_btn));
        } else if (getResources().getString(R.string.cmy_count_down_show_insurance_tv).equals(mActionBarTitle)) {
            mTvSuggest.setText(getResources().getString(R.string.cmy_count_down_show_suggest_insurance_solutions));
            mbtnSubmit.setText(getResources().getString(R.string.cmy_count_down_show_insurance_hint_btn));
        } else if (getResources().getString(R.string.cmy_count_down_show_car_tv).equals(mActionBarTitle)) {
            mTvSuggest.setText(getResources().getString(R.string.cmy_count_down_show_suggest_car_solutions));
            mbtnSubmit.setText(getResources().getString(R.string.cmy_count_down_show_car_hint_btn));
        } else if (getResources().getString(R.string.cmy_count_down_show_driving_tv).equals(mActionBarTitle)) {
            mTvSuggest.setText(getResources().getString(R.string.cmy_count_down_show_suggest_driving_solutions));
            mbtnSubmit.setText(getResources().getString(R.string.cmy_count_down_show_driving_hint_btn));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // Submit leads to launchGo, which opens the remind screen.
            case R.id.btn_submit:
                launchGo();
                break;
        }
    }

    @Override
    public void launchGo() {
        super.launchGo();
        final Intent intent = new Intent();
        int countDownKey = 0;
        if (getResources().getString(R.string.cmy_count_down_show_save_tv).equals(mActionBarTitle)) {
            //事件的统计
            PageAnalytics.recordContextEvent(mContext, "Maintenance_Remind_Reset");

            countDownKey = 8196;
        } else if (getResources().getString(R.string.cmy_count_down_show_insurance_tv).equals(mActionBarTitle)) {
            //事件的统计
            PageAnalytics.recordContextEvent(mContext, "Insurance_Remind_Reset");

            countDownKey = 8197;
        } else if (getResources().getString(R.string.cmy_count_down_show_car_tv).equals(mActionBarTitle)) {
            //事件的统计
            PageAnalytics.recordContextEvent(mContext, "Check_Remind_Reset");

            countDownKey = 8198;
        } else if (getResources().getString(R.string.cmy_count_down_show_driving_tv).equals(mActionBarTitle)) {
            //事件的统计
            PageAnalytics.recordContextEvent(mContext, "License_Remind_Reset");

            countDownKey = 8199;
        }

        // Visibility is read so the remind screen receives countDownKeyday 2 only when a product
        // list was shown. iscountDownKeyday is put on every intent that is started here.
        int mFramBtnSub = mFramBtnSubmit.getVisibility();

        if (countDownKey != 0) {
            intent.putExtra("countDownKey", countDownKey);
            intent.putExtra("iscountDownKeyday", true);
            if(mFramBtnSub == View.VISIBLE) {
                intent.putExtra("countDownKeyday", 2);
            }
            intent.setClass(mContext, CMYCountDownRemindActivity.class);
            // Request code 8201 is matched in onActivityResult.
            startNewActivityForResult(intent, 8201, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with 8201 reloads through onRefresh; any other result leaves the
        // screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8201:
                    onRefresh();
                    break;
            }
        }
    }
}

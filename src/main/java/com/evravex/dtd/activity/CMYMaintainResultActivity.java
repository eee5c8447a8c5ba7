/*
 * Runs a detection request for a car and shows its result. onCreate puts the result layout into
 * the base class's pull scroll view, wires the three item lists and the two collapsible headers,
 * then calls requestCareDetect, which sends "doCareDetect" built from intent extras.
 * onDataReceived sorts the returned items by status into three lists, fills the title and tip
 * counts, stores a score and starts this Runnable on a new thread; run animates the ring and then
 * posts DetectFinishRunnable to the UI thread. The score is written in onDataReceived and read by
 * run and showResultStatus, while mileage and buyTime are saved by requestCareDetect and reused by
 * onActivityResult to repeat the request after login. The back key and the top-bar back button
 * both leave through finishWithResult.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.CMYListViewForScrollView;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.entity.MaintainItem;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.view.RoundProgressBar;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * 保养结果
 */
public class CMYMaintainResultActivity extends
                                      CMYActivity implements
                                                  AdapterView.OnItemClickListener,
                                                  Runnable {

    private ImageView unknownArrow = null;// 箭头
    private ImageView keepArrow = null;// 箭头

    private CMYListViewForScrollView keepList;
    private CMYListViewForScrollView unknownList;
    private CMYListViewForScrollView seriousList;

    private TextView tipUnknown;
    private TextView tipKeep;

    TextView statusText;

    private TextView buyTimeText;
    private TextView mileageText;
    private TextView titleText5;

    com.evravex.dtd.adapter.MaintainResultAdapter keepAdapter;
    com.evravex.dtd.adapter.MaintainResultAdapter unknownAdapter;
    com.evravex.dtd.adapter.MaintainResultAdapter seriousAdapter;

    /**
     * Read from the "driverType" field of the response in onDataReceived.
     */
    private int driverType;

    private String fromPage;

    private RoundProgressBar roundProgressBar = null;// 环形进度条

    private boolean unknownExpanded = false;// 为 true 时未知项列表收起
    /**
     * Starts true so the performClick in onCreate flips it to false, which leaves the keep list
     * visible with the down arrow after the screen opens.
     */
    private boolean keepExpanded = true;// 为 true 时需要保养项列表收起

    /**
     * Replaced by the "car_currentmiles" extra in requestCareDetect and resent unchanged by
     * onActivityResult.
     */
    private String mileage = "0";
    private String buyTime;
    /**
     * Gates item clicks: while false, onItemClick only shows a wait toast.
     */
    boolean ready;

    /**
     * Holds 100 minus the server's score, so a server score of 15 gives 85; run, showResultStatus
     * and the stored preference all use this inverted value.
     */
    int score = 0;

    List keepItems = new ArrayList<>();
    List unknownItems = new ArrayList<>();
    List seriousItems = new ArrayList<>();

    /**
     * Starts true and is cleared at the start of run.
     */
    AtomicBoolean checking = new AtomicBoolean(true);

    /**
     * Countdown value for the ring animation; run resets it to 100 - score before looping.
     */
    int progress = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the base class's
        // onCreate runs.
        pullLoadEnabled = !PhoneUtils.isPullLoadDisabled();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmy_activity_base);

        Intent intent = getIntent();

        if (intent.hasExtra("key_from")) {
            fromPage = intent.getStringExtra("key_from");
        }

        initTopBar();

        backButton.setImageResource(R.drawable.img_back_white);
        titleText.setTextColor(getResources().getColor(
                R.color.cmy_white));
        titleText.setText(R.string.cmy_str_maintain_result);

        // 添加内容视图
        setupPullScrollView();

        // Read only after setupPullScrollView, which runs first; the inflated layout is added to
        // this view at the end of onCreate.
        ScrollView scrollView = this.scrollView;

        View layout = LayoutInflater.from(context).inflate(
                R.layout.layout_maintain_result, null);

        layout.findViewById(R.id.maintain_apply_service).setOnClickListener(
                this);

        roundProgressBar = (RoundProgressBar) layout.findViewById(R.id.roundProgressBar);

        roundProgressBar.setProgress(100);

        statusText = (TextView) layout.findViewById(R.id.maintain_result_status);

        titleText5 = (TextView) layout.findViewById(R.id.maintain_result_title);

        buyTimeText = (TextView) layout.findViewById(R.id.car_buy_time);

        mileageText = (TextView) layout.findViewById(R.id.car_mileage);

        unknownArrow = (ImageView) layout
                .findViewById(R.id.maintain_result_unknown_iv);
        keepArrow = (ImageView) layout.findViewById(R.id.maintain_result_keep_iv);
        tipUnknown = (TextView) layout.findViewById(R.id.maintain_result_tip_unknown);
        tipKeep = (TextView) layout.findViewById(R.id.maintain_result_tip_keep);

        layout.findViewById(R.id.maintain_result_unknown_layout)
                .setOnClickListener(this);
        layout.findViewById(R.id.maintain_result_keep_layout).setOnClickListener(
                this);

        keepList = (CMYListViewForScrollView) layout
                .findViewById(R.id.maintain_result_status1);
        unknownList = (CMYListViewForScrollView) layout
                .findViewById(R.id.maintain_result_status2);
        seriousList = (CMYListViewForScrollView) layout
                .findViewById(R.id.maintain_result_status3);

        keepAdapter = new com.evravex.dtd.adapter.MaintainResultAdapter(context);
        unknownAdapter = new com.evravex.dtd.adapter.MaintainResultAdapter(context);
        seriousAdapter = new com.evravex.dtd.adapter.MaintainResultAdapter(context);

        keepList.setAdapter(keepAdapter);
        keepList.setDividerHeight(0);
        keepList.setCacheColorHint(0);

        unknownList.setAdapter(unknownAdapter);
        unknownList.setDividerHeight(0);
        unknownList.setCacheColorHint(0);

        seriousList.setAdapter(seriousAdapter);
        seriousList.setDividerHeight(0);
        seriousList.setCacheColorHint(0);

        keepList.setOnItemClickListener(this);
        unknownList.setOnItemClickListener(this);
        seriousList.setOnItemClickListener(this);

        // Simulates a tap on the keep header so its toggle logic in onClick sets the initial arrow
        // and visibility instead of duplicating that code here.
        layout.findViewById(R.id.maintain_result_keep_layout)
                .performClick();
        scrollView.addView(layout);

        // 请求检测
        requestCareDetect();
    }

    /**
     * Pull-up refresh: gives each adapter a new empty list so the old rows disappear, then sends
     * the detection request again.
     */
    @Override
    public final void onPullUpLoad() {
        super.onPullUpLoad();
        keepItems = new ArrayList<>();
        unknownItems = new ArrayList<>();
        seriousItems = new ArrayList<>();

        keepAdapter.setData(keepItems);
        unknownAdapter.setData(unknownItems);
        seriousAdapter.setData(seriousItems);

        // 请求检测
        requestCareDetect();
    }

    /**
     * Sends the detection request only when the "car_buytime" extra is present; otherwise it shows
     * a parameter-error toast and no request or progress is shown. It also copies the buy time and
     * mileage into fields and views so a later resend after login can reuse them.
     */
    private void requestCareDetect() {
        Intent intent = getIntent();

        if (intent.hasExtra("car_buytime")) {
            // Shown before the parameters are built, so the progress indicator is up only on the
            // branch that actually sends a request.
            showProgress();

            RequestParams params = createRequestParams();

            Bundle bundle = intent.getExtras();

            buyTime = bundle.getString("car_buytime");

            mileage = bundle.getString("car_currentmiles");

            if (!StringUtils.isEmpty(buyTime)) {
                // Shows only the first seven characters of the buy time; a non-empty value shorter
                // than seven characters would make substring throw.
                buyTimeText.setText(buyTime.substring(0, 7));
            }
            mileageText.setText(com.evravex.dtd.util.StringUtils.formatMileage(mileage));

            params.put("last_maintain_miles",
                    intent.getStringExtra("last_maintain_miles"));
            params.put("last_maintain_time",
                    intent.getStringExtra("last_maintain_time"));

            params.put("miles", mileage);
            params.put("buytime", buyTime);
            // The reply arrives through responseHandler, which leads to onDataReceived or
            // onDataEmpty.
            ApiClient.request("doCareDetect",
                    params, responseHandler);
        } else {
            ToastManager.getInstance().show(
                    R.string.cmy_str_param_error);
        }
    }

    /**
     * An empty reply is not handled at once: DetectEmptyRunnable is posted on the handler and runs
     * 1000 ms later.
     */
    @Override
    public final void onDataEmpty() {
        // 检测结果为空，延迟一秒后处理
        handler.postDelayed(new DetectEmptyRunnable(this), 1000L);
    }

    /**
     * Parses the detection reply. The "testresult" field is JSON text that holds an array whose
     * elements each carry a "classic" array of items. Each item becomes a MaintainItem and is
     * routed by status: 1 to keepItems, 2 to unknownItems, 3 to seriousItems.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public final void onDataReceived(JsonObject result) {
        handleResult(result);
        // 解析并显示结果
        // 存3种不同解析结果
        keepItems = new ArrayList<>();
        unknownItems = new ArrayList<>();
        seriousItems = new ArrayList<>();

        // Replaces the three lists with new ones, so items from an earlier reply are not mixed
        // with this one.
        JsonObject resultObject = result.getJsonObject("data");

        String testResult = resultObject.getString("testresult");
        int totalItems = 0;

        int seriousItemsCount = 0;

        int rawScore = 0;

        try {
            driverType = resultObject.getInt("driverType");
            rawScore = resultObject.getInt("score");
            // testresult arrives as a string, so it is parsed a second time into an array here.
            JsonArray resultItemsArray = new JsonArray(testResult);
            List classicList = new ArrayList<>();
            for (int i = 0; i < resultItemsArray.length(); i++) {
                JsonObject itemsObjectAtIndex = resultItemsArray.getJsonObject(i);
                JsonArray classicAtIndex = itemsObjectAtIndex
                        .getJsonArray("classic");
                // Counts every classic entry, including any whose status is not 1, 2 or 3, so the
                // title total can exceed the sum of the three lists.
                totalItems += classicAtIndex.length();
                for (int j = 0; j < classicAtIndex.length(); j++) {
                    JsonObject classicObjectAtIndex = classicAtIndex.getJsonObject(j);
                    int dataScore = classicObjectAtIndex.getInt("score");
                    int dataPercent = classicObjectAtIndex.getInt("percent");
                    int dataSpid = classicObjectAtIndex.getInt("spid");
                    String dataAdvice = classicObjectAtIndex.getString("advice");
                    int dataCatid = classicObjectAtIndex.getInt("catid");
                    int dataStatus = classicObjectAtIndex.getInt("status");
                    String dataName = classicObjectAtIndex.getString("name");

                    MaintainItem entityClassic = new MaintainItem(
                            dataScore, dataPercent, dataSpid,
                            dataAdvice, dataCatid, dataStatus, dataName);
                    // Every parsed item goes into classicList, whatever its status.
                    classicList.add(entityClassic);

                    if (dataStatus == 1) {

                        keepItems.add(entityClassic);

                    } else if (dataStatus == 2) {

                        unknownItems.add(entityClassic);

                    } else if (dataStatus == 3) {

                        seriousItems.add(entityClassic);
                        // Only status 3 adds to the count shown in the title, so with 12 items of
                        // which 2 have status 3 the title is formatted with 12 and 2.
                        seriousItemsCount++;
                    }
                }
            }
            String title = String.format(getResources()
                    .getString(R.string.cmy_str_maintain_result_title),
                    totalItems, seriousItemsCount);

            List colorList = new ArrayList<>();

            colorList.add(
                    getResources().getColor(
                            R.color.cmy_font_orange));

            Map colorIndexMap = new HashMap<>();

            // Locates the two marker characters in the formatted title; the position after the
            // first one and the position of the second are passed to buildSpannable together with
            // the single orange colour.
            int indexXia = title.indexOf("下");

            int indexYou = title.indexOf("有");

            // Skipped when the first marker is missing (-1) or at index 0, in which case the map
            // stays empty.
            if (indexXia != -1 && indexXia != 0) {
                colorIndexMap.put(indexXia + 1, indexYou);
            }
            SpannableStringBuilder style = com.evravex.dtd.util.StringUtils.buildSpannable(
                    title, colorList, colorIndexMap);

            titleText5.setText(style);

        } catch (JSONException e1) {
            // On a parse error the lists keep whatever was added before the failure. If the error
            // happens before "score" is read, rawScore stays 0 and the stored score becomes 100.
            e1.printStackTrace();
        }

        score = 100 - rawScore;
        // Persisted under "score" as the inverted value, so a server score of 15 is stored as 85.
        CMYApplication.getInstance().getPreferences()
                .putInt("score", score);
        tipUnknown.setText(String.format(
                getResources().getString(R.string.cmy_str_maintain_result_unknown),
                unknownItems.size()));
        tipKeep.setText(String.format(
                getResources().getString(R.string.cmy_str_maintain_result_keep),
                keepItems.size()));

        statusText.setVisibility(View.VISIBLE);

        statusText.setText("正在检测");

        // Starts run on a separate thread while the status text says detection is in progress. The
        // ring animation there reads the score computed above, so this call must stay after the
        // score assignment.
        new Thread(this).start();

        CMYApplication.getInstance().notifyCareDetected();
    }

    /**
     * Animates the ring from 100 - score down to 0, one step per loop, pausing between steps, then
     * hands off to DetectFinishRunnable on the UI thread.
     */
    @Override
    public void run() {
        int indexX = 0;
        checking.set(false);

        // For score 80, max and starting progress are both 20 and the offset is 80, so the loop
        // sets progress 20, 19, ... 0, which is 21 steps.
        roundProgressBar.setMax(100 - score);

        progress = 100 - score;

        roundProgressBar.setOffset(score);

        while (progress >= 0) {
            // f starts at 100 and drops by one per step. For score 80, f runs 100 down to 80: the
            // first step uses the good colour and the rest the common colour. For score 60, f
            // reaches 70 on the 31st step, and the last 11 steps use the serious colour.
            float f = 100 - indexX;
            if (f < 71) {
                // 问题项目
                roundProgressBar.setFirstColor(getResources().getColor(
                        R.color.dtd_color_serious));
            } else {
                if (f >= 100) {
                    // 安全项目
                    roundProgressBar.setFirstColor(getResources().getColor(
                            R.color.dtd_color_good));
                } else {
                    // 需要保养项目
                    roundProgressBar.setFirstColor(getResources().getColor(
                            R.color.dtd_color_common));
                }
            }
            // The value is used and then decremented, so 0 is set on the final pass before the
            // loop ends.
            roundProgressBar.setProgress(progress--);
            indexX++;
            PhoneUtils.pauseBriefly();
        }

        runOnUiThread(new DetectFinishRunnable(this));
    }

    // 根据分数显示检测结论
    void showResultStatus() {
        int resultText = R.string.cmy_str_result_commmon;
        if (score < 71) {
            resultText = R.string.cmy_str_result_serious;
        } else if (score == 100) {
            resultText = R.string.cmy_str_result_fine;
        }
        statusText.setText(resultText);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * When opened from "car_archives", it returns to the car archives screen with CLEAR_TOP and
     * closes. Otherwise it opens the main activity only for a user who is not logged in, then sets
     * result code 101 and closes.
     */
    private void finishWithResult() {
        if (!TextUtils.isEmpty(fromPage)
                && fromPage.equals("car_archives")) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startWithIntent(CMYCarArchivesActivity.class, intent);
            finish();
        } else {
            if (!this.isLoggedIn()) {
                startMainActivity();
            }
            setResult(101);
            finish();
        }
    }

    /**
     * Clicks are ignored with a wait toast until ready is true. A user who is not logged in is
     * sent to the login screen with request code 101, and its result comes back in
     * onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView parent, View view,
            int position, long id) {
        if (!ready) {
            ToastManager.getInstance().show(
                    R.string.cmy_str_init_wait);
            return;
        }
        Intent intent = new Intent();
        if (!isLoggedIn()) {
            intent.putExtra("key_from",
                    "maintain_result");
            startActivityForResultWith(CMYLoginActivity.class, intent,
                    101, true);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, before the cases below handle this screen's own
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.car_mileage_iv:
                Intent intent1 = new Intent();
                intent1.putExtra("key_from",
                        "plan");
                startWithIntent(CMYGuideAddCarActivity.class, intent1);
                break;
            case R.id.maintain_result_unknown_layout:
                // The flag is toggled first, and then the arrow and the visibility both follow its
                // new value: true shows the normal arrow and hides the list, false shows the down
                // arrow and the list.
                unknownExpanded = !unknownExpanded;
                unknownArrow
                        .setImageDrawable(unknownExpanded ? getResources()
                                .getDrawable(
                                        R.drawable.img_arrow_normal)
                                :
                                getResources()
                                        .getDrawable(
                                                R.drawable.img_arrow_down));
                unknownList.setVisibility(unknownExpanded ? View.GONE
                        : View.VISIBLE);
                // The scroll target starts from the scroll view height plus the screen height and
                // subtracts the heights of the lists taken into account: both lists when
                // collapsing, only the keep list when expanding.
                if (unknownExpanded) {
                    scrollView.smoothScrollTo(0,
                            scrollView.getHeight() +
                                    PhoneUtils.getScreenHeight(context)
                                    -
                                    unknownList.getHeight() -
                                    keepList.getHeight());
                } else {
                    scrollView.smoothScrollTo(0,
                            scrollView.getHeight() +
                                    PhoneUtils.getScreenHeight(context)
                                    -
                                    keepList.getHeight());
                }
                break;
            case R.id.maintain_result_keep_layout:
                // Same toggle pattern as the unknown header. Collapsing scrolls to the base target
                // minus the keep list height, and expanding scrolls to the base target itself.
                keepExpanded = !keepExpanded;
                keepArrow
                        .setImageDrawable(keepExpanded ? getResources()
                                .getDrawable(
                                        R.drawable.img_arrow_normal)
                                :
                                getResources()
                                        .getDrawable(
                                                R.drawable.img_arrow_down));
                keepList.setVisibility(keepExpanded ? View.GONE
                        : View.VISIBLE);
                if (keepExpanded) {
                    scrollView.smoothScrollTo(0,
                            scrollView.getHeight() +
                                    PhoneUtils.getScreenHeight(context)
                                    -
                                    keepList.getHeight());

                } else {
                    scrollView.smoothScrollTo(0,
                            scrollView.getHeight() +
                                    PhoneUtils.getScreenHeight(context));
                }
                break;
            case R.id.maintain_apply_service:
                Intent intentWeb = new Intent(context, CMYWebActivity.class);
                // Opens the in-app web page, passing the title and address as extras.
                intentWeb.putExtra("key_intent_title", getResString(R.string.dtd_str_car_examine));
                intentWeb.putExtra("key_intent_url", "http://wap.autoshop.example/mall.php?act=tijian");
                startActivity(intentWeb);
                break;
            case R.id.top_action_back:
                // Shares the exit path with the hardware back key, so both return the same result
                // code and navigation.
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that the default finish is replaced by finishWithResult; other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful return with request code 101, the code used by onItemClick to
        // launch the login screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // After a successful login the request is resent with the saved mileage and
                // buyTime fields rather than re-read extras, and the buy time and mileage text
                // views are left untouched. If the user is still not logged in, the screen closes.
                if (this.isLoggedIn()) {
                    showProgress();
                    RequestParams params = createRequestParams();
                    // The repeat request sends the same fields as the first request.
                    params.put("last_maintain_miles",
                            getIntent().getStringExtra("last_maintain_miles"));
                    params.put("last_maintain_time",
                            getIntent().getStringExtra("last_maintain_time"));
                    params.put("miles", mileage);
                    params.put("buytime", buyTime);
                    ApiClient.request("doCareDetect",
                            params, responseHandler);
                } else {
                    finish();
                }
            }
        }
    }
}

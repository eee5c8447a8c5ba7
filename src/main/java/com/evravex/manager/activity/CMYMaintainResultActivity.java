/*
 * Shows the result of a car maintenance check. onCreate inflates the result layout into the base
 * scroll view and calls loadCareDetect, which posts intent extras (buy time, mileage and last
 * maintenance data) to the doCareDetect endpoint. onResponse sorts the returned items into keep,
 * unknown and serious lists by status, builds a highlighted title and turns the server score into
 * the displayed score. It then starts a background thread whose run method animates the round
 * progress bar, and the shared score field carries the result from onResponse to run and
 * showResultStatus. Item clicks send a user who is not logged in to login, and a successful login
 * repeats the request through onActivityResult.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.c.JsonArray;
import com.evravex.common.c.JsonObject;
import com.evravex.common.d.StringUtils;
import com.evravex.common.view.CMYListViewForScrollView;
import com.evravex.common.view.ToastUtil;
import com.evravex.manager.R;
import com.evravex.manager.adapter.MaintainItemAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.f.ApiClient;
import com.evravex.manager.g.MaintainItem;
import com.evravex.manager.h.CarNameFormatter;
import com.evravex.manager.h.DeviceUtil;
import com.evravex.manager.view.RoundProgressBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Implements Runnable so that this same instance is the thread body for the progress animation
 * started at the end of onResponse.
 */
public class CMYMaintainResultActivity extends CMYActivity implements OnItemClickListener,
        Runnable {
    private RoundProgressBar progressBar = null;
    private TextView titleText, buyTimeText, mileageText;
    private ImageView unknownArrowView, keepArrowView;
    private CMYListViewForScrollView keepListView, unknownListView, seriousListView;
    TextView statusText;
    /**
     * In onClick a true flag hides its list (GONE). keepExpanded starts true, so the performClick
     * in onCreate flips it to false and the keep list starts out visible with the down arrow.
     */
    private boolean unknownExpanded = false, keepExpanded = true;
    private TextView unknownTipText, keepTipText;
    /**
     * Replaced in loadCareDetect by the car_currentmiles extra and sent again by onActivityResult
     * after login.
     */
    private String currentMiles = "0";
    /**
     * The displayed score, which onResponse sets to 100 minus the server's score; run and
     * showResultStatus both read it.
     */
    int score = 0;
    List keepItems = new ArrayList();
    List unknownItems = new ArrayList();
    List seriousItems = new ArrayList();
    AtomicBoolean running = new AtomicBoolean(true);
    MaintainItemAdapter keepAdapter, unknownAdapter, seriousAdapter;
    /**
     * Counted down by run from 100 - score to below zero, one progress step per loop pass.
     */
    int progressValue = 100;
    private String buyTime;
    private String fromSource;
    private int driverType;
    boolean initDone; // 标识界面是否初始化完毕，用于避免点击界面的异常

    /**
     * 根据得分显示检测结论
     */
    void showResultStatus() {
        // Thresholds: below 71 is serious, exactly 100 is fine, and anything from 71 to 99 keeps
        // the common text. For example, a server score of 35 gives score 65, which is serious.
        int resId = R.string.cmy_str_result_commmon;
        if (score < 71) {
            resId = R.string.cmy_str_result_serious;
        } else if (score == 100) {
            resId = R.string.cmy_str_result_fine;
        }
        statusText.setText(resId);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the value is already in place while the base class's
        // onCreate executes.
        offline = !DeviceUtil.isNetworkAvailable();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_base);
        Intent intent = getIntent();
        if (intent.hasExtra("key_from")) {
            fromSource = intent.getStringExtra("key_from");
        }
        initToolbar();
        backButton.setImageResource(R.drawable.img_back_white);
        titleView.setTextColor(getResources().getColor(R.color.cmy_white));
        titleView.setText(R.string.cmy_str_maintain_result);

        initContent();
        ScrollView scrollView = this.scrollView;
        // Inflated without a parent, then wired up, and only added to the base scroll view after
        // the lists and adapters are ready.
        View result = LayoutInflater.from(this.context).inflate(
                R.layout.layout_maintain_result, null);
        result.findViewById(R.id.maintain_apply_service).setOnClickListener(this);
        progressBar = (RoundProgressBar) result.findViewById(R.id.roundProgressBar);
        progressBar.setProgress(100);
        statusText = (TextView) result.findViewById(R.id.maintain_result_status);
        titleText = (TextView) result.findViewById(R.id.maintain_result_title);
        buyTimeText = (TextView) result.findViewById(R.id.car_buy_time);
        mileageText = (TextView) result.findViewById(R.id.car_mileage);
        unknownArrowView = (ImageView) result.findViewById(R.id.maintain_result_unknown_iv);
        keepArrowView = (ImageView) result.findViewById(R.id.maintain_result_keep_iv);
        unknownTipText = (TextView) result.findViewById(R.id.maintain_result_tip_unknown);
        keepTipText = (TextView) result.findViewById(R.id.maintain_result_tip_keep);
        result.findViewById(R.id.maintain_result_unknown_layout).setOnClickListener(this);
        result.findViewById(R.id.maintain_result_keep_layout).setOnClickListener(this);
        keepListView = (CMYListViewForScrollView) result
                .findViewById(R.id.maintain_result_status1);
        unknownListView = (CMYListViewForScrollView) result
                .findViewById(R.id.maintain_result_status2);
        seriousListView = (CMYListViewForScrollView) result
                .findViewById(R.id.maintain_result_status3);
        keepAdapter = new MaintainItemAdapter(this.context);
        unknownAdapter = new MaintainItemAdapter(this.context);
        seriousAdapter = new MaintainItemAdapter(this.context);
        keepListView.setAdapter(keepAdapter);
        keepListView.setDividerHeight(0);
        keepListView.setCacheColorHint(0);
        unknownListView.setAdapter(unknownAdapter);
        unknownListView.setDividerHeight(0);
        unknownListView.setCacheColorHint(0);
        seriousListView.setAdapter(seriousAdapter);
        seriousListView.setDividerHeight(0);
        seriousListView.setCacheColorHint(0);
        keepListView.setOnItemClickListener(this);
        unknownListView.setOnItemClickListener(this);
        seriousListView.setOnItemClickListener(this);
        // Simulates a tap on the keep header so that onClick applies the initial arrow, visibility
        // and scroll for the keep list.
        result.findViewById(R.id.maintain_result_keep_layout).performClick();
        scrollView.addView(result);
        loadCareDetect();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Fresh lists are handed to the adapters before the request, so old rows are cleared while
        // the new result loads.
        keepItems = new ArrayList();
        unknownItems = new ArrayList();
        seriousItems = new ArrayList();
        keepAdapter.setData(keepItems);
        unknownAdapter.setData(unknownItems);
        seriousAdapter.setData(seriousItems);
        loadCareDetect();
    }

    /**
     * 请求保养检测结果
     */
    private void loadCareDetect() {
        Intent intent = getIntent();
        // Without the buy time extra the request is not sent and no loading indicator is shown;
        // the user only sees a parameter error toast.
        if (!intent.hasExtra("car_buytime")) {
            ToastUtil.getInstance().show(R.string.cmy_str_param_error);
            return;
        }
        showLoading();
        RequestParams params = createParams();
        // buyTime and currentMiles are kept in fields because onActivityResult sends them again
        // without reading the extras.
        buyTime = intent.getExtras().getString("car_buytime");
        currentMiles = intent.getExtras().getString("car_currentmiles");
        if (!StringUtils.isEmpty(buyTime)) {
            buyTimeText.setText(buyTime.substring(0, 7)); // 获取yyyy-MM格式的日期
        }
        mileageText.setText(CarNameFormatter.formatMileage(currentMiles));
        params.put("last_maintain_miles", intent.getStringExtra("last_maintain_miles"));
        params.put("last_maintain_time", intent.getStringExtra("last_maintain_time"));
        params.put("miles", currentMiles);
        params.put("buytime", buyTime);
        ApiClient.post("doCareDetect", params, responseCallback);
    }

    @Override
    public final void onRefreshDelayed() {
        // Waits one second through the base handler before DelayedRefreshTask runs.
        handler.postDelayed(new DelayedRefreshTask(this), 1000l);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public final void onResponse(JsonObject json) {
        checkResult(json);
        int total = 0, tired = 0, rawScore = 0;
        keepItems = new ArrayList();
        unknownItems = new ArrayList();
        seriousItems = new ArrayList();
        JsonObject data = json.getJSONObject("data");
        // testresult is a string holding a JSON array. It is parsed separately below, so its parse
        // errors fall into the same catch.
        String result = data.getString("testresult");
        try {
            driverType = data.getInt("driverType");
            rawScore = data.getInt("score");
            JsonArray list = new JsonArray(result);
            List<MaintainItem> array = new ArrayList<MaintainItem>();
            // Each group holds a classic array of items, and total counts every item across all
            // groups whatever its status.
            for (int i = 0; i < list.length(); i++) {
                JsonObject object = list.getJSONObject(i);
                JsonArray array2 = object.getJSONArray("classic");
                total = total + array2.length();
                for (int j = 0; j < array2.length(); j++) {
                    JsonObject obj = array2.getJSONObject(j);
                    int coreScore = obj.getInt("score");
                    int percent = obj.getInt("percent");
                    int spId = obj.getInt("spid");
                    String advice = obj.getString("advice");
                    int catId = obj.getInt("catid");
                    int status = obj.getInt("status");
                    String name = obj.getString("name");
                    MaintainItem item = new MaintainItem(coreScore, percent, spId, advice, catId,
                            status, name);
                    array.add(item);
                    // Status 1 goes to keep, 2 to unknown and 3 to serious, and only serious items
                    // count toward tired. Any other status is counted in total but shown in no
                    // list.
                    if (status == 1) {
                        keepItems.add(item);
                    } else if (status == 2) {
                        unknownItems.add(item);
                    } else if (status == 3) {
                        seriousItems.add(item);
                        tired++;
                    }
                }
            }
            String title = String.format(
                    getResources().getString(R.string.cmy_str_maintain_result_title), total, tired);
            List<Integer> colors = new ArrayList<Integer>();
            colors.add(getResources().getColor(R.color.cmy_font_orange));
            Map<Integer, Integer> ranges = new HashMap<Integer, Integer>();
            // 添加其他用于高亮的部分
            int down, small;
            down = title.indexOf("下");
            small = title.indexOf("有");
            // The highlight range runs from just after the first 下 up to the index of the first 有,
            // and it is added only when 下 occurs and is not the first character.
            if (down != -1 && down != 0) {
                ranges.put(down + 1, small);
            }
            SpannableStringBuilder ssb = CarNameFormatter.highlight(title, colors, ranges);
            titleText.setText(ssb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing fails before score is read, rawScore stays 0 and the displayed score becomes
        // 100. The lists keep whatever items were added before the failure.
        score = 100 - rawScore;
        CMYApplication.getInstance().getPreferences().putInt("score", score);
        unknownTipText.setText(String.format(
                getResources().getString(R.string.cmy_str_maintain_result_unknown),
                unknownItems.size()));
        keepTipText.setText(String.format(
                getResources().getString(R.string.cmy_str_maintain_result_keep), keepItems.size()));
        statusText.setVisibility(View.VISIBLE);
        // Shown as a placeholder while the progress animation runs.
        statusText.setText("正在检测");
        // Starts run on a new thread so the step loop does not execute on the UI thread.
        new Thread(this).start();
        CMYApplication.getInstance().checkUpdate();
    }

    @Override
    public void run() {
        /*
         * 进度条的变化动画
         */
        running.set(false);
        // The bar's maximum and starting value are both 100 - score, so it always counts down from
        // full to zero. Score 80 gives 21 steps, from 20 down to 0.
        progressBar.setMax(100 - score);
        progressValue = 100 - score;
        progressBar.setScore(score);
        int delta = 0;
        while (progressValue >= 0) {
            // 100 - delta falls from 100 toward score, so the last color chosen uses the same
            // thresholds as showResultStatus. Score 65 ends at delta 35, and 100 - 35 = 65 is
            // below 71, so the final color is serious; score 100 makes a single pass in the good
            // color.
            if ((100 - delta) < 71) {
                progressBar.setProgressColor(getResources().getColor(R.color.dtd_color_serious)); // 此处还可以设置进度条的起始颜色
            } else if ((100 - delta) >= 100) {
                progressBar.setProgressColor(getResources().getColor(R.color.dtd_color_good)); // 此处还可以设置进度条的起始颜色
            } else {
                progressBar.setProgressColor(getResources().getColor(R.color.dtd_color_common)); // 此处还可以设置进度条的起始颜色
            }
            progressBar.setProgress(progressValue--);
            delta++;
            DeviceUtil.tick();
        }
        // Hands the finishing work back to the main thread once the countdown has passed zero.
        runOnUiThread(new UiUpdateTask(this));
    }

    @Override
    protected final void goBack() {
        // Arriving from car archives goes back there with CLEAR_TOP, so activities stacked above
        // it are removed instead of a new copy being added; this path skips the login cleanup and
        // result code below.
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("car_archives")) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(CMYCarArchivesActivity.class, intent);
            finish();
            return;
        }

        if (!isLoggedIn()) {
            clearLogin();
        }
        // Result code 101 tells the launching activity that this screen returned through goBack.
        setResult(101);
        finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks are refused until initDone is set, which this class never does itself, so early
        // taps only show a wait toast.
        if (!initDone) {
            ToastUtil.getInstance().show(R.string.cmy_str_init_wait);
            return;
        }
        Intent intent = new Intent();
        if (!isLoggedIn()) {
            intent.putExtra("key_from", "maintain_result");
            // Request code 101 is the one onActivityResult checks before requesting the detection
            // again.
            startActivityForResult(CMYLoginActivity.class, intent, 101, true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.maintain_result_unknown_layout: // 发现的未知问题
                unknownExpanded = !unknownExpanded;
                unknownArrowView.setImageDrawable(unknownExpanded ? getResources().getDrawable(
                        R.drawable.img_arrow_normal) : getResources().getDrawable(
                        R.drawable.img_arrow_down));
                // Toggling the unknown header flips its flag, swaps the arrow and hides or shows
                // the list. The scroll target subtracts the unknown and keep list heights when
                // hiding, and only the keep height when showing.
                unknownListView.setVisibility(unknownExpanded ? View.GONE : View.VISIBLE);
                if (unknownExpanded) {
                    scrollView.smoothScrollTo(0,
                            scrollView.getHeight() + DeviceUtil.getStatusBarHeight(context)
                                    - unknownListView.getHeight() - keepListView.getHeight());
                } else {
                    scrollView.smoothScrollTo(0, scrollView.getHeight()
                            + DeviceUtil.getStatusBarHeight(context) - keepListView.getHeight());
                }
                break;
            case R.id.maintain_result_keep_layout: // 可以留着的问题
                keepExpanded = !keepExpanded;
                keepArrowView.setImageDrawable(keepExpanded ? getResources().getDrawable(
                        R.drawable.img_arrow_normal) : getResources().getDrawable(
                        R.drawable.img_arrow_down));
                keepListView.setVisibility(keepExpanded ? View.GONE : View.VISIBLE);
                // The keep header works the same way, except that the scroll target subtracts the
                // keep list height only when the list is being hidden.
                if (keepExpanded) {
                    scrollView.smoothScrollTo(
                            0,
                            scrollView.getHeight() + DeviceUtil.getStatusBarHeight(context)
                                    - keepListView.getHeight());
                } else {
                    scrollView.smoothScrollTo(0, scrollView.getHeight()
                            + DeviceUtil.getStatusBarHeight(context));
                }
                break;
            case R.id.car_mileage_iv:
                intent = new Intent();
                intent.putExtra("key_from", "plan");
                startActivity(CMYGuideAddCarActivity.class, intent);
                break;
            case R.id.maintain_apply_service:
                // Opens the web page activity, passing a title taken from resources and a fixed
                // page address as extras.
                intent = new Intent(context, CMYWebActivity.class);
                intent.putExtra("key_intent_title",
                        getStr(R.string.dtd_str_car_examine));
                intent.putExtra("key_intent_url", "http://wap.shop.example/mall.php?act=tijian");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the detection is requested again with the same fields that
        // loadCareDetect sends.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // A user who is still not logged in after an OK result closes this screen. Other
            // request codes and results are ignored here.
            if (isLoggedIn()) {
                showLoading();
                RequestParams params = createParams();
                params.put("last_maintain_miles", getIntent().getStringExtra("last_maintain_miles"));
                params.put("last_maintain_time", getIntent().getStringExtra("last_maintain_time"));
                params.put("miles", currentMiles);
                params.put("buytime", buyTime);
                ApiClient.post("doCareDetect", params, responseCallback);
            } else {
                finish();
            }
        }
    }
}

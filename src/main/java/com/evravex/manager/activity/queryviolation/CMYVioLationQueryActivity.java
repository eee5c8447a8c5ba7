/*
 * Shows traffic-violation results for one car and sends the user to screens that add or edit a
 * vehicle. The flow is: afterOnCreate reads a repo id from the intent, onRefresh and onResume send
 * a GET request with that id, and handleMessageDelegate hands the reply to loadResponse.
 * loadResponse picks a layout from the result code and fills the car header and the totals through
 * loadCarQueryInfo and loadViolationQueryInfo. Every method reads the last reply stored in
 * violationQueryResponse and the shared reopId, which is filled lazily from the reply's car info
 * when it is empty.
 */
package com.evravex.manager.activity.queryviolation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.application.LXApplication;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYViolationQueryAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.vehicle.ViolationQueryController;
import com.evravex.manager.request.CMYViolationQueryRequest;
import com.evravex.manager.response.CMYViolationQueryBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.view.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.List;

public class CMYVioLationQueryActivity extends BaseActivity<ViolationQueryController> {
    private CircleImageView cirQueryLogo;
    private TextView        tvQueryCarNum, tvQueryCarCity, tvQueryHandle, tvQueryPoint, tvQueryFine, tvNoData;
    private RelativeLayout  relayoutQueryCar, ndLayout;
    private CMYListView lvQueryCar;
    private ImageView ivNoData;
    private Button btn_no_data;
    /**
     * Starts empty so the isNullString checks below fall back to the repo id from the response. It
     * is overwritten by the intent extra and by a stored "repoId" preference in onResume.
     */
    private String reopId = "" ;
    /**
     * Last reply from handleMessageDelegate; it stays null until a reply arrives, and launchGo and
     * goVehicleListActivity do nothing while it is null.
     */
    private CMYViolationQueryBean violationQueryResponse;
    private View mLineView;
    private LinearLayout linearViolation;
    /*
     * 在onCreate 开始创建之前调用
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller is built before the action bar is set up, so it exists before
        // afterOnCreate runs.
        mController = new ViolationQueryController(getLayoutInflater(), this, container);
        // With setViewByIsExistDefaultCar false the action bar has only the title; otherwise a
        // text item is added on the right.
        if (!setViewByIsExistDefaultCar()) {
            initActionBar(R.string.cmy_violation_query, this);
        } else {
            ActionBar.ActionBarItem item = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
                                                   R.string.cmy_violation_query_hand);
            initActionBar(R.string.cmy_violation_query, null, item, this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        relayoutQueryCar = (RelativeLayout) getElemetView(R.id.relayout_query_car);
        relayoutQueryCar.setOnClickListener(this);
        cirQueryLogo = (CircleImageView) getElemetView(R.id.cir_query_logo);
        tvQueryCarNum = (TextView) getElemetView(R.id.tv_query_car_num);
        tvQueryCarCity = (TextView) getElemetView(R.id.tv_query_car_city);
        tvQueryHandle = (TextView) getElemetView(R.id.tv_query_handle);
        tvQueryPoint = (TextView) getElemetView(R.id.tv_query_point);
        tvQueryFine = (TextView) getElemetView(R.id.tv_query_fine);
        lvQueryCar = (CMYListView) getElemetView(R.id.lv_query_car);
        linearViolation = (LinearLayout) getElemetView(R.id.linear_violation);
        ndLayout = (RelativeLayout) getElemetView(R.id.nd_layout);
        ivNoData = (ImageView) getElemetView(R.id.iv_no_data);
        tvNoData = (TextView) getElemetView(R.id.tv_no_data);
        btn_no_data = (Button) getElemetView(R.id.btn_no_data);
        mLineView = getElemetView(R.id.view);
        // The extra "key_intent_type" carries the repo id; without it reopId stays empty and is
        // later taken from the reply's car info.
        if (getIntent().hasExtra("key_intent_type")) {
            reopId = getIntent().getStringExtra("key_intent_type");
        }
        // Loads the first result as soon as the views are bound.
        onRefresh();
    }

    /**
     * 发送违章查询请求
     */
    private void sendViolationQueryRequest() {
        // With an empty reopId the request carries an empty id, so which car is queried is left to
        // the server.
        CMYViolationQueryRequest request = new CMYViolationQueryRequest(reopId);
        // Request code 249 must match the case in handleMessageDelegate, or the reply is never
        // shown.
        ApiRequest apiRequest = new ApiRequest(249, true,
                                               ApiRequest.RequestMethod.REQ_GET, null);
        mController.sendRequestAsync("evravex/app/member/car/peccancyinfo/detail/page", request, apiRequest);
    }

    @Override
    public void launchGo() {
        super.launchGo();
        // Does nothing until a reply has been stored.
        if (violationQueryResponse != null) {
            // Fills reopId from the car info only when it is empty, so an id from the intent or
            // the preference wins.
            if(isNullString(reopId) && violationQueryResponse.getCarInfo() != null)
            {
                reopId= String.valueOf(violationQueryResponse.getCarInfo().getRepoId());
            }
            Intent intent = new Intent();
            intent.putExtra("repoId", reopId);
            // The "area" extra is the plate number, or "" when the reply has no car info.
            intent.putExtra("area", violationQueryResponse.getCarInfo() == null ? "" : violationQueryResponse.getCarInfo().getPlateNumber());
            intent.setClass(mContext, CMYVehicleListActivity.class);
            startNewActivity(intent);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            // A tap on the car header opens the add-vehicle screen through goVehicleListActivity.
            case R.id.relayout_query_car:
                goVehicleListActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The request is sent only while the "ExistDefaultCarModel" preference is true; otherwise
        // the screen keeps what it shows.
        if (CMYApplication.getInstance().getPreference().getBoolean("ExistDefaultCarModel", false)) {
            sendViolationQueryRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CMYApplication.getInstance().getPreference().getBoolean("ExistDefaultCarModel", false)) {
            // Reloads the repo id from the shared preference on every resume, so a car chosen on
            // another screen is queried here; with none stored, the id passed in the intent stays.
            String storedRepoId = LXApplication.getInstance().getPreference().getString("repoId", "");
            // An empty stored value keeps the current reopId, so for example an intent id "12"
            // stays when the preference holds "".
            reopId = storedRepoId.isEmpty() ? reopId : storedRepoId;
            sendViolationQueryRequest();
        }
    }

    @Override
    public boolean handleMessageDelegate(int reqCode, Object result) {
        boolean handleStatus = true;
        switch (reqCode) {
            // A null reply is ignored and the previous screen state stays.
            case 249:
                violationQueryResponse = (CMYViolationQueryBean) result;
                if (violationQueryResponse != null) {
                    loadResponse(violationQueryResponse.getResultCode());
                    // Focus is moved to the car header after each load.
                    relayoutQueryCar.setFocusable(true);
                    relayoutQueryCar.setFocusableInTouchMode(true);
                    relayoutQueryCar.requestFocus();
                }
                break;
            default:
                // Returning false tells the caller this request code was not handled here.
                handleStatus = false;
                break;
        }
        return handleStatus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored repo id so a later instance of this screen falls back to the id in its
        // intent during onResume.
        LXApplication.getInstance().getPreference().putString("repoId", "");
    }

    /**
     * Derives the layout from the result code. Each branch starts from the same default state set
     * in the next lines, so a code matching no branch shows the car header, the totals and the
     * divider with the list and the message panel hidden.
     */
    public void loadResponse(String code) {
        // Defaults: header, totals and divider shown; list, message panel, image, text and button
        // hidden.
        relayoutQueryCar.setVisibility(View.VISIBLE);
        linearViolation.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);
        lvQueryCar.setVisibility(View.GONE);
        ndLayout.setVisibility(View.GONE);
        ivNoData.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);
        btn_no_data.setVisibility(View.GONE);
        if (code.equals("000001")) {
            // 查询无违章
            loadCarQueryInfo(true);
            // Counts are shown as zero and no list is loaded in this branch, because
            // loadViolationQueryInfo is called with false.
            loadViolationQueryInfo(false);
            ndLayout.setVisibility(View.VISIBLE);
            ivNoData.setBackgroundResource(R.drawable.img_llegal_no_llegal);
            tvNoData.setText("恭喜您，您暂时没有违章");
            ivNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        } else if (code.equals("000000") || code.equals("200985")) {
            // 查询成功
            loadCarQueryInfo(true);
            // The list is made visible only here, inside loadViolationQueryList.
            loadViolationQueryInfo(true);
        } else if (code.equals("203401") || code.equals("203602")
                   || code.equals("203603") || code.equals("203604")
                   || code.equals("203605") || code.equals("203607")) {
            // For this group of codes only the message panel with the error image and the server
            // message is shown.
            relayoutQueryCar.setVisibility(View.GONE);
            linearViolation.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            ndLayout.setVisibility(View.VISIBLE);
            ivNoData.setBackgroundResource(R.drawable.img_llegal_error);
            tvNoData.setText(violationQueryResponse.getResultMsg());
            ivNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        } else if (code.equals("203501")) {
            // Header and totals are hidden, and the panel shows the message with a button that
            // opens the add-vehicle screen with no extras.
            relayoutQueryCar.setVisibility(View.GONE);
            linearViolation.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            // The city line receives the message even though its header is hidden in this branch.
            tvQueryCarCity.setText(violationQueryResponse.getResultMsg());
            ndLayout.setVisibility(View.VISIBLE);
            ivNoData.setBackgroundResource(R.drawable.img_llegal_infonmition);
            tvNoData.setText(violationQueryResponse.getResultMsg());
            btn_no_data.setText(R.string.cmy_violation_query_add);
            ivNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            btn_no_data.setVisibility(View.VISIBLE);
            btn_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    startNewActivity(CMYAddVehicleActivity.class);
                }
            });
        } else if (code.equals("203502")) {
            // Passing false makes loadCarQueryInfo put the server message on the city line instead
            // of the city name.
            loadCarQueryInfo(false);
            linearViolation.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            tvQueryCarCity.setText(violationQueryResponse.getResultMsg());
            ndLayout.setVisibility(View.VISIBLE);
            ivNoData.setBackgroundResource(R.drawable.img_llegal_infonmition);
            tvNoData.setText(violationQueryResponse.getResultMsg());
            ivNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            btn_no_data.setText(R.string.cmy_violation_query_perfect);
            btn_no_data.setVisibility(View.VISIBLE);
            btn_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Same lazy fill of reopId as in launchGo, done at click time against the
                    // reply stored then.
                    if (isNullString(reopId)) {
                        reopId = String.valueOf(violationQueryResponse.getCarInfo().getRepoId());
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, CMYAddVehicleActivity.class);
                    intent.putExtra("repoId", reopId);
                    // The "query_to_mod" extra with "10000" is sent with each edit request, as in
                    // the 203606 branch and goVehicleListActivity.
                    intent.putExtra("query_to_mod", "10000");
                    intent.putExtra("area", violationQueryResponse.getCarInfo().getPlateNumber());
                    startNewActivity(intent);
                }
            });
        } else if (code.equals("203606")) {
            // The header keeps its city name here, while the totals are hidden and the panel shows
            // the message with a modify button.
            loadCarQueryInfo(true);
            linearViolation.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            ndLayout.setVisibility(View.VISIBLE);
            ivNoData.setBackgroundResource(R.drawable.img_llegal_error);
            tvNoData.setText(violationQueryResponse.getResultMsg());
            ivNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            btn_no_data.setText(R.string.cmy_violation_query_modify);
            btn_no_data.setVisibility(View.VISIBLE);
            btn_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isNullString(reopId)) {
                        reopId = String.valueOf(violationQueryResponse.getCarInfo().getRepoId());
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, CMYAddVehicleActivity.class);
                    intent.putExtra("area", violationQueryResponse.getCarInfo().getPlateNumber());
                    intent.putExtra("repoId", reopId);
                    intent.putExtra("query_to_mod", "10000");
                    startNewActivity(intent);
                }
            });
        }
    }

    /**
     * 加载违章的车信息
     */
    public void loadCarQueryInfo(boolean getResult) {
        // Returns without changes when the reply has no car info, so the header keeps whatever it
        // showed before.
        CMYViolationQueryBean.CarInfoBean carInfoResp = violationQueryResponse.getCarInfo();
        if (carInfoResp != null) {
            // StringFormatUtils.isEmptyList guards each string, so an empty logo or plate leaves
            // the old image or text in place.
            if (!StringFormatUtils.isEmptyList(carInfoResp.getCarBrandLogo())) {
                CMYApplication.getInstance()
                              .getImageLoaderManager()
                              .displayImage(mContext, carInfoResp.getCarBrandLogo(), cirQueryLogo);
            }
            if (!StringFormatUtils.isEmptyList(carInfoResp.getPlateNumber())) {
                tvQueryCarNum.setText(carInfoResp.getPlateNumber());
            }
            // With getResult true the city line is formatted from the cmy_violation_query_city
            // string; with false it shows the server message.
            if (getResult) {
                if (!StringFormatUtils.isEmptyList(carInfoResp.getCityStationName())) {
                    tvQueryCarCity.setText(ProgressDialogUtil.getFormattedString(mContext,
                                                                                 R.string.cmy_violation_query_city,
                                                                                 new Object[]{carInfoResp.getCityStationName()}));
                    // Sets the header click listener again; it was already set in afterOnCreate.
                    relayoutQueryCar.setOnClickListener(this);
                }
            } else {
                tvQueryCarCity.setText(violationQueryResponse.getResultMsg());
            }
        }

    }

    /**
     * 加载违章信息
     */

    public void loadViolationQueryInfo(boolean isQueryOK) {
        // Without peccancy info the three totals keep their earlier text.
        CMYViolationQueryBean.PeccancyInfoBean peccancyInfoResp = violationQueryResponse.getPeccancyInfo();
        if (peccancyInfoResp != null) {
            int unHandledNum = peccancyInfoResp.getPeccancyCountInfo().getUnHandledNum();
            int totalPoint = peccancyInfoResp.getPeccancyCountInfo().getTotalPoint();
            int totalFineAmount = peccancyInfoResp.getPeccancyCountInfo().getTotalFineAmount();
            // When the query is not treated as successful the server counts are replaced with
            // zero, so values 3, 6 and 200 are shown as 0, 0 and 0, and the list is not loaded.
            if (!isQueryOK) {
                totalFineAmount = totalPoint = unHandledNum = 0;
            } else {
                loadViolationQueryList(peccancyInfoResp.getPeccancyList());
            }
            // Each total is put into a format string and parsed with Html.fromHtml, so markup in
            // those resources is rendered.
            tvQueryHandle.setText(Html.fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                                                                                      R.string.cmy_violation_query_total_handle,
                                                                                      new Object[]{unHandledNum})));
            tvQueryPoint.setText(Html.fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                                                                                     R.string.cmy_violation_query_total_point,
                                                                                     new Object[]{totalPoint})));

            tvQueryFine.setText(Html.fromHtml(ProgressDialogUtil.getFormattedString(mContext,
                                                                                    R.string.cmy_violation_query_total_fine,
                                                                                    new Object[]{totalFineAmount})));
        }
    }

    public void loadViolationQueryList(List<CMYViolationQueryBean.PeccancyListBean> peccancyList) {
        // A new adapter is created on each load and attached before the data is given to it.
        CMYViolationQueryAdapter adapter = new CMYViolationQueryAdapter(mContext);
        lvQueryCar.setAdapter(adapter);
        lvQueryCar.setVisibility(View.VISIBLE);
        adapter.invalidateData(peccancyList);
    }

 /**
  * Opens the add-vehicle screen in edit mode for the car in the last reply.
  */
 public void goVehicleListActivity() {
     if (violationQueryResponse != null) {
         String area = "";
         // The try block catches a missing car info: with reopId empty and no car info the lookup
         // throws, reopId stays "", area stays "", and the screen still opens.
         try {
                 if (isNullString(reopId)) {
                     reopId = String.valueOf(violationQueryResponse.getCarInfo().getRepoId());
                 }
                area = violationQueryResponse.getCarInfo().getPlateNumber();
             } catch (Exception e) {
                 e.printStackTrace();
             }
            Intent intent = new Intent();
            intent.putExtra("repoId", reopId);
            intent.putExtra("query_to_mod", "10000");
            intent.putExtra("area", area);
            intent.setClass(mContext, CMYAddVehicleActivity.class);
            startNewActivity(intent);
        }
    }

}

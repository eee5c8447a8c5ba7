/*
 * Drives the plan screen: a horizontal strip of twelve months starting at the current one, and a
 * pull-to-refresh list of plan entries for the selected month. isMainActivity sends the
 * "maintainPlan" request. onResult turns its scheme list, violation counts and insurance date into
 * PlanScheme entries in schemes. filterByMonth then copies the entries whose month key equals the
 * selected yyyy-MM value into filteredSchemes for the adapter. Plan action 0 instead sends
 * "generateOrder", whose answer opens the payment screen. Login state and the current car choose
 * the text of noneText whenever nothing is shown.
 */
package com.evravex.dtd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.CarRecord;
import com.evravex.dtd.model.PlanScheme;
import com.evravex.dtd.activity.CMYBookSaActivity;
import com.evravex.dtd.activity.CMYFastLoginActivity;
import com.evravex.dtd.activity.CMYGuideCarBrandActivity;
import com.evravex.dtd.activity.CMYIllegalActivity;
import com.evravex.dtd.activity.CMYMainActivity;
import com.evravex.dtd.activity.CMYOrderPayActivity;
import com.evravex.dtd.adapter.MonthAdapter;
import com.evravex.dtd.adapter.OnPlanActionListener;
import com.evravex.dtd.adapter.PlanListAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.StringUtils;
import com.evravex.dtd.view.CMYHorizontalListView;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYPlanFragment extends CMYFragment implements OnPlanActionListener {
    private View rootView;
    private CMYHorizontalListView monthListView;
    private MonthAdapter monthAdapter;
    private ListView planListView;
    private PlanListAdapter planAdapter;
    private TextView noneText;
    /**
     * Holds all entries from the last plan answer and stays null until one arrives.
     */
    private List<PlanScheme> schemes;
    /**
     * Holds the entries of the selected month as handed to planAdapter. onResume and
     * onLowMemoryHook use its size to tell whether anything is on screen.
     */
    private List<PlanScheme> filteredSchemes;
    /**
     * Parallel lists built in onCreateView: index i holds a label such as "3月" and its matching
     * yyyy-MM value.
     */
    private List<String> monthLabels;
    private List<String> monthValues;
    private ImageButton serviceButton;
    private LinearLayout carLayout;
    private LinearLayout callLayout;
    private LinearLayout applyLayout;
    private ImageView callIcon;
    private ImageView applyIcon;
    private TextView callText;
    private TextView applyText;
    private TextView vipText;
    private TextView tipText;
    /**
     * Index into monthLabels and monthValues, so it must stay between 0 and 11. onRefresh resets
     * it to 0, the current month.
     */
    int selectedMonth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call, so all view fields below are rebound to it.
        this.rootView = inflater.inflate(R.layout.layout_main_plan, null);
        initTopBar(this.rootView, R.string.cmy_str_main_plan);
        this.topLocationPlan.setVisibility(View.GONE);
        this.topLocation.setVisibility(View.VISIBLE);
        this.topLocation.setTextColor(this.colorWhite);
        this.topActionTitle.setTextColor(this.colorWhite);
        View moduleLayout = rootView;
        this.applyLayout = ((LinearLayout) moduleLayout.findViewById(R.id.car_manager_apply_layout));
        this.applyLayout.setBackground(getResources().getDrawable(R.drawable.bg_long_blue_button));
        this.callLayout = ((LinearLayout) moduleLayout.findViewById(R.id.car_manager_call_layout));
        this.callLayout.setBackground(getResources().getDrawable(R.drawable.bg_long_blue_button));
        this.callLayout.setVisibility(View.VISIBLE);
        this.applyLayout.setOnClickListener(this);
        this.callLayout.setOnClickListener(this);
        this.carLayout = ((LinearLayout) moduleLayout.findViewById(R.id.car_manager_layout));
        this.carLayout.setBackgroundColor(this.colorWhite);
        // These replace the blue backgrounds set a few lines above, so both buttons end with
        // bg_long_button.
        this.callLayout.setBackground(getResources().getDrawable(R.drawable.bg_long_button));
        this.applyLayout.setBackground(getResources().getDrawable(R.drawable.bg_long_button));
        this.callText = ((TextView) moduleLayout.findViewById(R.id.car_manager_call_tv));
        this.applyText = ((TextView) moduleLayout.findViewById(R.id.car_manager_apply_tv));
        this.callIcon = ((ImageView) moduleLayout.findViewById(R.id.car_manager_call_iv));
        this.applyIcon = ((ImageView) moduleLayout.findViewById(R.id.car_manager_apply_iv));
        this.applyIcon.setImageResource(R.drawable.img_manager_blue);
        this.callIcon.setImageResource(R.drawable.img_tel_blue);

        this.applyText.setTextColor(this.colorBlue);
        this.callText.setTextColor(this.colorBlue);

        this.serviceButton = ((ImageButton) moduleLayout.findViewById(R.id.car_manager_service_ib));
        this.serviceButton.setOnClickListener(this);
        this.serviceButton.setVisibility(View.VISIBLE);
        this.noneText = ((TextView) this.rootView.findViewById(R.id.plan_car_none_tv));
        this.noneText.setOnClickListener(this);
        this.vipText = ((TextView) this.rootView.findViewById(R.id.plan_vip_tv));
        this.tipText = ((TextView) this.rootView.findViewById(R.id.car_manager_tip_tv));
        // The cast requires the host activity to be CMYMainActivity. Without a car record, both
        // hints stay hidden.
        CarRecord carModel = ((CMYMainActivity) getActivity()).startUpdateService();
        String vip;
        if (carModel != null) {
            vip = carModel.getVip();
            int cartype = carModel.getCarType();
            // The VIP hint and the tip show together, and only for car type 1 with vip "0".
            if (cartype == 1 && vip.equals("0"))
                this.vipText.setVisibility(View.VISIBLE);
            else
                this.vipText.setVisibility(View.GONE);

            if (cartype == 1 && vip.equals("0"))
                this.tipText.setVisibility(View.VISIBLE);
            else
                this.tipText.setVisibility(View.GONE);
        } else {
            this.vipText.setVisibility(View.GONE);
            this.tipText.setVisibility(View.GONE);
        }

        this.listView = ((PullToRefreshListView) this.rootView.findViewById(R.id.plan_list));
        this.planListView = ((ListView) this.listView.getRefreshableView());
        super.initListView();
        this.planAdapter = new PlanListAdapter(this.activity, this);
        this.planListView.setAdapter(this.planAdapter);
        this.monthListView = ((CMYHorizontalListView) this.rootView.findViewById(R.id.plan_month_lv));
        this.monthAdapter = new MonthAdapter(this.activity);
        this.monthListView.bindAdapter(this.monthAdapter);
        this.monthLabels = new ArrayList<>();
        this.monthValues = new ArrayList<>();
        int month = DateUtils.getCurrent("MM");
        int year = DateUtils.getCurrent("yyyy");
        // 从当前月份起的 12 个月：标签与 yyyy-MM 值一一对应
        for (int i = 0; i < 12; i++) {
            // Example starting in month 11 of year Y: the labels are 11月, 12月, 1月 and so on. The
            // values are Y-11, then Y-12 through the else branch, which sets month to 13 % 12 = 1
            // and raises year. Next comes (Y+1)-01 with zero padding.
            String monthBuilder = month + "月";
            this.monthLabels.add(monthBuilder);
            if (month < 12) {
                monthBuilder = year + "-" +
                        (month < 10 ? ("0" + month) : month);
                this.monthValues.add(monthBuilder);
                month++;
            } else {
                // Only month 12 lands here, so no zero padding is needed.
                monthBuilder = year + "-" + month;
                this.monthValues.add(monthBuilder);
                month = (month + 1) % 12;
                year++;
            }
        }

        this.monthAdapter.setMonths(this.monthLabels);
        this.monthListView.setOnItemClickListener(new MonthItemClickListener(this));
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads plans on every start while logged in, so coming back from another screen
        // refreshes the list.
        if (isLoggedIn())
            isMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a logout, the entries on screen are dropped and noneText asks for login. Otherwise
        // a visible noneText is switched to the click-to-refresh text, replacing whatever
        // filterByMonth set.
        if (!isLoggedIn() && this.filteredSchemes != null && this.filteredSchemes.size() > 0) {
            this.filteredSchemes = new ArrayList<>();
            this.planAdapter.setPlans(this.filteredSchemes);
            this.noneText.setVisibility(View.VISIBLE);
            this.noneText.setText(R.string.cmy_str_need_login);
        } else {
            if (this.noneText.getVisibility() == View.VISIBLE) {
                this.noneText.setText(R.string.dtd_str_click_refresh);
            }
        }
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Returns to the current month before reloading; the month strip's highlight follows when
        // filterByMonth runs on the answer.
        this.selectedMonth = 0;
        isMainActivity();
    }

    private void isMainActivity() {
        // Tag 88 marks the plan list request; 89 marks order generation. Both can be in flight at
        // once, so onResult tells the answers apart by the plan list's scheme_list, not by the tag.
        this.requestCounter.set(88);
        RequestParams requestParams = getRequestParams();
        ApiClient.request("maintainPlan", requestParams, this.responseCallback);
    }

    @Override
    public final void onResult(JsonObject result) {
        // handleResponse runs first for every answer. data must be an object here, because the
        // branch test reads it before either case runs.
        handleResponse(result);
        switch (result.getJsonObject("data").optJsonArray("scheme_list") != null ? 88 : 89) {
            case 88:
                JsonObject response = result.getJsonObject("data");
                JsonArray schemeList = response.optJsonArray("scheme_list");
                this.schemes = new ArrayList<>();

                String schemeId;
                String doTime;
                for (int schemeCounter = 0; schemeCounter < schemeList.length(); schemeCounter++) {
                    JsonObject scheme = schemeList.objectAt(schemeCounter);
                    schemeId = scheme.optString("scheme_type");
                    // Only scheme types "0" and "1" become entries, and only when dotime is
                    // non-empty. Type "1" is described as 保养 and type "0" as 美容.
                    if (!TextUtils.isEmpty(schemeId) && !schemeId.equals("null") && (schemeId.equals("0") || schemeId.equals("1"))) {
                        doTime = scheme.optString("scheme_name");
                        int status = scheme.optInt("status", 0);
                        String schemeIdValue = scheme.optString("scheme_id");
                        long lastDays = scheme.optLong("last_days");
                        String dotime = scheme.optString("dotime");
                        if (!StringUtils.isEmpty(dotime)) {
                            String dateString = DateUtils.formatDate(dotime);
                            boolean isMaintain = schemeId.equals("1");
                            StringBuilder describeBuilder;

                            // For a type "1" scheme, last_days 5 gives "距离保养还有5天". Values 0 or -3
                            // fall to the else branch and give "距离保养已超过0天" or "距离保养已超过3天".
                            if (lastDays > 0L) {
                                describeBuilder = (new StringBuilder("距离")).append(isMaintain ? "保养" : "美容").append("还有").append(lastDays).append("天");
                            } else {
                                long absDays = Math.abs(lastDays);
                                describeBuilder = (new StringBuilder("距离")).append(isMaintain ? "保养" : "美容").append("已超过").append(absDays).append("天");
                            }

                            String describeText = describeBuilder.toString();
                            // The month key is the first seven characters of the formatted date,
                            // so the entry appears only where they equal a monthValues entry. A
                            // formatted date shorter than seven characters throws here.
                            PlanScheme planScheme = new PlanScheme(doTime, status, schemeIdValue, schemeId, describeText, dateString.substring(0, 7));
                            this.schemes.add(planScheme);
                        }
                    }
                }

                JsonObject weizhangObject = response.getJsonObject("weizhang_list");
                JsonObject undo = weizhangObject.getJsonObject("undo");
                int undoCount = undo.getInt("count");
                StringBuilder schemeBuilder;
                PlanScheme undoScheme;
                int year = DateUtils.getCurrent("yyyy");
                int month = DateUtils.getCurrent("MM");
                String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                // Padded like monthValues, for example month 4 gives "Y-04". Violation entries
                // therefore fall under index 0 as long as the month has not changed since the
                // strip was built.
                String yearMonth = year + "-" + monthStr;
                // For example, an undo count of 2 adds "违章2项未处理" as type 1 with state 0; a count
                // of 0 adds nothing.
                if (undoCount > 0) {
                    schemeBuilder = (new StringBuilder("违章")).append(undoCount).append("项未处理");
                    undoScheme = new PlanScheme(1, schemeBuilder.toString(), 0, yearMonth);
                    this.schemes.add(undoScheme);
                }

                JsonObject done = weizhangObject.getJsonObject("done");
                int doneCount = done.getInt("count");
                PlanScheme doneScheme;
                // A handled violation gets state 1 but otherwise has the same shape as the
                // unhandled entry.
                if (doneCount > 0) {
                    schemeBuilder = (new StringBuilder("违章")).append(doneCount).append("项已处理");
                    doneScheme = new PlanScheme(1, schemeBuilder.toString(), 1, yearMonth);
                    this.schemes.add(doneScheme);
                }

                // schemeId is reused for the insurance expiry string. The whole string is the
                // entry's month key, so it shows only where it equals a yyyy-MM value exactly.
                schemeId = response.getString("bx_list");
                if (!StringUtils.isEmpty(schemeId)) {
                    schemeBuilder = (new StringBuilder("保险将于")).append(schemeId).append("到期");
                    doneScheme = new PlanScheme(2, schemeBuilder.toString(), 0, schemeId);
                    this.schemes.add(doneScheme);
                }

                finishRefresh(this.listView);
                this.monthAdapter.setMonths(this.monthLabels);
                // Rebuilt entries are filtered for the month still selected, so a reload keeps the
                // user's month.
                filterByMonth(this.selectedMonth);
                break;
            case 89:
                JsonObject resultDataJson2 = result.getJsonObject("data");
                // Order answer: its unite_pay_id goes to the payment screen under request code
                // 101, which onActivityResult watches for.
                String ordersIds = resultDataJson2.getString("unite_pay_id");
                Intent Intent = new Intent(this.activity, CMYOrderPayActivity.class);
                Intent.putExtra("unite_pay_id", ordersIds);
                startActivityForResult(Intent, 101);
        }
    }

    private void filterByMonth(int selectedMonth) {
        // selectedMonth must be a valid index into monthValues, or get throws.
        String selectedValue = (String) this.monthValues.get(selectedMonth);
        this.filteredSchemes = new ArrayList<>();
        // Before any plan answer, schemes is null. The adapter then keeps its rows, and the empty
        // filteredSchemes below shows noneText.
        if (this.schemes != null) {
            for (int index = 0; index < this.schemes.size(); index++) {
                PlanScheme scheme = (PlanScheme) this.schemes.get(index);
                String schemeMonth = scheme.getMonth();
                if (selectedValue.equals(schemeMonth)) {
                    this.filteredSchemes.add(scheme);
                }
            }

            this.planAdapter.setPlans(this.filteredSchemes);
        }

        this.monthAdapter.setSelectedPosition(selectedMonth);
        // Empty-state text by priority: not logged in, then no current car, then no plans for this
        // month.
        if (this.filteredSchemes == null || this.filteredSchemes.size() == 0) {
            this.noneText.setVisibility(View.VISIBLE);
            if (!isLoggedIn()) {
                this.noneText.setText(R.string.cmy_str_need_login);
            } else {
                if (CMYApplication.getInstance().getCurrentCar() == null) {
                    this.noneText.setText(R.string.cmy_str_car_none);
                } else {
                    this.noneText.setText(R.string.dtd_str_plan_null);
                }
            }
        } else {
            this.noneText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLowMemoryHook() {
        // A screen that has entries is left untouched. Otherwise schemes and the adapter are
        // cleared and noneText is shown.
        if (this.filteredSchemes != null && this.filteredSchemes.size() > 0) {
            return;
        }

        finishRefresh(this.listView);
        this.noneText.setVisibility(View.VISIBLE);
        this.schemes = new ArrayList<>();
        this.planAdapter.setPlans(this.schemes);
        if (!isLoggedIn()) {
            this.noneText.setText(R.string.cmy_str_need_login);
        } else if (CMYApplication.getInstance().getCurrentCar() == null) {
            this.noneText.setText(R.string.cmy_str_car_none);
        } else if (this.filteredSchemes == null || this.filteredSchemes.size() == 0) {
            this.noneText.setText(R.string.dtd_str_plan_null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on noneText follows the same order as its text: log in (for a result), pick a
            // car brand, or reload plans.
            case R.id.plan_car_none_tv:
                if (!isLoggedIn()) {
                    openActivityForResult(CMYFastLoginActivity.class);
                } else if (CMYApplication.getInstance().getCurrentCar() == null) {
                    openActivity(CMYGuideCarBrandActivity.class);
                } else {
                    isMainActivity();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only an OK return from the payment screen (request 101)
        // reloads, and only while logged in.
        if (resultCode == -1) {
            switch (requestCode) {
                case 101:
                    if (this.isLoggedIn()) {
                        isMainActivity();
                    }
                    break;
            }
        }
    }

    @Override
    public final void onPlanAction(int planAction, String schemeId) {
        Intent intent;
        switch (planAction) {
            // Action 0 sends the chosen scheme ids to "generateOrder" and shows a progress
            // indicator. onResult takes the 89 branch when that answer has no scheme_list.
            case 0:
                this.requestCounter.set(89);
                this.showProgress();
                RequestParams params = this.getRequestParams();
                params.put("scheme_ids", schemeId);
                ApiClient.request("generateOrder", params, this.responseCallback);
                break;
            // Actions 1 and 2 open their screens with key_intent_select_type 2 and 4. Any other
            // action value does nothing.
            case 1:
                intent = new Intent();
                intent.putExtra("key_intent_select_type", 2);
                this.openActivityWithIntent(CMYIllegalActivity.class, intent);
                break;
            case 2:
                intent = new Intent();
                intent.putExtra("key_intent_select_type", 4);
                this.openActivityWithIntent(CMYBookSaActivity.class, intent);
        }
    }
}

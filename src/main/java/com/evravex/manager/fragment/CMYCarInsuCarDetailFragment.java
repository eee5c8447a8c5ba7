/*
 * Shows the member's car insurance card details. On creation it requests the detail page under
 * code 245, parses the reply into detailInfo, and fills balance, savings, current level, level
 * description and up to two service grids. The current-level grid is filled whenever the reply
 * lists current services. The next-level grid and the upgrade button appear only when next-level
 * services are listed. Taps lead to recharge (for the next level, or without one), the card record
 * list, the scanner, the rule page, or a service's web page. detailInfo stays null until the first
 * reply, and the grid listeners and the upgrade button read it.
 */
package com.evravex.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYCaptureActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.activity.card.CMYCardRecordActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicRechargeActivity;
import com.evravex.manager.adapter.CMYPrivilegeAdapter;
import com.evravex.manager.controller.model.insurancecard.InsuranceCardDetailController;
import com.evravex.manager.response.CMYPrivilegeDetailInfo;
import com.evravex.manager.response.CMYPrivilegeServiceInfo;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.StringFormatUtils;
import com.markupartist.ActionBar;

import java.util.ArrayList;

/**
 * 车保卡详情页
 */

public class CMYCarInsuCarDetailFragment extends BaseFragment<InsuranceCardDetailController>   {

    private TextView mineTitleText;
    private TextView tradeText;

    private TextView leftMoneyText;
    private TextView savedText;
    private TextView levelText;
    private TextView levelDescText;
    private TextView privilegeTitleText;

    private LinearLayout gridLayout;

    private LayoutInflater inflater;

    private Button upgradeButton;

    /**
     * Last parsed detail reply. The grid listeners index its service lists by position, matching
     * the lists given to the adapters in showGrid.
     */
    private CMYPrivilegeDetailInfo detailInfo;


    /**
     * 当前服务点击事件
     */
    private AdapterView.OnItemClickListener recentClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes recentPrivilegeServiceList, the same list given to the current
            // grid's adapter.
            CMYPrivilegeServiceInfo info = detailInfo.recentPrivilegeServiceList.get(position);
            // The web page opens only when isEmptyList reports the URL as non-empty; otherwise the
            // tap does nothing.
            if (!StringFormatUtils.isEmptyList(info.privilegeServicePageURL)) {
                Intent intent = new Intent(getActivity(), CMYWebActivity.class);
                intent.putExtra("key_intent_url", info.privilegeServicePageURL);
                intent.putExtra("key_intent_title", info.privilegeServiceName);
                startNewActivity(intent);
            }
        }
    };

    /**
     * 后续服务点击事件
     */
    private AdapterView.OnItemClickListener nextClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes nextPrivilegeServiceList, the same list given to the next grid's
            // adapter.
            CMYPrivilegeServiceInfo info = detailInfo.nextPrivilegeServiceList.get(position);
            if (!StringFormatUtils.isEmptyList(info.privilegeServicePageURL)) {
                Intent intent = new Intent(getActivity(), CMYWebActivity.class);
                intent.putExtra("key_intent_url", info.privilegeServicePageURL);
                intent.putExtra("key_intent_title", info.privilegeServiceName);
                startNewActivity(intent);
            }
        }
    };

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        mController = new InsuranceCardDetailController(inflater, this, body);
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cic_detail_rule);
        initActionBar(R.string.cic_detail_title, null, actionBarItem, this);
        this.inflater = inflater;
    }


    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        // The mine section and the privilege section reuse the same child ids, so each title is
        // looked up inside its own container to reach the right view.
        View mineLayout = getElemetView(R.id.cic_detail_mine_layou);
        mineTitleText = (TextView) mineLayout.findViewById(R.id.service_titletv);
        mineTitleText.setText(R.string.cic_detail_minecard);

        getElemetView(R.id.cic_detail_scan_tv).setOnClickListener(this);
        getElemetView(R.id.cic_detail_pay_tv).setOnClickListener(this);

        // The right-arrow text in the card header opens the trade records through the
        // service_arrow_righttv case in onClick.
        tradeText = (TextView) mineLayout.findViewById(R.id.service_arrow_righttv);
        tradeText.setText(R.string.cic_detail_trade);
        tradeText.setVisibility(View.VISIBLE);

        tradeText.setOnClickListener(this);
        tradeText.setTextColor(getResources().getColor(R.color.text_color_light));
        leftMoneyText = (TextView) getElemetView(R.id.cic_detail_left_tv);
        savedText = (TextView) getElemetView(R.id.cic_detail_save_tv);

        levelText = (TextView) getElemetView(R.id.cic_detail_level_tv);
        levelDescText = (TextView) getElemetView(R.id.cic_detail_leveldis_tv);
        View detailLayout = getElemetView(R.id.cic_detail_privelege_layout);
        privilegeTitleText = (TextView) detailLayout
                .findViewById(R.id.service_titletv);
        privilegeTitleText.setText(R.string.cic_detail_mineprivilege);
        // Holds both grids; showGrid and showDetail look up cic_current_grid, cic_next_grid and
        // cic_view inside it.
        gridLayout = (LinearLayout) getElemetView(R.id.cic_grid_layout);

        upgradeButton = (Button) getElemetView(R.id.bottom_btn);
        upgradeButton.setOnClickListener(this);
        upgradeButton.setText(R.string.cic_detail_gotoupdate);


        // Loads data only after every view field above is bound, because showDetail writes to
        // them.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // GET request tagged 245 with no params, so handleMessageDelegate routes the reply to
        // showDetail.
        ApiRequest apiRequest = new ApiRequest(245, ApiRequest.RequestMethod.REQ_GET, null);
        mController.request("evravex/app/member/cbk/detail/page", null, apiRequest);
    }




    @Override
    public void launchBack() {
        super.launchBack();
        // Back finishes the host activity after the base handling.
        getActivity().finish();
    }

    @Override
    public void launchGo() {
        super.launchGo();
        // Logs the rule click, then opens the rule URL taken from resources in the web activity.
        PageAnalytics.recordContextEvent(mContext,
                "click_chebaoka_rule");
        Intent intent = new Intent(getActivity(), CMYWebActivity.class);
        intent.putExtra("key_intent_url", getString(R.string.cic_rule_url));
        startNewActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_btn:
                PageAnalytics.recordContextEvent(mContext,
                        "click_chebaoka_update_tequan");
                Intent intent = new Intent(getActivity(), CMYCicRechargeActivity.class);
                // Passes the next level's id to recharge. detailInfo is read here, so a reply must
                // have arrived before this tap.
                intent.putExtra("key_intent_data", detailInfo.nextPrivilegeLevelId);
                startNewActivity(intent);
                break;
            case R.id.service_arrow_righttv:
                startNewActivity(CMYCardRecordActivity.class);

                break;
            case R.id.cic_detail_pay_tv:
                // Opens recharge without a level id, unlike the upgrade button.
                startNewActivity(CMYCicRechargeActivity.class);
                break;
            case R.id.cic_detail_scan_tv:
                startNewActivity(CMYCaptureActivity.class);
                break;

        }
    }

    @Override
    public boolean handleMessageDelegate(int requestCode, Object result) {
        switch (requestCode) {
            case 245:
                // If parsing yields null, showDetail does nothing and the views keep their old
                // values.
                detailInfo = JsonUtils.fromJson(result.toString(), CMYPrivilegeDetailInfo.class);
                showDetail();
                break;
        }
        return false;
    }

    private void showDetail() {
        if (detailInfo != null) {
            // The balance (prefixed with ￥) and the level name pass through wrapWithColorFont with
            // a color code, and each result goes through Html.fromHtml. savedAmount is set as
            // plain text.
            leftMoneyText.setText(Html.fromHtml(String.format(getString(R.string.cic_detail_leftmoney), StringFormatUtils.wrapWithColorFont("#2c2c2c", "￥" + detailInfo.accountBalance))));
            savedText.setText(String.format(getString(R.string.cic_detail_savemoney), detailInfo.savedAmount));
            levelText.setText(Html.fromHtml(String.format(getString(R.string.cic_detail_currentlevel), StringFormatUtils.wrapWithColorFont("#ed6b3b", detailInfo.recentPrivilegeLevelName))));
            levelDescText.setText(detailInfo.upgradePrivilegeDesc);
            showGrid(R.id.cic_current_grid, getString(R.string.cic_detail_currentprivilege), detailInfo.recentPrivilegeServiceList, recentClickListener);
            // With no next-level services there is nothing to upgrade to, so the button and the
            // cic_view part are hidden.
            if (detailInfo.nextPrivilegeServiceList == null || detailInfo.nextPrivilegeServiceList.size() == 0) {
                upgradeButton.setVisibility(View.GONE);
                gridLayout.findViewById(R.id.cic_view).setVisibility(View.GONE);
            } else {
                // Shown explicitly because an earlier reply may have hidden it.
                upgradeButton.setVisibility(View.VISIBLE);
                showGrid(R.id.cic_next_grid, String.format(getString(R.string.cic_recharge_nextprivilege), detailInfo.nextPrivilegeLevelName), detailInfo.nextPrivilegeServiceList, nextClickListener);

            }


        }

    }

    private void showGrid(int viewId, String title, ArrayList<CMYPrivilegeServiceInfo> privilegeInfos, AdapterView.OnItemClickListener onItemClickListener) {
        // An empty or missing list is skipped, leaving that grid's title and contents as they
        // were.
        if (privilegeInfos != null && privilegeInfos.size() != 0) {

            View contentLayout = gridLayout.findViewById(viewId);
            TextView titleText = (TextView) contentLayout.findViewById(R.id.grid_title);
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
            CMYGridView gridView = (CMYGridView) contentLayout.findViewById(R.id.grid_view);
            // A new adapter is created on each call, so a refresh replaces the grid's data
            // outright.
            CMYPrivilegeAdapter privilegeAdapter = new CMYPrivilegeAdapter(getActivity());
            gridView.setAdapter(privilegeAdapter);
            gridView.setOnItemClickListener(onItemClickListener);
            // Stops the grid from taking focus itself.
            gridView.setFocusable(false);
            privilegeAdapter.invalidateData(privilegeInfos);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results reach the base handling.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}

/*
 * Shows the car insurance card's default page. On creation it requests the privilege levels and
 * builds one radio button per level; tapping a level fills the service grid and the level
 * description. The bottom button sends a logged-out user to login, sends a user without a default
 * car model to a confirmation dialog, and otherwise opens recharge for the checked level. After a
 * successful login return, the next onRefresh requests the member card page instead. Its reply
 * makes the host activity replace this fragment through FragmentChangeListener, which the host
 * must implement or attaching fails.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.activity.carinsurancecard.CMYCicRechargeActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.adapter.CMYPrivilegeAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.insurancecard.InsuranceCardDetailFirstController;
import com.evravex.manager.response.CMYCardPageResponse;
import com.evravex.manager.response.CMYPrivilegeInfo;
import com.evravex.manager.response.CMYPrivilegeInfoData;
import com.evravex.manager.response.CMYPrivilegeServiceInfo;
import com.evravex.manager.utils.StringFormatUtils;
import com.markupartist.ActionBar;

import java.util.ArrayList;

/**
 * 车保卡默认页
 */
public class CMYCarInsuCarDetailDefaultFragment extends BaseFragment<InsuranceCardDetailFirstController>  {

    /**
     * Kept from beforeOnCreate so that showLevels can inflate level buttons later, when the level
     * reply arrives.
     */
    private LayoutInflater inflater;
    private TextView typeDisText;

    private TextView titleText;
    private LinearLayout typeLayout;

    private TextView gridTitleText;

    private CMYGridView gridView;

    private CMYPrivilegeAdapter privilegeAdapter;

    /**
     * This is the list handed to the grid adapter, so grid positions index straight into it.
     */
    private ArrayList<CMYPrivilegeServiceInfo> serviceList;

    private Button bottomButton;

    /**
     * Set in onAttach from the host activity and used to swap this fragment out once the card page
     * responds.
     */
    private FragmentChangeListener fragmentChangeListener;

    /**
     * Level buttons in display order. Each button's id is its index and its tag is its
     * CMYPrivilegeInfo.
     */
    private ArrayList<RadioButton> levelButtons;

    /**
     * Set after a successful login return so that the next onRefresh loads the member card page
     * once instead of the level rules.
     */
    private boolean needReload = false;

    /**
     * 服务点击事件
     */
    private AdapterView.OnItemClickListener serviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CMYPrivilegeServiceInfo info = serviceList.get(position);
            // The web page opens only when StringFormatUtils.isEmptyList reports the service's
            // page URL as non-empty; otherwise the tap does nothing.
            if (!StringFormatUtils.isEmptyList(info.privilegeServicePageURL)) {
                Intent intent = new Intent(getActivity(), CMYWebActivity.class);
                intent.putExtra("key_intent_url", info.privilegeServicePageURL);
                intent.putExtra("key_intent_title", info.privilegeServiceName);
                startNewActivity(intent);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast checks the host early. A host that does not implement
            // FragmentChangeListener gets a ClassCastException naming its class, instead of
            // failing later in handleMessageDelegate.
            fragmentChangeListener = (FragmentChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName() + " must implements interface FragmentChange");
        }
    }

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        mController = new InsuranceCardDetailFirstController(inflater, this, body);
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cic_detail_rule);
        initActionBar(R.string.cic_detail_title, null, actionBarItem, this);
        this.inflater = inflater;
    }


    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        typeDisText = (TextView) getElemetView(R.id.cic_type_dis);
        titleText = (TextView) getElemetView(R.id.service_titletv);
        titleText.setText(R.string.cic_detail_typetitle);
        typeLayout = (LinearLayout) getElemetView(R.id.cic_type_layout);
        gridTitleText = (TextView) getElemetView(R.id.grid_title);
        gridTitleText.setVisibility(View.VISIBLE);
        serviceList = new ArrayList<CMYPrivilegeServiceInfo>();
        gridView = (CMYGridView) getElemetView(R.id.grid_view);
        // One adapter is kept for the page's lifetime; showServices refills it rather than
        // creating a new one.
        privilegeAdapter = new CMYPrivilegeAdapter(getActivity());
        gridView.setAdapter(privilegeAdapter);
        gridView.setOnItemClickListener(serviceClickListener);


        bottomButton = (Button) getElemetView(R.id.bottom_btn);
        // The fragment handles this button itself; see the bottom_btn case in onClick.
        bottomButton.setOnClickListener(this);
        bottomButton.setText(R.string.cic_detail_achive);


        // Created empty before onRefresh so that onClick and showLevels never see null; showLevels
        // fills it when the levels arrive.
        levelButtons = new ArrayList<RadioButton>();
        // On first creation needReload is false, so this requests the level rules under code 244.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        if (needReload) {
            // The flag is consumed here, so only one refresh after login loads the card page;
            // later refreshes go back to the level rules.
            needReload = false;
            loadCardPage();
        } else {
            // Code 244 routes the reply to showLevels in handleMessageDelegate.
            mController.request("evravex/app/cbk/rule/detail", null, 244);
        }
    }

    private void loadCardPage() {
        // Code 61 routes the reply to the branch that has the host replace this fragment.
        mController.request("evravex/app/member/cbk/detail/index2/page", null, 61);
    }

    @Override
    public void launchGo() {
        super.launchGo();
        // Records the rule click, then opens the rule URL taken from resources in the web
        // activity.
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
                // Three outcomes. A logged-out user goes to login. A logged-in user whose
                // ExistDefaultCarModel preference is not true gets the no-car dialog. Only a user
                // who passes both checks reaches recharge.
                if (!CMYApplication.getInstance().getAccountManager()
                        .isLoggedIn()) {
                    launchLogin();
                } else if (CMYApplication.getInstance().getAccountManager()
                        .isLoggedIn()
                        && !CMYApplication
                        .getInstance()
                        .getPreference()
                        .get("ExistDefaultCarModel",
                                false)) {
                    launchConfirmDialog(
                            ActivityDialogs.ActionType.NO_CAR_CONFIG,
                            R.string.cmy_no_car_config, null);
                } else {
                    PageAnalytics.recordContextEvent(mContext,
                            "click_chebaoka_woyao_tequan");
                    // Scans every level button and opens recharge for each checked one. After a
                    // level tap only one is checked, because setAllChecked clears the rest first.
                    // If no levels were loaded, the loop finds nothing and the tap does nothing.
                    for (int i = 0; i < levelButtons.size(); i++) {
                        RadioButton button = levelButtons.get(i);
                        if (button.isChecked()) {
                            CMYPrivilegeInfo levelInfo = (CMYPrivilegeInfo) button.getTag();

                            Intent intent = new Intent(getActivity(), CMYCicRechargeActivity.class);
                            intent.putExtra("key_intent_data", levelInfo.privilegeLevelId);
                            startNewActivity(intent);
                        }
                    }

                }
                break;
            // 等级按钮的id为其在列表中的序号
            case R.id.item_btn:
            // Cases 0 to 5 match the ids set in showLevels, so this branch handles the first six
            // level buttons.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Keeps exactly one level checked by clearing every button before checking the
                // tapped one, then shows that level's services and description.
                setAllChecked(false);
                RadioButton button = (RadioButton) v;
                button.setChecked(true);
                CMYPrivilegeInfo levelInfo = (CMYPrivilegeInfo) v.getTag();
                showServices(levelInfo.privilegeServiceList, levelInfo.privilegeLevelName);
                typeDisText.setText(levelInfo.privilegeLevelDesc);
                break;
        }
    }


    @Override
    public void launchBack() {
        super.launchBack();
        // Back finishes the host activity after the base handling.
        getActivity().finish();
    }

    @Override
    public boolean handleMessageDelegate(int requestCode, Object result) {
        switch (requestCode) {
            case 244:
                // Parses the level list and rebuilds the buttons; an empty or missing list leaves
                // the current buttons in place.
                CMYPrivilegeInfoData data = JsonUtils.fromJson(result.toString(), CMYPrivilegeInfoData.class);
                showLevels(data.privilegeLevelList);
                break;
            case 61:
                CMYCardPageResponse response = JsonUtils.fromJson(result.toString(), CMYCardPageResponse.class);
                // Stores false under key_intent_ischarge in the shared transfer cache, then asks
                // the host to swap fragments with needReload false.
                CMYApplication.getInstance().getTransferCache().put("key_intent_ischarge", false);
                fragmentChangeListener.replaceFragment(false);

                break;
            default:
                break;
        }
        return false;
    }

    private void showLevels(ArrayList<CMYPrivilegeInfo> levelList) {
        // With nothing to show, the old buttons stay. The guard also keeps getChildAt(0) at the
        // end from being called on an empty layout.
        if (levelList == null || levelList.size() == 0) {
            return;
        }
        // Views and list are cleared together so that button ids, list indexes and child order
        // stay in step.
        typeLayout.removeAllViews();
        levelButtons.clear();
        for (int i = 0; i < levelList.size(); i++) {
            CMYPrivilegeInfo info = levelList.get(i);
            RadioButton cb = (RadioButton) inflater.inflate(R.layout.item_button, null);
            // Width MATCH_PARENT with weight 1 and a fixed height of 185 pixels; the margins below
            // are 30 pixels on each side.
            RadioGroup.LayoutParams lp2 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    185, 1f);
            lp2.leftMargin = 30;
            lp2.rightMargin = 30;
            cb.setLayoutParams(lp2);
            // Builds a two-line label: the level name, an HTML line break, then the amount
            // followed by the currency string, rendered through Html.fromHtml.
            String name = info.privilegeLevelName + "<br/>" + info.privilegeLevelAmount + getString(R.string.cic_recharge_rmb);
            cb.setTag(info);
            // The id equals the list index, which is what the numeric cases in onClick match.
            cb.setId(i);
            cb.setOnClickListener(this);
            cb.setText(Html.fromHtml(name));
            cb.setTextColor(getResources().getColorStateList(R.color.gray_orange_color));
            levelButtons.add(cb);
            typeLayout.addView(cb);

        }

        // Selects the first level by simulating a tap, which runs the onClick branch and fills the
        // service grid.
        typeLayout.getChildAt(0).performClick();
    }

    /**
     * Called with false to clear every level before one is checked.
     */
    private void setAllChecked(Boolean isChecked) {
        for (int i = 0; i < levelButtons.size(); i++) {
            RadioButton button = levelButtons.get(i);
            button.setChecked(isChecked);
        }

    }


    private void showServices(ArrayList<CMYPrivilegeServiceInfo> serviceInfos, String level) {
        // A level with no services leaves the grid and its title showing the previously shown
        // services.
        if (serviceInfos == null || serviceInfos.size() == 0) {
            return;
        }
        gridTitleText.setText(String.format(getString(R.string.cic_detail_car_dis), level));
        // Copies into the shared list rather than replacing it, so the click listener and the
        // adapter keep using the same object.
        serviceList.clear();
        serviceList.addAll(serviceInfos);
        privilegeAdapter.invalidateData(serviceList);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results skip both the login check and the base handling.
        if (resultCode == Activity.RESULT_OK) {
            // 98: 登录页返回
            if (requestCode == 98) {
                // After a login return the flag follows the login state, and onRefresh reads it.
                boolean isLogedIn = CMYApplication.getInstance().getAccountManager().isLoggedIn();

                if (isLogedIn) {
                    needReload = true;
                } else {
                    needReload = false;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Implemented by the host activity; replaceFragment is called with false once the member card
     * page has loaded.
     */
    public interface FragmentChangeListener {
        void replaceFragment(boolean needReload);
    }

}

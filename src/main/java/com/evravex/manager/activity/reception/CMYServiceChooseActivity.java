/*
 * Loads the service categories for the current car's RepoID and builds one titled block per
 * category, with a wrap-around row of toggle buttons for each service. Items whose IDs came in the
 * launching intent start out selected. The user toggles services, and any later pick must share
 * the tapped item's IsDanger value with every item already selected. On confirm, the selected
 * items go into the application's transfer cache, and the result intent carries an IsDanger value.
 * mList holds the parsed categories, selectNum counts selections, and each button's tag points
 * back into mList.
 */
package com.evravex.manager.activity.reception;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.ChooseServiceController;
import com.evravex.manager.request.reception.CMYCaseServiceRequest;
import com.evravex.manager.response.CMYServiceBean;
import com.evravex.manager.response.CMYServiceItem;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.view.FlowLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 选择服务项
 */
public class CMYServiceChooseActivity extends BaseActivity<ChooseServiceController> {
    /**
     * Set in initView and reused to inflate every category block and service button.
     */
    private LayoutInflater mInflater;
    /**
     * Parsed categories from response 118, indexed by the button tags; onRefresh clears it before
     * each new request.
     */
    private ArrayList<CMYServiceBean> mList;
    /**
     * IDs passed in by the caller; null when the extra is absent, in which case nothing is
     * preselected.
     */
    private ArrayList<CharSequence> mSelectedServiceIds;
    /**
     * Number of items whose isSelect is true; onClick uses zero to skip the IsDanger check for the
     * first pick.
     */
    private int selectNum = 0;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ChooseServiceController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_book_choose_service, this);
    }

    @Override
    protected void afterOnCreate( Bundle savedInstanceState) {
        Intent data = getIntent();
        // Read before initView, because initView triggers the request whose response builds
        // buttons that consult these IDs.
        if (data != null && data.hasExtra("key_selected_service")) {
            mSelectedServiceIds = data.getCharSequenceArrayListExtra("key_selected_service");
        }
        initView();
    }

    /**
     * mList must exist before onRefresh runs, since onRefresh clears it.
     */
    private void initView() {
        mInflater = getLayoutInflater();
        mList = new ArrayList<CMYServiceBean>();
        Button bottomBtn = (Button) getElemetView(R.id.bottom_btn);
        bottomBtn.setText(R.string.cmy_str_determine);
        bottomBtn.setOnClickListener(this);

        // Only sends the request; the categories appear later, when response 118 arrives in
        // handleMessageDelegate.
        onRefresh();
    }

    /**
     * Adds one inflated block per category to service_container; an empty mList adds nothing.
     */
    private void initServiceCategory() {
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                CMYServiceBean bean = mList.get(i);
                View serviceCategory = mInflater.inflate(R.layout.layout_service_category_item, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.topMargin = 30;
                serviceCategory.setLayoutParams(llp);

                TextView titletv = (TextView) serviceCategory.findViewById(R.id.service_titletv);
                titletv.setText(bean.ServiceCategoryName);
                FlowLayout service_category = (FlowLayout) serviceCategory.findViewById(R.id.service_category);
                // Passing the category index i lets each button's tag locate its item in mList.
                initFlowLayout(service_category, bean.items, i);

                LinearLayout service_container = (LinearLayout) getElemetView(R.id.service_container);
                service_container.addView(serviceCategory);
            }
        }
    }


    /**
     * Every button shares one params object with a margin of 15 on each side. The layout is
     * emptied first, and a null item list leaves it empty.
     */
    private void initFlowLayout(FlowLayout flowLayout, ArrayList<CMYServiceItem> items, int i) {
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.leftMargin = 15;
        mlp.rightMargin = 15;
        mlp.topMargin = 15;
        mlp.bottomMargin = 15;
        flowLayout.removeAllViews();

        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                final CMYServiceItem item = items.get(j);
                Button btn = (Button) mInflater.inflate(R.layout.cmy_activity_flowlayout_button, null);
                btn.setText(item.ServiceName);
                btn.setOnClickListener(this);
                // Preselection sets the item's flag and raises selectNum, so the count includes
                // preselected items.
                if (isServiceSelected(item.ServiceID)) {
                    btn.setSelected(true);
                    item.isSelect = true;
                    selectNum++;
                }
                // Non-agency items are only greyed out and keep their click listener; onClick
                // refuses them only when they are also to-store services.
                if (!item.IsAgencyService) {
                    btn.setTextColor(getResources().getColor(R.color.t2));
                    btn.setBackgroundResource(R.drawable.shape_btn_service_bg_unavailable);
                }
                // For example, the tag {1, 3} resolves in onClick to mList.get(1).items.get(3).
                btn.setTag(new int[]{i, j});
                flowLayout.addView(btn, mlp);
            }
        }
    }

    /**
     * Handles code 118, the request sent by onRefresh: it parses each array element into a
     * CMYServiceBean, skips elements that parse to null, then builds the views. Any other code
     * returns false, leaving it unhandled here.
     */
    @Override
    public boolean handleMessageDelegate(int what, Object obj) {
        boolean isHandle = true;
        switch (what) {
            case 118:
                JsonArray ja = (JsonArray) obj;
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        CMYServiceBean item = JsonUtils.fromJson(ja.get(i).toString(),
                                CMYServiceBean.class);
                        if (item != null) {
                            mList.add(item);
                        }
                    }
                    // Appends blocks to the container, which relies on onRefresh having cleared it
                    // and mList first.
                    initServiceCategory();
                }
                // Also shows the empty state when the array was null, empty, or every element
                // failed to parse.
                if (mList.size() == 0) {
                    mController.showEmpty(what, "暂无服务项");
                }
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_button:
                int[] tagIndex = (int[]) v.getTag();
                final CMYServiceItem item = mList.get(tagIndex[0]).items.get(tagIndex[1]);
                Button btn = (Button) v;
                // Services that are to-store but not agency are refused with a toast and left
                // unchanged.
                if (item.IsToStoreService && !item.IsAgencyService) {
                    showToast("到店服务暂不支持预约代办");
                } else {
                    // Deselecting is always allowed and needs no check.
                    if (item.isSelect) {
                        selectNum--;
                        item.isSelect = false;
                        btn.setSelected(false);
                    } else {
                        if (selectNum == 0) {
                            selectNum++;
                            item.isSelect = true;
                            btn.setSelected(true);
                        } else {
                            // Collects every currently selected item across all categories,
                            // skipping categories with a null item list.
                            ArrayList<CMYServiceItem> temp = new ArrayList<CMYServiceItem>();
                            for (int i = 0; i < mList.size(); i++) {
                                for (int j = 0; mList.get(i).items != null && j < mList.get(i).items.size(); j++) {
                                    if (mList.get(i).items.get(j).isSelect)
                                        temp.add(mList.get(i).items.get(j));
                                }
                            }
                            // selected items must all share the same IsDanger value
                            String item_danger = item.IsDanger;
                            boolean isSameDanger = true;
                            // Example: if the selected items have IsDanger "1" and the tapped item
                            // has "0", the flag turns false and the pick is refused with a toast.
                            for (int i = 0; i < temp.size(); i++) {
                                if (!item_danger.equals(temp.get(i).IsDanger)) {
                                    isSameDanger = false;
                                }
                            }
                            if (isSameDanger) {
                                selectNum++;
                                item.isSelect = true;
                                btn.setSelected(true);
                            } else {
                                showToast(R.string.cmy_str_can_not_order);
                            }
                        }
                    }
                }
                break;
            case R.id.bottom_btn:
                ArrayList<CMYServiceItem> selectItems = new ArrayList<CMYServiceItem>();
                // Stays "0" when nothing is selected; otherwise it takes the IsDanger of the last
                // selected item in category order.
                String service = "0";
                for (int i = 0; i < mList.size(); i++) {
                    CMYServiceBean bean = mList.get(i);
                    if (bean.items != null && bean.items.size() > 0) {
                        for (int j = 0; j < bean.items.size(); j++) {
                            CMYServiceItem childItem = bean.items.get(j);
                            if (childItem.isSelect) {
                                service = childItem.IsDanger;
                                selectItems.add(childItem);
                            }
                        }
                    }
                }
                // The item list goes through the application's transfer cache, while only the
                // IsDanger value travels in the result intent.
                CMYApplication.getInstance().getTransferCache().put("key_tranfer_selected_service", selectItems);
                Intent data = new Intent();
                data.putExtra("key_intent_danger", service);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mList.clear();
        // Reset because initFlowLayout counts the preselected items again when the buttons are
        // rebuilt.
        selectNum = 0;
        LinearLayout service_container = (LinearLayout) getElemetView(R.id.service_container);
        service_container.removeAllViews();
        CMYCarArchives car = CMYApplication.getInstance().getCarManager().getCurrentCar();
        // Requests the services for the current car's RepoID; the reply is dispatched as code 118.
        CMYCaseServiceRequest request = new CMYCaseServiceRequest(car.RepoID);
        ApiRequest apiRequest = new ApiRequest(118, true, null);
        mController.sendRequestAsync("v9/member/all-category-service", request, apiRequest);
    }

    /**
     * Compares each passed ID with serviceID using equals and stops at the first match; returns
     * false when no IDs were passed.
     */
    private boolean isServiceSelected(String serviceID) {
        boolean isSelect = false;
        if (mSelectedServiceIds == null) {
            return isSelect;
        }
        for (CharSequence id : mSelectedServiceIds) {
            if (id.equals(serviceID)) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }
}

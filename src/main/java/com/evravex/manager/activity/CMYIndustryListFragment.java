/*
 * Lists the industries of one type and hands the tapped one back to the calling activity. The type
 * comes from the fragment arguments, and a single request is sent under message code 43.
 * handleMessageDelegate then keeps only the response groups whose type matches, appends their
 * items to the shared list and refreshes the adapter, or shows an empty notice if nothing matched.
 * A tap reaches selectIndustry through the adapter's child-click callback. That method puts the
 * industry into the application transfer cache and finishes the host activity with RESULT_OK.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evravex.common.util.JsonUtils;
import com.evravex.manager.adapter.CMYBaseAdapter;
import com.evravex.manager.adapter.CMYIndustryAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.fragment.BaseLvFragment;
import com.evravex.manager.response.CMYIndustry;
import com.evravex.manager.response.CMYIndustryArry;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:行业
 *
 */
public class CMYIndustryListFragment extends BaseLvFragment implements
        CMYBaseAdapter.ChildClickListener {

    /**
     * This same list instance is handed to the adapter. The response handler appends to it and
     * onRefresh clears it, so both must keep working on this object.
     */
    private final List<CMYIndustry> industries = new ArrayList<CMYIndustry>();
    private CMYIndustryAdapter adapter;
    /**
     * This is the type filter for the response groups. It stays 0 when the fragment has no
     * arguments.
     */
    private int industryType;

    @Override
    public void onChildClickListener(Object param) {
        // The cast assumes the adapter only passes CMYIndustry objects to this callback.
        selectIndustry((CMYIndustry) param);
    }

    @Override
    protected void afterOnCreate(LayoutInflater inflater,
                                 @Nullable View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            industryType = bundle.getInt("key_intent_id");
        }
        // The adapter is built on the industries list, so later appends and clears act on the data
        // it shows.
        adapter = new CMYIndustryAdapter(mContext, industries);
        adapter.setOnChildClickListener(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        // Pull-to-load is off because the whole list arrives in one response.
        pullListView.setPullLoadEnabled(false);
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Clearing before the reload keeps the handler's appends from duplicating entries.
        industries.clear();
        loadNextPage();
    }

    private void loadNextPage() {
        // The reply comes back to handleMessageDelegate under the same code, 43.
        mController.sendRequest("v4/member/industry", null, 43);
    }


    @Override
    public boolean handleMessageDelegate(int msgWhat, Object data) {
        boolean result = false;
        switch (msgWhat) {
            case 43:
                CMYIndustryArry industryArry = JsonUtils.fromJson(data.toString(), CMYIndustryArry.class);
                CMYIndustryArry.IndustryItem industryItem = null;
                for (int i = 0; i < industryArry.data.size(); i++) {
                    // The group type is a string, so it is parsed before the comparison, and a
                    // non-numeric value throws NumberFormatException. For example, with
                    // industryType 2 only groups whose type is "2" contribute items. Every
                    // matching group is appended in response order.
                    if (Integer.parseInt(industryArry.data.get(i).type) == industryType) {
                        for (int j = 0; j < industryArry.data.get(i).industries.size(); j++) {
                            industryItem = industryArry.data.get(i).industries.get(j);
                            industries.add(new CMYIndustry(industryItem.IndustryID, industryItem.IndustryName, industryItem.Type));
                        }
                    }
                }
                if (industries != null) {
                    if (industries.size() > 0) {
                        adapter.invalidateData(industries);
                    } else {
                        // An empty result for the requested type shows the empty notice.
                        mController.showEmpty(43, "暂无行业内容");
                    }
                }
                // Only code 43 reports the message as handled; any other code returns false.
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void loadPage() {

    }

    public void selectIndustry(CMYIndustry industry) {
        Intent intent = new Intent();
        // The caller has to read the chosen industry from the transfer cache under this key,
        // because the result carries no Intent data.
        CMYApplication.getInstance().getTransferCache().put("key_tranfer_industry", industry);
        mContext.setResult(Activity.RESULT_OK);
        mContext.finish();
    }
}

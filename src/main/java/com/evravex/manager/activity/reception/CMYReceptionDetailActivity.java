/*
 * Loads one reception case from the server and shows it in a fragment chosen by case type.
 * afterOnCreate reads the case id from the "key_intent_id" extra and, when it is present, calls
 * onRefresh, which dispatches the "v6/case/detail" request with message id 95.
 * handleMessageDelegate parses the response's "caseDetail" object into CMYReceptionInfo and passes
 * it to refreshFragment. When that fails, it falls back to the controller's empty view.
 */
package com.evravex.manager.activity.reception;

import android.os.Bundle;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.controller.model.quote.ReceptionShowController;
import com.evravex.manager.fragment.CMYReceptionAdviceFragment;
import com.evravex.manager.fragment.CMYReceptionCommonFragment;
import com.evravex.manager.request.reception.CMYCaseDetailRequest;
import com.evravex.manager.response.reception.CMYReceptionInfo;

public class CMYReceptionDetailActivity extends BaseActivity<ReceptionShowController> {

    /**
     * Stays null when the extra is absent, which leads to the empty-intent error instead of a
     * request.
     */
    private String mCaseId;
    private CMYReceptionAdviceFragment mAdviceFragment;
    private CMYReceptionCommonFragment mCommonFragment;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ReceptionShowController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_mine_receptioncenter_info, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("key_intent_id")) {
            mCaseId = getIntent().getStringExtra("key_intent_id");
        }

        if (isNullString(mCaseId)) {
            showEmptyIntentError();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Every call, including the first one from afterOnCreate, re-sends the detail request, so
        // the whole case is reloaded each time.
        super.onRefresh();
        sendCaseDetailRequest();
    }

    private void sendCaseDetailRequest(){
        CMYCaseDetailRequest request = new CMYCaseDetailRequest(mCaseId);
        mController.dispatchRequest("v6/case/detail", request, 95);
    }

    private void refreshFragment(CMYReceptionInfo info) {
        // Case type "7" uses CMYReceptionAdviceFragment and every other type uses
        // CMYReceptionCommonFragment. Each fragment is created and added to the container only on
        // its first use; later refreshes rebind the new info to the existing instance instead of
        // adding another.
        if ("7".equals(info.CaseType)) {
            if (mAdviceFragment == null) {
                mAdviceFragment = new CMYReceptionAdviceFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_intent_reception", info);
                mAdviceFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.cmy_activity_reception_show_container, mAdviceFragment).commit();
            } else {
                mAdviceFragment.bindReception(info);
            }
        } else {
            if (mCommonFragment == null) {
                mCommonFragment = new CMYReceptionCommonFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_intent_reception", info);
                mCommonFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.cmy_activity_reception_show_container, mCommonFragment).commit();
            } else {
                mCommonFragment.bindReception(info);
            }
        }
    }

    @Override
    public boolean handleMessageDelegate(int id, Object data) {
        boolean result = false;
        switch (id) {
            case 95:
                result = true;
                // Missing response data, a missing "caseDetail" object or a failed parse each show
                // the same empty message for id 95. The id is reported as handled in every branch.
                if (data != null) {
                    JsonObjectWrapper json = (JsonObjectWrapper) data;
                    JsonObjectWrapper detailJson = json.getJsonObject("caseDetail");
                    if (detailJson != null) {
                        CMYReceptionInfo info = JsonUtils.fromJson(detailJson.toString(), CMYReceptionInfo.class);
                        if (info != null) {
                            refreshFragment(info);
                        } else {
                            mController.showEmpty(95,"暂无受理数据");
                        }
                    } else {
                        mController.showEmpty(95,"暂无受理数据");
                    }
                } else {
                    mController.showEmpty(95,"暂无受理数据");
                }
                break;
            default:
                break;
        }
        return result;
    }
}

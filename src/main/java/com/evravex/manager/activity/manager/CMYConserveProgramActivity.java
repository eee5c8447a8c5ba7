/*
 * Shows the maintenance program for the default car, optionally narrowed to the service passed as
 * key_intent_id, on top of the order-building base activity. The key_from extra decides whether
 * the 4S and brand price comparison block is visible. Message 12 carries the reply: order info is
 * reset, both comparison prices are written, and the program's cgj part is handed to
 * invalidateData.
 */
package com.evravex.manager.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.GenerateOrderActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.ConserveProgramController;
import com.evravex.manager.request.manager.CMYConserveRequest;
import com.evravex.manager.response.manager.CMYConserveProgram;

/**
 * 保养程序
 */
public class CMYConserveProgramActivity extends GenerateOrderActivity<ConserveProgramController> {

    private TextView m4sPriceTv;
    private TextView mBrandPriceTv;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ConserveProgramController(getLayoutInflater(), this, container);
         initActionBar(R.string.cmy_str_car_conserve_plan, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        initRootView();
        // The total price view belongs to the base class and is bound before the first request so
        // the reply can fill it.
        mTotalPriceTv = (TextView) getElemetView(R.id.total_price);
        TextView name_4s = (TextView) getElemetView(R.id.name_4s);
        TextView des_4s = (TextView) getElemetView(R.id.des_4s);
        m4sPriceTv = (TextView) getElemetView(R.id.price_4s);
        TextView name_brand = (TextView) getElemetView(R.id.name_brand);
        TextView des_brand = (TextView) getElemetView(R.id.des_brand);
        mBrandPriceTv = (TextView) getElemetView(R.id.price_brand);
        if (getIntent().hasExtra("key_from")) {
            getElemetView(R.id.brand_4s_layout).setVisibility(View.VISIBLE);
        }else{
            getElemetView(R.id.conserve_tip_tv).setVisibility(View.GONE);
            getElemetView(R.id.brand_4s_layout).setVisibility(View.GONE);
        }
        sendConservePlanReuqest();
    }

	@Override
	public void onRefresh() {
		super.onRefresh();
        sendConservePlanReuqest();
	}

	private void sendConservePlanReuqest() {
		// The service ID is null when the screen was opened without key_intent_id, as from the
		// plan manager's see-plan button.
		String repoID = CMYApplication.getInstance().getCarManager().getDefaultCar().RepoID;
		String serviceID = getIntent().getStringExtra("key_intent_id");
		CMYConserveRequest request = new CMYConserveRequest(repoID,serviceID);
		mController.dispatchRequest("v4/car/maintain-plan", request, 12);
    }
	
	@Override
    public boolean handleMessageDelegate(int msgType, Object response) {
        boolean needDoNext = true;
        // The base class sees every message first, but its return value is ignored; only message
        // 12 makes this return true.
        super.handleMessageDelegate(msgType, response);
        switch (msgType) {
            case 12:
            	// Order info is reset before the new program is applied, so a refresh does not mix
            	// old and new items.
            	resetOrderInfo();
                CMYConserveProgram conservePlan = (CMYConserveProgram) response;
                m4sPriceTv.setText(mController.getString3(R.string.cmy_str_price_with_unit, new Object[]{conservePlan.ssss.Price}));
                mBrandPriceTv.setText(mController.getString3(R.string.cmy_str_price_with_unit, new Object[]{conservePlan.brand.Price}));
                invalidateData(conservePlan.cgj);
                break;
            default:
                needDoNext = false;
                break;
        }
        return needDoNext;
    }
}

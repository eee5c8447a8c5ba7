/*
 * Provides the shared base for a four-step car picker (brand, series, year, type), tracked in
 * mCurrentGuidePosition. sendNetCarRequest asks the controller for the current step's list, and
 * each step uses its own message code from 36 to 39. launchGo shows a drop-down with a single
 * entry. That entry opens CMYAddCarInfoActivity with a title naming the current step and text
 * prefilled from the stored car archive. A result with request code 129 and RESULT_OK is passed on
 * and closes this screen.
 */
package com.evravex.manager.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.request.car.CMYCarGuideRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.utils.ManagerBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Desc: 车辆类型选择基类
 */
public abstract class CMYBaseGuideCarActivity<ModelViewController> extends BaseActivity {

	/**
	 * Created once by initDropMenu and reused by later launchGo calls.
	 */
	private PopupWindow mDropMenu;

	final int GUIDE_BRAND = 0;
	final int GUIDE_SERIES = 1;
	final int GUIDE_YEAR = 2;
	final int GUIDE_TYPE = 3;

	/**
	 * Holds one of the GUIDE_ constants and picks both the request sent and the feedback text
	 * built. It starts at GUIDE_BRAND.
	 */
	int mCurrentGuidePosition = 0;
	
	String mCarId;

	/**
	 * Used as the parent id for the year and type requests, while the series request uses mCarId.
	 */
	String mCarBrandId = "";


	/**
	 * Returns the cached popup when one exists, so the layout is inflated and set up only once.
	 */
	private PopupWindow initDropMenu() {
		if (mDropMenu != null) {
			return mDropMenu;
		}
		View content = LayoutInflater.from(mContext).inflate(R.layout.layout_top_spinner, null);

		mDropMenu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		((TextView) content.findViewById(R.id.refresh_tv)).setText(R.string.cmy_str_send_complain);
		// Only the refresh row stays visible, relabelled as the complaint entry, so
		// spinner_share's listener is set on a hidden view.
		content.findViewById(R.id.spinner_share).setVisibility(View.GONE);
		content.findViewById(R.id.refresh_iv).setVisibility(View.GONE);
		content.findViewById(R.id.share_iv).setVisibility(View.GONE);

		content.findViewById(R.id.spinner_refresh).setOnClickListener(this);
		content.findViewById(R.id.spinner_share).setOnClickListener(this);

		mDropMenu.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// Focusable lets the popup take input focus while shown, so the back key dismisses it.
		mDropMenu.setFocusable(true);
		return mDropMenu;
	}

	
	void sendNetCarRequest(){
		switch (mCurrentGuidePosition) {
		case GUIDE_BRAND:
			// The brand list request has no body. The later steps send the parent id with the
			// step's level string.
			mController.dispatchRequest("v4/car-model/brand", null, 36);
			break;
		case GUIDE_SERIES:
			CMYCarGuideRequest carSeriesRequest = new CMYCarGuideRequest(mCarId, "2");
			mController.dispatchRequest("v4/car-model/category", carSeriesRequest, 37);
			
			break;
		case GUIDE_YEAR:
			
			CMYCarGuideRequest carYearRequest = new CMYCarGuideRequest(mCarBrandId, "3");
			mController.dispatchRequest("v4/car-model/category", carYearRequest, 38);
			
			
			break;
		case GUIDE_TYPE:
			CMYCarGuideRequest carTypeRequest = new CMYCarGuideRequest(mCarBrandId, "4");
			mController.dispatchRequest("v4/car-model/category", carTypeRequest, 39);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.spinner_refresh:
		case R.id.spinner_share:
			CMYApplication app = CMYApplication.getInstance();
			CMYCarArchives archives = app.getCarManager().getCarArchives();

			switch (mCurrentGuidePosition) {
			case GUIDE_BRAND:
				Intent intent = new Intent();
				intent.putExtra("key_intent_title", ProgressDialogUtil.getString(mContext, R.string.cmy_isnot_carbrand));
				intent.setClass(mContext, CMYAddCarInfoActivity.class);
				startNewActivity(intent);
				break;
			case GUIDE_SERIES:
				
				Intent seriesIntent = new Intent();
				seriesIntent.putExtra("key_intent_title", ProgressDialogUtil.getString(mContext, R.string.cmy_isnot_car_series));
				// For example, brand "A" gives the prefill "A\t\t".
				seriesIntent.putExtra("key_intent_data", archives.CarInfo.CarBrandName + "\t\t");
				seriesIntent.setClass(mContext, CMYAddCarInfoActivity.class);
				startNewActivity(seriesIntent);
				break;
			case GUIDE_YEAR:
				
				Intent yearIntent = new Intent();
				yearIntent.putExtra("key_intent_title", ProgressDialogUtil.getString(mContext, R.string.cmy_isnot_car_year));
				// For example, brand "A" and series "B" give "A-B\t\t".
				yearIntent.putExtra("key_intent_data", archives.CarInfo.CarBrandName + "-" + archives.CarInfo.CarSeriesName + "\t\t");
				yearIntent.setClass(mContext, CMYAddCarInfoActivity.class);
				startNewActivity(yearIntent);
				
				break;
			case GUIDE_TYPE:
				
				Intent typeIntent = new Intent();
				typeIntent.putExtra("key_intent_title", ProgressDialogUtil.getString(mContext, R.string.cmy_isnot_car));
				
				if(archives.CarInfo != null){
					// For example, "A", "B" and "2015" give "A\t\tB\t\t2015年款". When CarInfo is
					// null, no prefill is sent and the form starts with the button disabled.
					typeIntent.putExtra("key_intent_data", archives.CarInfo.CarBrandName+"\t\t"+archives.CarInfo.CarSeriesName+"\t\t"+archives.CarInfo.CarYearName+"年款");
				}
				typeIntent.setClass(mContext, CMYAddCarInfoActivity.class);
				startNewActivity(typeIntent);
				
				break;

			default:
				break;
			}

			// The menu is dismissed after any menu tap, whatever the step.
			mDropMenu.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes RESULT_OK back to this screen's caller and closes it. Other request codes and
		// cancelled results are ignored here.
		if(requestCode == 129 && resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			this.finish();
		}
		
	}

	@Override
	public void launchGo() {
		super.launchGo();
		try {
			mDropMenu = initDropMenu();
			View anchor = actionBar.getActionView();
			// The x offset is half the screen width plus 148 px, for example 540 + 148 = 688 px on
			// a 1080 px screen.
			int padding = ManagerBase.getScreenWidth() / 2 + 148;
			VdsAgent.showAsDropDown(mDropMenu, anchor, padding, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

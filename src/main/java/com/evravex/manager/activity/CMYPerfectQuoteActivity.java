/*
 * Screen for completing a quote on an order: the user confirms the ID card number, name and
 * driving-licence photo and picks one insurer. afterOnCreate reads the order id and wires the
 * views, then onRefresh requests the quotation info. handleMessageDelegate receives the replies by
 * code: 214 fills the form and insurer grid, 97 delivers an uploaded photo URL, 216 confirms the
 * posted quotation. Submitting with a new local photo uploads it first (97), and that upload's
 * reply posts the quotation. With only the server's licence URL, the quotation is posted at once.
 * A 216 reply opens the result screen and closes this one.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evravex.common.view.CMYGridView;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CMYInsuranceAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.PerfectQuoteController;
import com.evravex.manager.request.CMYQuotationRequest;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.CMYInsuranceBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.IdCardValidator;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

/**
 * The generic type sets mController to PerfectQuoteController, which sends every request and finds
 * the views.
 */
public class CMYPerfectQuoteActivity extends CMYUpPhotoActivity<PerfectQuoteController>
							implements AdapterView.OnItemClickListener {
	private EditText mCardEdt;
	private EditText mNameEdt;
	private ImageView mDriveCardIv;
	
	private CMYInsuranceAdapter mInsuranceAdapter;
	private CMYInsuranceBean mInsuranceBean;
	/**
	 * Order id from the "key_intent_id" extra. It stays null if the extra is missing, and 216 then
	 * does not navigate.
	 */
	private String mOrderId;
	/**
	 * Id of the insurer selected in the grid, or "" after the selected item is tapped again.
	 */
	private String mInsuranceId;
	private ScrollView mScrollView;
	/**
	 * Reset to 0 by onRefresh and changed by onItemClick to decide between the plain-select and
	 * clear-others branches.
	 */
	private int num = 0;
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The controller is created before the action bar. The call icon item gets this activity
		// as its handler.
		mController = new PerfectQuoteController(getLayoutInflater(), this, container);
		ActionBar.ActionBarItem callItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.img_call);
		initActionBar(R.string.cmy_str_perfect_quote_title, null,
		        callItem, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("key_intent_id")) {
			mOrderId = intent.getStringExtra("key_intent_id");
		}
		mCardEdt = (EditText) mController.findViewById(R.id.card_num_edt);
		mNameEdt = (EditText) mController.findViewById(R.id.user_name_edt);
		mDriveCardIv = (ImageView) mController.findViewById(R.id.adddrivingcard_idcard_iv);
		Button bottomBtn = (Button) mController.findViewById(R.id.bottom_btn);
		CMYGridView insuranceGridView = (CMYGridView) mController.findViewById(R.id.insurance_company_gv);
		Button register_btn = (Button) mController.findViewById(R.id.adddrivingcar_btn);
		insuranceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		insuranceGridView.setOnItemClickListener(this);
		mInsuranceAdapter = new CMYInsuranceAdapter(this);
		insuranceGridView.setAdapter(mInsuranceAdapter);
		bottomBtn.setEnabled(true);
		bottomBtn.setTextColor(bottomBtn.getResources().getColor(
                R.color.white));
		bottomBtn.setBackgroundResource(R.drawable.button9_orange_normal);
		bottomBtn.setText("立即提交");
		bottomBtn.setOnClickListener(this);
		mDriveCardIv.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		mScrollView = ((PullToRefreshScrollView) getElemetView(R.id.ptr_sv)).getRefreshableView();
		// On ACTION_DOWN the scroll view is told not to intercept, so the grid keeps the gesture.
		// Returning false lets the grid still handle the touch and item clicks.
		insuranceGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch ( event.getAction() )
		        {
		            case MotionEvent.ACTION_DOWN:
		            	mScrollView.requestDisallowInterceptTouchEvent(true);
		            default:
		                break;
		        }
		        return false;
			}
		});
		// Photo settings read by the photo-picking superclass. cut_width and cut_height are set to
		// 420 by 300.
		isJQ = true;
		cut_width = 420;
		cut_height = 300;
		// Loads the form data as the last step of setup, once the adapter and views exist for the
		// 214 reply.
		onRefresh();
	}

 
	@Override
	public void setUpUrl(String url) {
	}

	@Override
	public void setImgBack(String ImgUrl) {
		// Decodes the picked image sampled to fit 400x400 rather than at full size.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(ImgUrl, 400, 400);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		mDriveCardIv.setImageDrawable(drawable);
	}
	@Override
    public void onRefresh() {
		// The selection count starts again from zero for each reload of insurer data.
		num = 0;
        sendInsuranceRequest();
    }
	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		// Returns true for codes 97, 214 and 216 and false for any other code.
		switch (what) {
			case 97://图片已传
				// Upload reply: a non-empty URL is posted as the licence photo, with the current
				// field text, insurer and order. An empty URL ends the flow silently.
				String url = (String) obj;
				if (StringFormatUtils.isNotEmpty(url)) {
					CMYQuotationRequest quotationRequest = new CMYQuotationRequest
							(url, mCardEdt.getText().toString(), mInsuranceId, mOrderId,mNameEdt.getText().toString());
					mController.sendRequest("v6/order/post-quotation", quotationRequest, 216);
				}
				break;
			case 214://保险信息
				// Only non-empty server values overwrite the fields, so empty server values leave
				// what is already shown.
				mInsuranceBean = (CMYInsuranceBean) obj;
				if (StringFormatUtils.isNotEmpty(mInsuranceBean.IDCardNum)) {
					mCardEdt.setText(mInsuranceBean.IDCardNum);
				}
				if (StringFormatUtils.isNotEmpty(mInsuranceBean.RealName)) {
					mNameEdt.setText(mInsuranceBean.RealName);
				}
				if (StringFormatUtils.isNotEmpty(mInsuranceBean.DrivingLicense)) {
					CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, mInsuranceBean.DrivingLicense, mDriveCardIv);
				}
				mInsuranceAdapter.invalidateData(mInsuranceBean.insurances);
				break;
			case 216://报价之后
				// The result screen gets the same order id, and this screen finishes so Back skips
				// it.
				if (StringFormatUtils.isNotEmpty(mOrderId)) {
					Intent intent = new Intent();
					intent.putExtra("key_intent_id", mOrderId);
					intent.setClass( getApplicationContext(), CMYQuoteResultActivity.class);
					startNewActivity(intent);
					finish();
				}
				break;
			default:
				return false;
		}
		return true;
	}
	@Override
	public void launchGo() {
		super.launchGo();
		// Starts a phone call through launchTel with an empty argument after the superclass
		// handling.
		launchTel( "");
	}
	/**
	 * 请求保险
	 */
	private void sendInsuranceRequest() {
		CMYQuotationRequest quotationInfoRequest = new CMYQuotationRequest(
				mOrderId);
		mController.sendRequest("v6/order/quotation-info", quotationInfoRequest,
				214);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		// Checks run in order and stop at the first failure. A photo is needed (a newly picked
		// file or the server's licence URL), then a non-empty ID number that passes
		// IdCardValidator, then a name.
		case R.id.bottom_btn:
			if (StringFormatUtils.isEmptyList(savePicToSdcard)
					&& StringFormatUtils.isEmptyList(mInsuranceBean.DrivingLicense)) {
				showToast(R.string.cmy_str_perfect_card_pic);
			} else if (StringFormatUtils.isEmptyList(mCardEdt.getText()
					.toString())) {
				showToast(R.string.cmy_str_input_your_card_num);
			} else if (!new IdCardValidator().isValid(mCardEdt.getText().toString())){
				showToast(R.string.cmy_str_input_current_card_num);
			} else if (StringFormatUtils.isEmptyList(mNameEdt.getText().toString())) {
				showToast(R.string.cmy_str_input_your_name);
			} else if (StringFormatUtils.isNotEmpty(savePicToSdcard)) {
				sendCaseUploadRequest(savePicToSdcard);
			} else if (StringFormatUtils.isNotEmpty(mInsuranceBean.DrivingLicense)){
				 CMYQuotationRequest quotationRequest = new CMYQuotationRequest
							(mInsuranceBean.DrivingLicense, mCardEdt.getText().toString(), mInsuranceId, mOrderId,mNameEdt.getText().toString());
				 mController.sendRequest("v6/order/post-quotation", quotationRequest, 216);
			}
			break;
		case R.id.adddrivingcard_idcard_iv:
			showDialog();
			break;
		case R.id.adddrivingcar_btn:
			CMYApplication.getInstance().getDialogManager()
					.showDialog(mContext, 3);
			break;
		}
	}
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Tapping a selected item deselects it and lowers num. Tapping an unselected item when num
		// is 0 just marks it.
		if (mInsuranceBean.insurances.get(position).Selected.equals("1")){
			mInsuranceBean.insurances.get(position).Selected = "0";
			num--;
			mInsuranceAdapter.notifyDataSetChanged();
		} else{
			if (num == 0) {
				num++;
				mInsuranceBean.insurances.get(position).Selected = "1";
				mInsuranceAdapter.notifyDataSetChanged();
			}else {
				// Any other item marked "1" is cleared before the tapped one is marked. Example:
				// item 0 selected and item 2 tapped gives item 0 "0" and item 2 "1".
				for ( int i = 0 ; i<mInsuranceBean.insurances.size() ; i++) {
					if ( mInsuranceBean.insurances.get(i).Selected.equals("1")) {
						mInsuranceBean.insurances.get(i).Selected = "0";
					}
				}
				num++;
				mInsuranceBean.insurances.get(position).Selected = "1";
				mInsuranceAdapter.notifyDataSetChanged();
			}
		}
		// Example: after the tap above, mInsuranceId becomes item 2's InsuranceID. Tapping item 2
		// again makes it "".
		mInsuranceId = mInsuranceBean.insurances.get(position).Selected.equals("1") ? mInsuranceBean.insurances.get(position).InsuranceID : "";
	}

	private boolean personIdValidation(String text) {
		String regx = "[0-9]{17}x";
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";
		return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}
	
	/**
	 * 上传证件照片
	 * @param card 图片路径
	 */
	private void sendCaseUploadRequest(String card) {
		// The upload is tagged 97, the code handleMessageDelegate treats as the uploaded photo
		// URL, and it is sent as a file request.
		ApiRequest apiRequest = new ApiRequest(97,
				ApiRequest.RequestMethod.REQ_FILE, null);
		CMYImgUploadRequest avatarUploadRequest = new CMYImgUploadRequest(card);
		mController.sendRequest("v4/case/upload", avatarUploadRequest,
				apiRequest);

	}
}

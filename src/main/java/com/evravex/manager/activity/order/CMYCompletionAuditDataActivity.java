/*
 * Collects four photos, the two pages of a driving licence and the two of an ID card, and submits
 * their uploaded links for an order's audit. Tapping a slot records it in ADD_TYPE and opens the
 * base class's photo dialog. When setImgBack receives a picked image, it shows a preview,
 * remembers the slot in mUploadType and uploads the file with status 217. handleMessageDelegate
 * stores the returned picPath in that slot's link. Once all four links exist, the submit button
 * sends them with status 218, and that answer opens CMYEvaluationShareActivity in its
 * submit-results mode.
 */
package com.evravex.manager.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.controller.model.commerce.CompletionAuditData;
import com.evravex.manager.request.order.CMYAuditDataRequest;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

//补全审车资料
public class CMYCompletionAuditDataActivity extends
		CMYUpPhotoActivity<CompletionAuditData> {

	/**
	 * Each view is both the tap target for its slot and, after a pick, the preview of that photo.
	 */
	private ImageView mAddDrivingPage, mAddDrivingDeputyPage, mAddIdPage,
			mAddIdDeputyPage;
	// the uploaded photos' links, kept by setUpUrl for the submit
	private String mDrivingPageUrl, mDrivingDeputyPageUrl, mIdPageUrl, mIdDeputyPageUrl;

	/**
	 * Holds the slot tapped last, and stays 0 until the first tap; setImgBack and setUpUrl switch
	 * on it, and 0 matches no case there, so nothing happens.
	 */
	int ADD_TYPE = 0;
	// the slot whose photo is being uploaded, read when the upload answer arrives
	private int mUploadType = 0;

	/**
	 * Each slot has one code, 1 to 4, and onClick, setImgBack, setUpUrl and the upload answer all
	 * use these codes to pick the field or view.
	 */
	final int ADDDRIVINGPAGE_CODE = 1;
	final int ADDDRIVINGDEPUTYPAGE_CODE = 2;
	final int ADDIDPAGE_CODE = 3;
	final int ADDIDDEPUTYPAGE_CODE = 4;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new CompletionAuditData(getLayoutInflater(), this,
				container);
		initActionBar(
				getString(R.string.cmy_str_completion_audit_data),
				null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {

		mAddDrivingPage = (ImageView) getElemetView(R.id.iv_add_driving_page);
		mAddDrivingPage.setOnClickListener(this);
		mAddDrivingDeputyPage = (ImageView) getElemetView(R.id.iv_add_driving_deputy_page);
		mAddDrivingDeputyPage.setOnClickListener(this);
		mAddIdPage = (ImageView) getElemetView(R.id.iv_add_id_page);
		mAddIdPage.setOnClickListener(this);
		mAddIdDeputyPage = (ImageView) getElemetView(R.id.iv_add_id_deputy_page);
		mAddIdDeputyPage.setOnClickListener(this);
		getElemetView(R.id.btn_submit).setOnClickListener(this);

		// These base-class fields are set for the photo step; 420 by 300 is a width-to-height
		// ratio of 7:5.
		isJQ = true;
		cut_width = 420;
		cut_height = 300;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);

		switch (v.getId()) {
		case R.id.iv_add_driving_page:
			// ADD_TYPE is set right after the dialog opens, before any picked image can reach
			// setImgBack.
			showDialog();
			ADD_TYPE = ADDDRIVINGPAGE_CODE;
			break;
		case R.id.iv_add_driving_deputy_page:
			showDialog();
			ADD_TYPE = ADDDRIVINGDEPUTYPAGE_CODE;
			break;
		case R.id.iv_add_id_page:
			showDialog();
			ADD_TYPE = ADDIDPAGE_CODE;
			break;
		case R.id.iv_add_id_deputy_page:
			showDialog();
			ADD_TYPE = ADDIDDEPUTYPAGE_CODE;
			break;
		case R.id.btn_submit:
			// The licence pair is checked first, so when every link is empty the toast asks for
			// the licence photos.
			if (isNullString(mDrivingPageUrl) || isNullString(mDrivingDeputyPageUrl)) {
				showToast("请先添加行驶证图片");
				break;
			}
			if (isNullString(mIdPageUrl) || isNullString(mIdDeputyPageUrl)) {
				showToast("请先添加身份证图片");
				break;
			}
			// Status 218 is what handleMessageDelegate matches to open the result page.
			mController.dispatchRequest("v4/order/audit-data", new CMYAuditDataRequest(mDrivingPageUrl,
					mDrivingDeputyPageUrl, mIdPageUrl, mIdDeputyPageUrl), 218);
			break;
		}

	}

	/** The sent photos' answer opens the result page. */
	private void showResult() {
			// The extra's presence switches the result page into its "submit results" mode.
			Intent intentOrder = new Intent(CMYCompletionAuditDataActivity.this,
					CMYEvaluationShareActivity.class);
			intentOrder.putExtra("order_detail_result_intent_key", true);
			startNewActivity(intentOrder);
	}

	@Override
	public void setUpUrl(String result) {
		// A value other than 1 to 4 drops the link.
		switch (ADD_TYPE) {
		case ADDDRIVINGPAGE_CODE:
			mDrivingPageUrl = result;
			break;
		case ADDDRIVINGDEPUTYPAGE_CODE:
			mDrivingDeputyPageUrl = result;
			break;
		case ADDIDPAGE_CODE:
			mIdPageUrl = result;
			break;
		case ADDIDDEPUTYPAGE_CODE:
			mIdDeputyPageUrl = result;
			break;
		}
	}

	@Override
	protected void setImgBack(String path) {
		// The image is decoded at a reduced size near 400 by 400 only for the preview; the upload
		// below sends the file at path itself.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 400, 400);

		@SuppressWarnings("deprecation")
		Drawable danwei = new BitmapDrawable(bitmap);
		switch (ADD_TYPE) {
		case ADDDRIVINGPAGE_CODE:
			mAddDrivingPage.setImageDrawable(danwei);
			break;

		case ADDDRIVINGDEPUTYPAGE_CODE:
			mAddDrivingDeputyPage.setImageDrawable(danwei);
			break;

		case ADDIDPAGE_CODE:
			mAddIdPage.setImageDrawable(danwei);
			break;

		case ADDIDDEPUTYPAGE_CODE:
			mAddIdDeputyPage.setImageDrawable(danwei);
			break;

		default:
			break;
		}
		// uploaded as the other photo screens do; the answer's link is kept for the submit
		mUploadType = ADD_TYPE;
		// Status 217 routes the answer to handleMessageDelegate, and REQ_FILE marks the request as
		// a file send.
		mController.sendRequestAsync("v4/case/upload", new CMYImgUploadRequest(path),
				new ApiRequest(217, ApiRequest.RequestMethod.REQ_FILE, null));
	}

	@Override
	public boolean handleMessageDelegate(int status, Object result) {
		// Returns true only for the upload and submit statuses handled here, so any other status is
		// left to other handlers.
		switch (status) {
		case 217:
			// The answer can arrive after another slot was tapped, so ADD_TYPE is swapped to the
			// uploaded slot for setUpUrl and then restored. Example: slot 1 uploads, the user taps
			// slot 3, then the answer comes; the link lands in mDrivingPageUrl and ADD_TYPE goes
			// back to 3.
			int tappedType = ADD_TYPE;
			ADD_TYPE = mUploadType;
			// The result is cast to JsonObjectWrapper, and optString reads the link under picPath.
			setUpUrl(((JsonObjectWrapper) result).optString("picPath"));
			ADD_TYPE = tappedType;
			showToast(R.string.cmy_str_success_upload);
			break;

		case 218:
			showResult();
			break;

		// Status 20005 only shows the upload-failure toast and stores no link.
		case 20005:
			showToast(R.string.cmy_str_fail_upload);
			break;

		default:
			return false;
		}
		return true;
	}

}

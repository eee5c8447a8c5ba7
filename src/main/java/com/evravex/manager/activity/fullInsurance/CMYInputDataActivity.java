/*
 * Collects seven photos for an order, uploads each one as soon as it is taken, and submits the
 * seven returned URLs together. A tap on a photo view records its slot in index and opens the
 * picker through showDialog. setImgBack then shows the preview and sends the upload, and reply 226
 * stores the returned URL for that slot. With the intent_key_reupload extra, the screen instead
 * loads the earlier photos and their audit status through request 230. In that mode it lets the
 * user replace photos only when the extra's value is true.
 */
package com.evravex.manager.activity.fullInsurance;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.fullinsurance.DataInputController;
import com.evravex.manager.request.CMYInputDataRequest;
import com.evravex.manager.request.user.CMYUploadImgRequest;
import com.evravex.manager.response.CMYOrderImgBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

public class CMYInputDataActivity extends CMYUpPhotoActivity<DataInputController> {

    private Button mButton;
    private ImageView mIdCardIv, mInsuranceIv, mLicensedIv, mLicensedBehindIv, mCarFrontIv, mCarBehindIv, mCarFrameIv;
    /**
     * Server URLs, one per slot. Reply 226 fills them after an upload, and reply 230 fills them
     * from earlier submissions. Submitting requires all seven to be non-empty.
     */
    private String mLicensedUrl, mLicensedBehindUrl, mIdcardUrl, mInsuranceUrl, mCarFrontUrl, mCarBehindUrl, mCarFrameUrl;
    /**
     * Slot of the photo being taken, 1 to 7. It is set on tap and read again when the picture
     * comes back, so it must not change between those steps.
     */
    private int index = 0;
    /** Slot recorded when the last upload was sent; read when upload reply 226 arrives. */
    private int uploadIndex = 0;
    /**
     * True only when the reupload extra is present and set to true. Then photo taps are accepted
     * and the bottom button submits instead of closing.
     */
    private boolean needReupload = false;
    private TextView mRemarkTv;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // afterOnCreate looks up every view and sends every request through this controller, so it
        // must exist before then.
        mController = new DataInputController(getLayoutInflater(), this, container);
        // The mere presence of the extra selects the review flow, even when its value is false.
        // The value only decides needReupload.
        if (getIntent().hasExtra("intent_key_reupload")) {
            needReupload = getIntent().getBooleanExtra("intent_key_reupload", false);
            initActionBar(R.string.cmy_input_data_actionbar_title, null, null, this);
        } else {
            // Only the first-time submission flow gets the orange right-hand text item in the
            // action bar.
            ActionBar.ActionBarItem rightItem = new ActionBar.ActionBarItem(R.color.text_color_orange, ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_input_data_actionbar_right_title);
            initActionBar(R.string.cmy_input_data_actionbar_title, null, rightItem, this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshScrollView pToRefreshScrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        // Pull-to-refresh is switched off, so a pull gesture never reloads the form.
        pToRefreshScrollView.setPullRefreshEnabled(false);
        //首次提交，弹窗提示
        if (CMYApplication.getInstance().getPreference().getBoolean("first_input", true) && !getIntent().hasExtra("intent_key_reupload")) {
            CMYApplication.getInstance().getDialogManager().showInputDialog(this);
            CMYApplication.getInstance().getPreference().putBoolean("first_input", false);
        }

        LinearLayout personal = (LinearLayout) mController.findView(R.id.step_two_layout);
        LinearLayout job = (LinearLayout) mController.findView(R.id.step_three_layout);
        mCarFrontIv = (ImageView) mController.findView(R.id.car_front_iv);
        mCarBehindIv = (ImageView) mController.findView(R.id.car_behind_iv);
        mCarFrameIv = (ImageView) mController.findView(R.id.car_frame_iv);
        mLicensedIv = (ImageView) mController.findView(R.id.licensed_iv);
        mLicensedBehindIv = (ImageView) mController.findView(R.id.licensed_behind_iv);
        mIdCardIv = (ImageView) mController.findView(R.id.id_card_iv);
        mInsuranceIv = (ImageView) mController.findView(R.id.insurance_iv);
        mButton = (Button) mController.findView(R.id.bottom_btn);
        mRemarkTv = (TextView) mController.findView(R.id.remark_tv);
        mButton.setOnClickListener(this);
        // 查看已提交资料且无需重新上传时，不监听拍照
        if(!getIntent().hasExtra("intent_key_reupload") || needReupload){
            mCarFrontIv.setOnClickListener(this);
            mCarBehindIv.setOnClickListener(this);
            mCarFrameIv.setOnClickListener(this);
            mLicensedIv.setOnClickListener(this);
            mLicensedBehindIv.setOnClickListener(this);
            mIdCardIv.setOnClickListener(this);
            mInsuranceIv.setOnClickListener(this);
        }

        // The review flow shows the step-three layout and keeps the button's layout text. The
        // first-time flow shows step two and sets the button text that onClick compares against.
        if (getIntent().hasExtra("intent_key_reupload")) {
            job.setVisibility(View.VISIBLE);
        } else {
            personal.setVisibility(View.VISIBLE);
            // onClick matches this exact string to decide between submitting and closing. Changing
            // it here alone would turn submit into close.
            mButton.setText("确认提交");
        }
        isJQ = true;
        if (getIntent().hasExtra("intent_key_reupload")) {
            // The reply to request 230 shows the audit result and the earlier photos, and copies
            // their URLs into the fields.
            mController.dispatchRequest("v7/MemberQuanXian/getOrderImg", null, 230);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_btn:
                // Submits when re-upload is allowed or in the first-time flow. Checks run in the
                // order front, back, frame, ID card, licence front, licence back, insurance, and
                // the first empty URL shows its toast and stops. Otherwise, in view-only review,
                // the button just closes the screen.
                if (needReupload || mButton.getText().toString().equals("确认提交")) {
                   if (StringFormatUtils.isEmptyList(mCarFrontUrl)) {
                        showToast("请先添加车况图片");
                        return;
                    }
                    if (StringFormatUtils.isEmptyList(mCarBehindUrl)) {
                        showToast("请先添加车况图片");
                        return;
                    }
                    if (StringFormatUtils.isEmptyList(mCarFrameUrl)) {
                        showToast("请先添加车架号图片");
                        return;
                    }
                    if (StringFormatUtils.isEmptyList(mIdcardUrl)) {
                        showToast("请先添加身份证图片");
                        return;
                    }
                    if (StringFormatUtils.isEmptyList(mLicensedUrl)) {
                        showToast("请先添加行驶证图片");
                        return;
                    }
                    if (StringFormatUtils.isEmptyList(mLicensedBehindUrl)) {
                        showToast("请先添加行驶证图片");
                        return;
                    }
                    if (StringFormatUtils.isEmptyList(mInsuranceUrl)) {
                        showToast("请先添加保单图片");
                        return;
                    }
                    // Arguments go in the order car front, car back, frame, ID card, insurance,
                    // licence front, licence back, which is not the slot order 1 to 7.
                    CMYInputDataRequest request = new CMYInputDataRequest(mCarFrontUrl, mCarBehindUrl, mCarFrameUrl, mIdcardUrl, mInsuranceUrl, mLicensedUrl, mLicensedBehindUrl);
                    // Reply 227 opens the upload-success screen.
                    mController.dispatchRequest("v7/MemberQuanXian/set-order-img", request, 227);
                } else {
                    finish();
                }
                break;
            // 行驶证
            case R.id.licensed_iv:
                // Slot numbers: 1 to 3 for the car views, 4 and 5 for the licence views, 6 for the
                // ID card, 7 for the insurance policy. setImgBack and reply 226 use the same
                // numbering.
                index = 4;
                showDialog();
                break;
            // 行驶证
            case R.id.licensed_behind_iv:
                index = 5;
                showDialog();
                break;
            // 身份证
            case R.id.id_card_iv:
                index = 6;
                showDialog();
                break;
            // 保险单
            case R.id.insurance_iv:
                index = 7;
                showDialog();
                break;
            // 车况
            case R.id.car_front_iv:
                index = 1;
                showDialog();
                break;
            // 车况
            case R.id.car_behind_iv:
                index = 2;
                showDialog();
                break;
            // 车架
            case R.id.car_frame_iv:
                index = 3;
                showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void launchGo() {
        super.launchGo();
        // After the inherited launchGo runs, the same hint dialog that afterOnCreate shows on
        // first entry is shown again.
        CMYApplication.getInstance().getDialogManager().showInputDialog(this);
    }

    @Override
    public boolean handleMessageDelegate(int requestID, Object data) {
        // Every request ID, including ones not listed below, is reported as handled.
        switch (requestID) {
            // Upload reply. The URL goes into the field picked by the slot recorded when the
            // upload was sent; a slot outside 1 to 7 stores nothing.
            case 226:
                String url = (String) data;
                switch (uploadIndex){
                    case 1:mCarFrontUrl = url;
                        break;
                    case 2:mCarBehindUrl = url;
                        break;
                    case 3:mCarFrameUrl = url;
                        break;
                    case 4:mLicensedUrl = url;
                        break;
                    case 5:mLicensedBehindUrl = url;
                        break;
                    case 6:mIdcardUrl = url;
                        break;
                    case 7:mInsuranceUrl = url;
                        break;
                }
                break;
            // The form finishes itself right after starting the success screen, so leaving that
            // screen does not come back here.
            case 227:
                startNewActivity(CMYUploadSuccessActivity.class);
                finish();
                break;
            // 照片审核结果
            case 230:
                CMYOrderImgBean bean = (CMYOrderImgBean) data;
                //-2=退回，-1=审核失败，2=待审核
                switch (bean.Status){
                    case -2:
                        mButton.setText("请重新上传");
                        mRemarkTv.setBackgroundColor(getResources().getColor(R.color.cmy_audit_return_bg));
                        mRemarkTv.setTextColor(getResources().getColor(R.color.cmy_audit_return_text));
                        break;
                    case -1:
                        mButton.setText("朕知道了");
                        mRemarkTv.setBackgroundColor(getResources().getColor(R.color.cmy_audit_fail_bg));
                        mRemarkTv.setTextColor(getResources().getColor(R.color.cmy_audit_fail_text));
                        break;
                    case 2:
                        mButton.setText("朕知道了");
                        mRemarkTv.setBackgroundColor(getResources().getColor(R.color.cmy_auditing_bg));
                        mRemarkTv.setTextColor(getResources().getColor(R.color.cmy_auditing_text));
                        break;
                }
                // The remark text is set for every status, including ones the switch above does
                // not match. For those, the button text and remark colours stay as they were.
                mRemarkTv.setText(bean.Remark);
                // Each non-empty stored URL is displayed and copied into its field. On
                // resubmission, unchanged slots therefore already pass the checks in onClick, and
                // only retaken photos get new URLs.
                if (StringFormatUtils.isNotEmptyList(bean.CarCondition1)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.CarCondition1, mCarFrontIv);
                    mCarFrontUrl = bean.CarCondition1;
                }
                if (StringFormatUtils.isNotEmptyList(bean.CarCondition2)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.CarCondition2, mCarBehindIv);
                    mCarBehindUrl = bean.CarCondition2;
                }
                if (StringFormatUtils.isNotEmptyList(bean.CarCondition3)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.CarCondition3, mCarFrameIv);
                    mCarFrameUrl = bean.CarCondition3;
                }
                if(StringFormatUtils.isNotEmptyList(bean.IDCard)){
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.IDCard, mIdCardIv);
                    mIdcardUrl = bean.IDCard;
                }
                if (StringFormatUtils.isNotEmptyList(bean.LastInsurance)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.LastInsurance, mInsuranceIv);
                    mInsuranceUrl = bean.LastInsurance;
                }
                if (StringFormatUtils.isNotEmptyList(bean.License1)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.License1, mLicensedIv);
                    mLicensedUrl = bean.License1;
                }
                if (StringFormatUtils.isNotEmptyList(bean.License2)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.License2, mLicensedBehindIv);
                    mLicensedBehindUrl = bean.License2;
                }
                break;
        }
        return true;
    }

    @Override
    public void setUpUrl(String url) {

    }

    private void sendImgUploadRequest(String base64) {
        // The slot is captured at send time because the next tap changes index. For example, after
        // an upload for slot 3 is sent, a tap on slot 5 sets index to 5. uploadIndex stays 3 until
        // another upload is sent, so that reply still fills mCarFrameUrl.
        uploadIndex = index;
        // Request ID 226 is the case handleMessageDelegate uses to store the returned URL.
        ApiRequest apiRequest = new ApiRequest(226, ApiRequest.RequestMethod.REQ_FILE, null);
        CMYUploadImgRequest request = new CMYUploadImgRequest(base64);
        mController.sendRequestAsync("v7/file/upload", request, apiRequest);
    }

    @Override
    public void setImgBack(String base64) {
        // The picture is decoded with a 400 by 400 target for the on-screen preview.
        Bitmap mBitmap = BitmapUtils.decodeSampledBitmap(base64, 400, 400);
        BitmapDrawable bd = new BitmapDrawable(mBitmap);
        // An index outside 1 to 7 shows no preview, but the upload below is still sent.
        switch (index) {
            case 1:
                mCarFrontIv.setImageDrawable(bd);
                break;
            case 2:
                mCarBehindIv.setImageDrawable(bd);
                break;
            case 3:
                mCarFrameIv.setImageDrawable(bd);
                break;
            case 4:
                mLicensedIv.setImageDrawable(bd);
                break;
            case 5:
                mLicensedBehindIv.setImageDrawable(bd);
                break;
            case 6:
                mIdCardIv.setImageDrawable(bd);
                break;
            case 7:
                mInsuranceIv.setImageDrawable(bd);
                break;
        }
        sendImgUploadRequest(savePicToSdcard);
    }

}

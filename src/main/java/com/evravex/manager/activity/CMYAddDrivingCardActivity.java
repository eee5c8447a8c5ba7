/*
 * Lets the user view and replace the driving-license photo held by the server. The caller passes
 * an image address and a state number, which decide what the upload button shows and whether the
 * photo can be changed. Photo picking and cropping are done by CMYUpPhotoActivity, which fills
 * savePicToSdcard and calls setImgBack for the preview. The save action, launchGo, uploads that
 * file. The answer comes back as code 217 for success or 20005 for failure, and on success the
 * file path goes back to the caller with RESULT_OK.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.commerce.DrivingCardAdd;
import com.evravex.manager.request.user.CMYDrivingCardRequest;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 行驶证
 */
public class CMYAddDrivingCardActivity extends CMYUpPhotoActivity<DrivingCardAdd> {

    private ImageView mIdCardIv;
    /**
     * Stays -1 until the Intent carries key_intent_count. With -1 the button shows the example
     * image and its click opens showVinDialog; 0 and 1 show the change-photo image; 2 hides the
     * text and button and makes the image unclickable.
     */
    private int mState = -1;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new DrivingCardAdd(getLayoutInflater(), this, container);
        /** 初始化actioBar */
        ActionBar.ActionBarItem actionItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_save);
        initActionBar(R.string.cmy_str_mine_info_drivingcard, null, actionItem, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mIdCardIv = (ImageView) mController.findView(R.id.adddrivingcard_idcard_iv);
        TextView tv = (TextView) mController.findView(R.id.adddrivingcard_idcard_tv);
        Button upPhotoBtn = (Button) mController.findView(R.id.adddrivingcar_btn);
        mIdCardIv.setOnClickListener(this);
        upPhotoBtn.setOnClickListener(this);

        Intent intent = getIntent();
        // Both extras are needed; with only one of them, the state stays -1 and no image is
        // loaded.
        if (intent != null && intent.hasExtra("key_intent_data") && intent.hasExtra("key_intent_count")) {
            String dataurl = intent.getStringExtra("key_intent_data");
            mState = intent.getIntExtra("key_intent_count", -1);
            switch (mState) {
                case -1:
                    upPhotoBtn.setBackgroundResource(R.drawable.img_ex_photo);
                    break;
                case 0:
                case 1:
                    upPhotoBtn.setBackgroundResource(R.drawable.img_change_phto);
                    break;
                case 2:
                    tv.setVisibility(View.GONE);
                    upPhotoBtn.setVisibility(View.GONE);
                    mIdCardIv.setClickable(false);
                    break;

                default:
                    break;
            }
            // Loads the existing photo into the preview only when isNullString rejects the
            // address.
            if (!isNullString(dataurl)) {
                CMYApplication.getInstance().getImageLoaderManager().loadImage(mContext,dataurl, mIdCardIv);
            }
        }

        // Settings read by the base class's photo step: isJQ is turned on and the crop size is 420
        // by 300.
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
            case R.id.adddrivingcard_idcard_iv:
                showDialog();
                break;
            case R.id.adddrivingcar_btn:
                // In state -1 the button opens dialog type 3 instead of the photo picker.
                if (mState == -1) {
                    CMYApplication.getInstance().getDialogManager()
                                   .showVinDialog(mContext, 3);
                } else {
                    showDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setUpUrl(String url) {
    }

    @Override
    public boolean handleMessageDelegate(int what, Object result) {
        boolean isSuccess = true;
        switch (what) {
            case 217: {
                showToast(R.string.cmy_str_success_upload);
                Intent resultIntent = new Intent();
                // The local path of the uploaded file goes back to the caller under
                // key_intent_data.
                resultIntent.putExtra("key_intent_data", savePicToSdcard);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
            }
            // On failure the screen stays open, so the user can save again.
            case 20005: {
                showToast(R.string.cmy_str_fail_upload);
                break;
            }
            default:
                isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void launchGo() {
        super.launchGo();
        // Runs after the base class's own launchGo.
        sendUploadRequest();
    }

    private void sendUploadRequest() {
        // REQ_FILE marks a file upload, and its answer returns to handleMessageDelegate as code
        // 217.
        ApiRequest request = new ApiRequest(217,
                                                ApiRequest.RequestMethod.REQ_FILE, null);

        CMYDrivingCardRequest drivingCardRequest = new CMYDrivingCardRequest(savePicToSdcard);
        mController.sendRequestAsync("v4/member/driving-license", drivingCardRequest, request);
    }

    @Override
    public void setImgBack(String imgPath) {
        // The picked file is decoded with a 400 by 400 bound for the preview, not at its stored
        // size.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imgPath,
                                                            400, 400);
        BitmapDrawable bdDrawable = new BitmapDrawable(bitmap);
        mIdCardIv.setImageDrawable(bdDrawable);
    }

}

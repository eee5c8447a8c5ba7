/*
 * Collects an employee's company name, personal name, phone number and an employment photo, and
 * submits them as a company join application. When the company field loses focus with text in it,
 * a check-company request runs, and a CompanyID of 0 in the reply shows a warning icon and dialog.
 * Submitting validates the fields and uploads the photo first. Only when the upload's URL comes
 * back as message 222 is the apply request sent as message 223, built from values commitData
 * cached. A successful apply opens CMYCompanyInfoActivity and closes this form.
 */
package com.evravex.manager.activity.fullInsurance;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.controller.model.fullinsurance.UserInputController;
import com.evravex.manager.request.CMYCheckCompanyRequest;
import com.evravex.manager.request.CMYUserApplyRequest;
import com.evravex.manager.request.user.CMYUploadImgRequest;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

/**
 * 企业员工入职表
 */
public class CMYUserApplyActivity extends CMYUpPhotoActivity<UserInputController>
        implements View.OnFocusChangeListener {
    /**
     * Input fields read by commitData; only the company field has a focus listener, which drives
     * the membership check.
     */
    private EditText mCompanyNameEdt;
    private EditText mUserNameEdt;
    private EditText mPhoneNumEdt;

    /**
     * Warning icon: shown when the check returns CompanyID 0, hidden when the company field gains
     * focus or loses it while empty; tapping it repeats the warning dialog.
     */
    private ImageView mTagIv;
    private ImageView mAddPicIv;
    /**
     * Values copied by commitData before the upload starts, because the apply request is only
     * built later in the 222 handler once the upload URL arrives.
     */
    private String mCompanyName;
    private String mName;
    private String mMobile;
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new UserInputController(getLayoutInflater(), this, container);
        ActionBar.ActionBarItem rightIB = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV, R.drawable.img_ask
                );
        initActionBar(R.string.cmy_enterprise_info_actionbar_title, null, rightIB, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ((PullToRefreshScrollView) getElemetView(R.id.ptr_sv)).setPullRefreshEnabled(false);
        LinearLayout unCommitLayout = (LinearLayout) mController.findView(R.id.un_commit_layout);
        mCompanyNameEdt = (EditText) mController.findView(R.id.company_name_edt);
        mUserNameEdt = (EditText) mController.findView(R.id.user_name_edt);
        mPhoneNumEdt = (EditText) mController.findView(R.id.phone_num_edt);
        mTagIv = (ImageView) mController.findView(R.id.tag_iv);
        mAddPicIv = (ImageView) mController.findView(R.id.add_pic);
        Button bottomBtn = ((Button) mController.findView(R.id.bottom_btn));
        bottomBtn.setOnClickListener(this);
        mAddPicIv.setOnClickListener(this);
        mTagIv.setOnClickListener(this);
        mCompanyNameEdt.setOnFocusChangeListener(this);
        isJQ=true;
    }

    // 处理请求回来的数据
    @Override
    public boolean handleMessageDelegate(int msgType, Object response) {
        boolean needDoNext = true;
        switch (msgType) {
            // Reply to the check-company request; a CompanyID of 0 means the entered company is
            // not in the plan.
            case 228:
                JsonObjectWrapper jsonObjectWrapper = (JsonObjectWrapper) response;
                int id = jsonObjectWrapper.getInt("CompanyID");
                if (id == 0) {
                    mTagIv.setVisibility(View.VISIBLE);
                    showDialogToast("您输入的企业未加入星途企业\n  保障计划请检查是否输入正确");
                }
                break;
            // Upload reply carrying the image URL; the apply request is chained from here so it
            // always holds a URL.
            case 222:
                String url = (String)response;
                CMYUserApplyRequest request = new CMYUserApplyRequest(url,mCompanyName,mMobile,mName);
                mController.dispatchRequest("v7/company/user-apply",request, 223);
                break;
            // Apply succeeded; finish() removes the form from the back stack so Back does not
            // return to it.
            case 223:
                  startNewActivity(CMYCompanyInfoActivity.class);
                  finish();
                break;
            // Returns false for message types this screen did not send.
            default:
                needDoNext = false;
                break;
        }
        return needDoNext;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.bottom_btn:
                commitData();
                break;
            case R.id.tag_iv:
                showDialogToast("您输入的企业未加入星途企业\n" +
                        "  保障计划请检查是否输入正确");
                break;
            case R.id.add_pic:
                // 上传图片
                showDialog();
                break;
        }
    }

    /**
     * 提交资料
     */
    private void commitData() {
        // Checks run in order: company, name, phone, then photo, and the first failure toasts and
        // stops. Example: company filled, name empty stores mCompanyName, shows the name toast and
        // sends nothing.
        if (StringFormatUtils.isEmptyList(mCompanyNameEdt.getText().toString())){
            showToast("公司名称不能为空");
            return;
        }else {
            mCompanyName = mCompanyNameEdt.getText().toString();

        }
        if (StringFormatUtils.isEmptyList(mUserNameEdt.getText().toString())){
            showToast("个人名字不能为空");
            return;
        }else {
            mName = mUserNameEdt.getText().toString();
        }
        if (StringFormatUtils.isEmptyList(mPhoneNumEdt.getText().toString())){
            showToast("电话不能为空");
            return;
        }else {
            mMobile = mPhoneNumEdt.getText().toString();
        }
        // savePicToSdcard is the inherited picture path; without it no request is sent at all.
        if (StringFormatUtils.isNotEmpty(savePicToSdcard)){
            sendImgUploadRequest(savePicToSdcard);
        }else {
            showToast("在职图片不能为空");
        }
    }
    /**
     * 获取在职图片上传请求
     * @param uri 图片路径
     */
    private void sendImgUploadRequest(String uri){
        // Message id 222 routes the upload reply back to handleMessageDelegate case 222.
        ApiRequest request = new ApiRequest(222,
                ApiRequest.RequestMethod.REQ_FILE,null);
        CMYUploadImgRequest req = new CMYUploadImgRequest(uri);
        mController.sendRequestAsync("v7/file/upload", req,request);
    }


    @Override
    public void setUpUrl(String url) {
    }

    /**
     * 输入框的失去焦点即是失去焦点情况下进行的验证
     */
    private void sendCheckCompanyRequest(String companyName){
        CMYCheckCompanyRequest request = new CMYCheckCompanyRequest(companyName);
        mController.dispatchRequest("v7/company/check-company",request,
         228);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
       // Only a blur with non-empty text triggers the check; gaining focus or blurring empty falls
       // to the else branch and hides the warning.
       if (!hasFocus && mCompanyNameEdt != null && StringFormatUtils.isNotEmpty(mCompanyNameEdt.getText()
               .toString())){
           sendCheckCompanyRequest(mCompanyNameEdt.getText().toString());
       }else{
           mTagIv.setVisibility(View.GONE);
       }
    }

    @Override
    public void setImgBack(String path) {
        // Asks for the picture at 400 by 400 for the preview on the add-picture button.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 400,
                400);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                bitmap);
        mAddPicIv.setImageDrawable(bitmapDrawable);
    }
}

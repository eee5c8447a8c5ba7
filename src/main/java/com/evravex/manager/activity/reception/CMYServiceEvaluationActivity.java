/*
 * Shows the reception case passed in the intent: the advisor's photo, name and work number, the
 * services, and the receive time. It also lets the user rate the service and the advisor in whole
 * stars and write a text. The action bar item leads to launchGo, which refuses empty text and
 * otherwise submits the case ID, text and both scores. Response 101 parses the evaluation into the
 * transfer cache, opens the share screen, and finishes this screen with RESULT_OK.
 */
package com.evravex.manager.activity.reception;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.order.CMYEvaluationShareActivity;
import com.evravex.manager.activity.util.HtmlUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.ServiceEvaluationController;
import com.evravex.manager.request.order.CMYCaseEvaluationRequest;
import com.evravex.manager.response.CMYCaseEvaluation;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.view.CMYCircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 车服务评价
 */
public class CMYServiceEvaluationActivity extends BaseActivity<ServiceEvaluationController> {

    private RatingBar mServiceScoreRb = null;
    private RatingBar mSaScoreRb = null;
    private EditText mContentEt = null;
    /**
     * Filled from the intent's reception info and sent with the evaluation; the screen closes
     * early if that info is missing.
     */
    private String mCaseID = "";

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ServiceEvaluationController(getLayoutInflater(),this,container);
        // Adds a text item labelled with the submit string to the action bar.
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
                R.string.cmy_str_submit);
        initActionBar(R.string.dtd_str_serviceevaluation, null, actionBarItem, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        CMYReceptionInfo receptionInfo = (CMYReceptionInfo) data.getSerializableExtra("key_intent_data");
        // Without reception data there is nothing to show or rate. It toasts and finishes, and the
        // return stops the view setup from running on null.
        if(null == receptionInfo){
            showToast(R.string.cmy_str_error_appfack);
            finish();
            return;
        }else{
            mCaseID = receptionInfo.CaseID;
        }
        CMYCircleImageView saImageIv = (CMYCircleImageView) getElemetView(R.id.cmy_case_detail_sa_img);
        TextView saNameTv = (TextView) getElemetView(R.id.cmy_case_detail_sa_name);
        TextView saNumberTv = (TextView) getElemetView(R.id.cmy_case_detail_sa_number);
        TextView serviceTypeTv = (TextView) getElemetView(R.id.evaluation_servicetype_tv);
        TextView receivetimeTv = (TextView) getElemetView(R.id.evaluation_datetime_tv);

        CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext,receptionInfo.bespeak.ImgPath,saImageIv);
        // Each of these four lines fills the same HTML template with a label string and a value.
        saNameTv.setText(HtmlUtils.getHtml(getResources(),R.string.cmy_str_html_with_sainfo,new Object[]{getString(R.string.cmy_str_sainfo_cheguanjia),receptionInfo.bespeak.SaName}));
        saNumberTv.setText(HtmlUtils.getHtml(getResources(),R.string.cmy_str_html_with_sainfo,new Object[]{getString(R.string.cmy_str_work_num),receptionInfo.bespeak.WorkNum}));
        serviceTypeTv.setText(HtmlUtils.getHtml(getResources(),R.string.cmy_str_html_with_sainfo,new Object[]{getString(R.string.cmy_reception_servicetype),receptionInfo.Services}));
        receivetimeTv.setText(HtmlUtils.getHtml(getResources(),R.string.cmy_str_html_with_sainfo,new Object[]{getString(R.string.cmy_reception_datetime),DateUtils.formatTimestampMinute(receptionInfo.bespeak.ReceiveTime)}));

        mServiceScoreRb = (RatingBar) getElemetView(R.id.servicescore_ratingbar);
        mSaScoreRb = (RatingBar) getElemetView(R.id.sascore_ratingbar);
        mContentEt = (EditText) getElemetView(R.id.content_et);
        // Turning indicator mode off makes both bars adjustable by the user.
        mServiceScoreRb.setIsIndicator(false);
        mSaScoreRb.setIsIndicator(false);
        mServiceScoreRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @Instrumented
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                VdsAgent.onRatingChanged(this, ratingBar, v, b);
                // keep whole stars only
                String rating = String.valueOf(v);
                // Truncates to a whole star. For example, String.valueOf(3.5f) is "3.5", the
                // substring before "." is "3", and the bar is set to 3.0.
                String day = rating.substring(0, rating.indexOf("."));
                float score = Float.parseFloat(day);
                mServiceScoreRb.setRating(score);
            }
        });

        mSaScoreRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @Instrumented
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                VdsAgent.onRatingChanged(this, ratingBar, v, b);
                // keep whole stars only
                String rating = String.valueOf(v);
                // The same truncation as for the service bar, applied to the advisor bar.
                String day = rating.substring(0, rating.indexOf("."));
                float score = Float.parseFloat(day);
                mSaScoreRb.setRating(score);
            }
        });
    }

    @Override
    public void launchGo() {
        super.launchGo();
        String content = mContentEt.getText().toString();
        float serviceScore = mServiceScoreRb.getRating();
        float saScore = mSaScoreRb.getRating();
        if(TextUtils.isEmpty(content)){
            showToast(R.string.dtd_str_inputevaluation);
        }else{
            goSubmit(content,String.valueOf(serviceScore),String.valueOf(saScore));
        }
    }

    private void goSubmit(String content,String serviceScore,String saScore){
        CMYCaseEvaluationRequest request = new CMYCaseEvaluationRequest(mCaseID,content,serviceScore,saScore);
        // Request code 101 is the case that handleMessageDelegate handles.
        mController.dispatchRequest("v4/case/evaluate", request, 101);
    }

    @Override
    public boolean handleMessageDelegate(int what, Object obj) {
        boolean isHandle = true;
        switch (what) {
            case 101:
                // The parsed evaluation reaches the share screen through the transfer cache key
                // rather than through an intent extra.
                CMYCaseEvaluation evaluationInfo = JsonUtils.fromJson(obj.toString(), CMYCaseEvaluation.class);
                CMYApplication.getInstance().getTransferCache().put("key_tranfer_shareinfo", evaluationInfo);
                startNewActivity(CMYEvaluationShareActivity.class);
                // Set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }
}

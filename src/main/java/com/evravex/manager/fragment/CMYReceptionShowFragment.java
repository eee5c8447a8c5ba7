/*
 * Base for reception detail screens that hides the action bar and fills a shared detail layout
 * from receptionInfo, which the code here only reads. The ReceptionDetailController supplies the
 * layout. showCaseCode writes the formatted case code, and showSaInfo inflates the service advisor
 * block from a ViewStub on first use and refills it on every call. Clicks on the case code row and
 * on the phone button both come back to onClick, which opens CMYReceptionMoreDetailActivity or
 * shows an error toast. refreshDetail hands refreshing to the host activity.
 */
package com.evravex.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseFragment;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.activity.reception.CMYReceptionMoreDetailActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.fragment.controllers.ReceptionDetailController;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.view.CMYCircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class CMYReceptionShowFragment extends BaseFragment<ReceptionDetailController> {

    String receptionId;
    /**
     * Read by showCaseCode, showSaInfo and onClick. The first and last check it for null, but
     * showSaInfo dereferences it at once, so it must be set before that call.
     */
    CMYReceptionInfo receptionInfo;

    private TextView caseCodeView;

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        // The controller is built over body with this fragment as its message handler, and the
        // case code row then sends its clicks to onClick below.
        mController = new ReceptionDetailController(inflater, this, body);
        caseCodeView = (TextView) getElemetView(R.id.cmy_case_detail_casecode_tv);
        // add on click listener
        getElemetView(R.id.cmy_case_detail_casecode_layout).setOnClickListener(this);
        rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);
    }

    @Override
    protected void afterOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Does nothing while receptionInfo is null, which leaves the view's earlier text in place;
     * otherwise the code is placed into an HTML string resource before it is shown.
     */
    void showCaseCode() {
        if (null != receptionInfo) {
            String casecode = receptionInfo.CaseCode;
            caseCodeView.setText(ProgressDialogUtil.getHtml(getResources(),
                    R.string.cmy_str_html_with_reception_code, casecode));
        }
    }

    /**
     * Casts the host activity, so this works only when the fragment sits in
     * CMYReceptionDetailActivity; any other host throws ClassCastException.
     */
    void refreshDetail() {
        ((CMYReceptionDetailActivity) getActivity()).onRefresh();
    }

    /**
     * color is a background passed to setViewBackground, string is a text resource id and
     * foreground is a color resource id; with visible false the button is GONE and takes no layout
     * space.
     */
    void styleButton(Button btn, int color, int string, int foreground, boolean visible) {
        ProgressDialogUtil.setViewBackground(btn, color);
        btn.setText(string);
        btn.setTextColor(getResources().getColor(foreground));
        if (visible) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
    }

    /*============================================================================================*/
    /*实现[sa layout]                                                                             */
    /*============================================================================================*/
    private View saLayout;
    /**
     * These views stay null until showSaInfo first inflates the stub.
     */
    private CMYCircleImageView saImageView;
    private TextView saNameView;
    private TextView saNumberView;

    void showSaInfo() {
        // Without a bespeak record or a work number the block is left as it is: never inflated on
        // a first call, or still showing the earlier values after one.
        if (receptionInfo.bespeak == null || receptionInfo.bespeak.WorkNum == null) return;

        // A ViewStub can be inflated only once, so saLayout records that it has been done, and
        // later calls only refresh the image and texts.
        if (saLayout == null) {
            saLayout = ((ViewStub) getElemetView(R.id.cmy_case_detail_sa_vs)).inflate();
            saImageView = (CMYCircleImageView) saLayout.findViewById(R.id.cmy_case_detail_sa_img);
            saNameView = (TextView) saLayout.findViewById(R.id.cmy_case_detail_sa_name);
            saNumberView = (TextView) saLayout.findViewById(R.id.cmy_case_detail_sa_number);
            saLayout.findViewById(R.id.cmy_case_detail_sa_phone).setOnClickListener(this);
        }
        CMYApplication.getInstance().getImageLoaderManager()
                .displayImage(mContext, receptionInfo.bespeak.ImgPath, saImageView);

        saNameView.setText(ProgressDialogUtil.getHtml(getResources(),
                R.string.cmy_str_html_with_sainfo,
                getString(R.string.cmy_str_sainfo_cheguanjia), receptionInfo.bespeak.SaName));

        saNumberView.setText(ProgressDialogUtil.getHtml(getResources(),
                R.string.cmy_str_html_with_sainfo,
                getString(R.string.cmy_str_work_num), receptionInfo.bespeak.WorkNum));
    }

    @Override
    public boolean handleMessageDelegate(int what, Object obj) {
        return false;
    }

    /*============================================================================================*/
    /*用户点击                                                                                    */
    /*============================================================================================*/
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            //联系SA
            case R.id.cmy_case_detail_sa_phone:
                launchTel("");
                break;
            case R.id.cmy_case_detail_casecode_layout:
                // The more-detail screen needs the full receptionInfo as an extra; until it is
                // loaded the user gets an error toast instead.
                if (null != receptionInfo) {
                    Intent intent = new Intent();
                    intent.putExtra("key_intent_data", receptionInfo);
                    intent.setClass(mContext, CMYReceptionMoreDetailActivity.class);
                    startNewActivity(intent);
                } else {
                    showDialogToast(getResources().getString(R.string.cmy_str_book_error));
                }
                break;
        }
    }

}

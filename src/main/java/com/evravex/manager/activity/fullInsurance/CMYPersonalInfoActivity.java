/*
 * Loads the user's policy details with request 221 and fills one labelled text view per field,
 * plus one image. afterOnCreate binds all the views and then calls onRefresh, which sends the
 * request. The reply reaches handleMessageDelegate, which formats each non-empty value into its
 * own string resource. The views must be bound before the request goes out, because the reply
 * writes straight into them.
 */
package com.evravex.manager.activity.fullInsurance;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.fullinsurance.PersonalPolicyController;
import com.evravex.manager.response.CMYInsuranceInfoBean;
import com.evravex.manager.utils.StringFormatUtils;
import com.handmark.pullrefresh.PullToRefreshScrollView;

public class CMYPersonalInfoActivity extends BaseActivity<PersonalPolicyController> {

    private TextView mNameTv, mCardNumTv, mPhoneNumTv, mCarNumTv, mPlateNumTv, mPropertyTv, mPriceTv, mInstimeTv, mEndtimeTv, mServiceArticleTv;
    private ImageView mIv;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new PersonalPolicyController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_personal_info_actionbar_title, null, null, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshScrollView pToRefreshScrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        // Pull gestures are disabled, so the first load comes from the onRefresh call at the end
        // of this method.
        pToRefreshScrollView.setPullRefreshEnabled(false);
        mNameTv = (TextView) getElemetView(R.id.name_tv);
        mCardNumTv = (TextView) getElemetView(R.id.card_num_tv);
        mPhoneNumTv = (TextView) getElemetView(R.id.cmy_phone_num_tv);
        mCarNumTv = (TextView) getElemetView(R.id.car_tv);
        mPlateNumTv = (TextView) getElemetView(R.id.plate_num_tv);
        mPropertyTv = (TextView) getElemetView(R.id.property_name_tv);
        mPriceTv = (TextView) getElemetView(R.id.price_tv);
        mIv = (ImageView) getElemetView(R.id.iv);
        mInstimeTv = (TextView) getElemetView(R.id.start_time_tv);
        mEndtimeTv = (TextView) getElemetView(R.id.end_time_tv);
        mServiceArticleTv= (TextView) getElemetView(R.id.article_tv);
        // Called last, so every view above is bound before the reply can write to it.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The inherited refresh runs first, then request 221 is sent.
        super.onRefresh();
        mController.dispatchRequest("v7/MemberQuanXian/info", null, 221);
    }

    @Override
    public boolean handleMessageDelegate(int requestID, Object data) {
        switch (requestID) {
            case 221:
                // Fields are checked one by one. An empty value leaves that view with the text it
                // already had, so a partial reply shows partial data rather than blanking the
                // rest.
                CMYInsuranceInfoBean bean = (CMYInsuranceInfoBean) data;
                if (StringFormatUtils.isNotEmptyList(bean.Beneficiary)) {
                    // Each value is passed as the only argument to its resource's format string.
                    mNameTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_name, new Object[]{bean.Beneficiary}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.IdCardNum)) {
                    mCardNumTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_id_card_num, new Object[]{bean.IdCardNum}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.Mobile)) {
                    mPhoneNumTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_phone_num, new Object[]{bean.Mobile}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.Car)) {
                    mCarNumTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_car, new Object[]{bean.Car}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.PlateNumber)) {
                    mPlateNumTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_plate_num, new Object[]{bean.PlateNumber}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.PropertyName)) {
                    mPropertyTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_property_name, new Object[]{bean.PropertyName}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.Price)) {
                    mPriceTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_price, new Object[]{bean.Price}));
                }
                // The image loads only when its URL is non-empty. Otherwise mIv keeps its current
                // drawable.
                if (StringFormatUtils.isNotEmptyList(bean.Img)) {
                    CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, bean.Img, mIv);
                }
                if (StringFormatUtils.isNotEmptyList(bean.Instime)) {
                    mInstimeTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_start_time, new Object[]{bean.Instime}));
                }
                if (StringFormatUtils.isNotEmptyList(bean.ExpireTime)) {
                    mEndtimeTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_str_personal_info_end_time, new Object[]{bean.ExpireTime}));
                }
                // The service-article text does not depend on the reply. It is rendered as HTML
                // with no format arguments on every reply to 221.
                mServiceArticleTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_service_article, new Object[0]));
                return true;
            default:
                // Other request IDs are reported as not handled.
                return false;
        }
    }

}

/*
 * Shows the full content of a reception passed in through the intent: client and car details,
 * status, service categories, optional appointment fields, title and description, and up to three
 * thumbnail images. afterOnCreate calls initView, which inflates the two ViewStub sections, reads
 * CMYReceptionInfo from "key_intent_data" and fills the views. Click listeners on the image views
 * are attached afterward only if that read succeeded. Tapping a thumbnail builds full image URLs
 * from the reception's image paths and opens the browser at that image's index.
 */
package com.evravex.manager.activity.reception;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.ImageLoader;
import com.evravex.manager.controller.model.quote.ReceptionMoreDetailController;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.view.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.util.List;

public class CMYReceptionMoreDetailActivity extends BaseActivity<ReceptionMoreDetailController> {

    private TextView mGetCarAddrTt;//取车地址
    private TextView mGiveBackAddrTt;//送车地址
    private TextView mDateTimeTt;//送修时间

    /**
     * Assigned only inside initView's non-null branch, so they stay null when the screen finishes
     * for missing data.
     */
    private CircleImageView mImg1 = null;
    private CircleImageView mImg2 = null;
    private CircleImageView mImg3 = null;
    List<String> mList = null;

    /**
     * Set by initView from the intent; onClick reads its image list on every tap.
     */
    private CMYReceptionInfo info = null;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ReceptionMoreDetailController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_mine_receptioncenter_content, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initView must run first because it assigns info and the three image views that
        // initListener touches.
        initView();
        if (info != null) {
            initListener();
        }
    }

    private void initListener(){
        mImg1.setOnClickListener(this);
        mImg2.setOnClickListener(this);
        mImg3.setOnClickListener(this);
    }

    private void initView(){
        PullToRefreshScrollView scrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        scrollView.setPullRefreshEnabled(false);

        // Each stub is inflated before any view inside it is looked up, because a ViewStub's child
        // views do not exist until inflation.
        ViewStub baseInfo = (ViewStub)getElemetView(R.id.reception_detail_baseinfo);
        baseInfo.inflate();

        TextView carTypeTv = (TextView) getElemetView(R.id.reception_content_cartype_tv);
        TextView phoneTv = (TextView) getElemetView(R.id.reception_content_phone_tv);
        TextView stateTv = (TextView) getElemetView(R.id.reception_content_state);
        TextView nameTv = (TextView) getElemetView(R.id.reception_content_name_tv);
        TextView serviceTv = (TextView) getElemetView(R.id.reception_content_servicecategory);
        TextView datetimeTv = (TextView) getElemetView(R.id.reception_content_datetime);
        TextView getCarTv= (TextView) getElemetView(R.id.reception_content_getcaradd);
        TextView setCarTv = (TextView) getElemetView(R.id.reception_content_setcaradd);


        ViewStub titleIm = (ViewStub) getElemetView(R.id.reception_detail_describle);
        View titleView = titleIm.inflate();

        TextView titleTv = (TextView) getElemetView(R.id.reception_part_titletv);
        TextView contentTv = (TextView) getElemetView(R.id.reception_part_desctv);

        LinearLayout liner = (LinearLayout) getElemetView(R.id.reception_part_img);
        liner.setVisibility(View.VISIBLE);
        info = (CMYReceptionInfo) getIntent().getSerializableExtra("key_intent_data");
        // On a missing case the screen finishes and no listeners are attached.
        if (info == null) {
            showToast(R.string.cmy_str_error_appfack);
            finish();
        } else {
            carTypeTv.setText(info.MarketName);
            phoneTv.setText(info.ClientMobile);
            nameTv.setText(info.ClientName);

            // Status is parsed from its string and mapped to a label resource. An unrecognized
            // value such as 3 keeps the initial resource, so it shows the same label as status 1.
            int stringCode = R.string.cmy_str_mine_receptioncenter_yes;
            int status = Integer.valueOf(info.Status);
            if (status == 1) {//已受理
                stringCode = R.string.cmy_str_mine_receptioncenter_yes;
            } else if (status == 0) {
                stringCode = R.string.cmy_str_mine_receptioncenter_not;
            } else if (status == 7) {
                stringCode = R.string.cmy_str_mine_receptioncenter_valued;
            } else if (status == -2) {
                stringCode = R.string.cmy_str_mine_receptioncenter_notvalued;
            }
            stateTv.setText(stringCode);
            serviceTv.setText(info.Services);
            // When NeedFillUpServiceInfo is 1, the time, pickup and return rows are all hidden
            // regardless of their values. Otherwise each row is hidden only when its own field on
            // info.bespeak is empty.
            if (info.NeedFillUpServiceInfo == 1 || isNullString(info.bespeak.ReceiveTime)) {
                getElemetView(R.id.reception_content_datetime_lay).setVisibility(View.GONE);
            } else {
                datetimeTv.setText(DateUtils.formatTimestampMinute(info.bespeak.ReceiveTime));
            }
            if(info.NeedFillUpServiceInfo == 1 || isNullString(info.bespeak.ReceiveAddr)){
                getElemetView(R.id.reception_content_getcaradd_lay).setVisibility(View.GONE);
            }else {
                getCarTv.setText(info.bespeak.ReceiveAddr);
            }

            if(info.NeedFillUpServiceInfo == 1 || isNullString(info.bespeak.ReturnAddr)){
                getElemetView(R.id.reception_content_setcaradd_lay).setVisibility(View.GONE);
            }else {
                setCarTv.setText(info.bespeak.ReturnAddr);
            }

            titleTv.setText(info.Title);
            contentTv.setText(info.Content);


            // Case type "7" hides the whole title and description section inflated from the
            // describe stub, even though its texts were set above.
            if(info.CaseType.equals("7")){
                titleView.setVisibility(View.GONE);
            }

            //初始化图片部分
            mImg1 = (CircleImageView)getElemetView(R.id.reception_launch_img1);
            mImg2 = (CircleImageView)getElemetView(R.id.reception_launch_img2);
            mImg3 = (CircleImageView)getElemetView(R.id.reception_launch_img3);
            // Images fill the slots in order and unused slots are hidden. With five paths, for
            // example, only the first three are loaded and the other two are never shown.
            if(info.Imgs != null && info.Imgs.size() != 0){
                ImageLoader imageLoader = CMYApplication.getInstance().getImageLoaderManager();
                if(info.Imgs.size() == 1){
                    mImg1.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(mContext, info.Imgs.get(0), mImg1);
                    mImg2.setVisibility(View.GONE);
                    mImg3.setVisibility(View.GONE);
                }else if(info.Imgs.size() == 2){
                    mImg1.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(mContext, info.Imgs.get(0), mImg1);
                    mImg2.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(mContext, info.Imgs.get(1), mImg2);
                    mImg3.setVisibility(View.GONE);
                }else if(info.Imgs.size() >=3){
                    mImg1.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(mContext, info.Imgs.get(0), mImg1);
                    mImg2.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(mContext, info.Imgs.get(1), mImg2);
                    mImg3.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(mContext, info.Imgs.get(2), mImg3);
                }
            }else{
                mImg1.setVisibility(View.GONE);
                mImg2.setVisibility(View.GONE);
                mImg3.setVisibility(View.GONE);
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // The URL array is rebuilt on every tap, and each slot opens the browser at its own index
        // only when the array has that many entries.
        String[] imgUrlPrifix = getUrlList(info.Imgs);
        switch (view.getId()){
            case R.id.reception_launch_img1:
                if(imgUrlPrifix.length >= 1){
                    imageBrower(0, imgUrlPrifix);
                }
                break;
            case R.id.reception_launch_img2:
                if(imgUrlPrifix.length >= 2){
                    imageBrower(1, imgUrlPrifix);
                }
                break;
            case R.id.reception_launch_img3:
                if(imgUrlPrifix.length >= 3){
                    imageBrower(2, imgUrlPrifix);
                }
                break;
            default:
                break;
        }
    }

    private String[] getUrlList(List<String> urls){
        String[] result = null;
        // Returns null rather than an empty array when the list is null or empty.
        if(urls != null && urls.size() > 0){
            result = new String[urls.size()];
            for(int i= 0;i<urls.size();i++){
                // A full URL is the environment manager's image prefix followed by the stored
                // path; prefix "P" and path "a.jpg" give "Pa.jpg".
                result[i] = CMYApplication.getInstance().getEnvironmentManager().getImageUrlPrefix() + urls.get(i);
            }
        }

        return result;
    }

    @Override
    public boolean handleMessageDelegate(int id, Object data) {
        // This screen dispatches no requests, so it consumes no message ids.
        return false;
    }
}

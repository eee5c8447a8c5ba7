/*
 * Shows the details of one case and lets the user open its order. The case comes either from the
 * application cache, where it is read once and then removed, or, when the cache is empty, from a
 * "CaseDetail" request keyed by the case code passed in the intent. Both paths end in
 * showCaseInfo, which fills the text views, chooses a type icon, shows up to three photos and
 * stores the full photo URL list for the viewer. onClick depends on the state that showCaseInfo
 * leaves in caseInfo and photoUrls.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.b.a.b.f_2;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.dtd.model.CaseInfo;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.MoneyUtils;
import com.evravex.dtd.view.CircleImageView;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CMYReceptionInfoPayActivity extends CMYActivity implements View.OnClickListener {
    
    //----------------------------------UI------------------------------------------------------------
    private TextView statusText = null; // 任务业务状态
    private TextView contentText = null; // 任务内容
    private TextView userText = null;
    private Button imageButton = null; // 拨打电话按钮
    private ImageView typeImage = null; // 任务类型
    private TextView infoIdText = null; // 任务id
    private TextView contentDetailText = null; // 发布内容
    private LinearLayout imageLayout = null; // 图片顶层布局
    private CircleImageView photoView1 = null;// 发起者图片1
    private CircleImageView photoView2 = null;// 发起者图片2
    private CircleImageView photoView3 = null;// 发起者图片3
    private TextView dateText = null; // 发起者日期
    private TextView userNameText = null; // 发起者用户名称
    private TextView phoneText = null; // 发起者用户手机
    private ScrollView scrollView = null; // ScrollView 
    private   TextView getCarDateText      = null; // 取车时间
    private   TextView getCarAddressText   = null; // 取车地址
    private   TextView carTypeText = null; // 车系
    private   TextView setCarAddressText   = null; // 送车地址
    private   TextView moneyText = null;// ：支付金额
    private   Button orderButton       = null; // 查看订单按钮
    /**
     * Case code taken from the intent extra. It is sent as "case_code" in the detail request and
     * shown as the id until the details arrive.
     */
    private String caseCode = "";
    /**
     * Stays null until showCaseInfo runs. After that it holds every URL of the case, not only the
     * three that have views, so the viewer can page through all of them.
     */
    private String[] photoUrls = null; // 图片地址

    //----------------------------------变量------------------------------------------------------------
    private CaseInfo caseInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receptioncenter_info_pay);
        initTopBar();
        titleText.setText(R.string.cmy_str_mine_receptioncenter_info);
        statusText = (TextView) findViewById(R.id.receptioncenter_statu);
        contentText = (TextView) findViewById(R.id.reception_content);
        userText = (TextView) findViewById(R.id.reception_user);
        imageButton = (Button) findViewById(R.id.cmy_rc_imgbtn);
        statusText.setText(getResString(R.string.cmy_str_mine_receptioncenter_already));
        // 发起者信息界面
        typeImage = (ImageView) findViewById(R.id.re_item_typy_img);
        infoIdText = (TextView) findViewById(R.id.re_info_id);
        contentDetailText = (TextView) findViewById(R.id.cmy_re_tv_content);
        imageLayout = (LinearLayout) findViewById(R.id.layout_img_show);
        photoView1 = (CircleImageView) findViewById(R.id.reception_launch_img1);
        photoView2 = (CircleImageView) findViewById(R.id.reception_launch_img2);
        photoView3 = (CircleImageView) findViewById(R.id.reception_launch_img3);
        dateText   = (TextView) findViewById(R.id.re_launch_date);
        userNameText = (TextView) findViewById(R.id.re_launch_user);
        phoneText = (TextView) findViewById(R.id.re_launch_phone);
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        userText.setText(getResString(R.string.dtd_str_cmyphonemanager));
        imageLayout.setVisibility(View.GONE);
        photoView1.setVisibility(View.INVISIBLE);
        photoView2.setVisibility(View.INVISIBLE);
        photoView3.setVisibility(View.INVISIBLE);
        getCarDateText = (TextView) findViewById(R.id.re_getcardate); 
        getCarAddressText = (TextView) findViewById(R.id.re_getcaradd); 
        carTypeText = (TextView) findViewById(R.id.re_cartype); 
        setCarAddressText  = (TextView) findViewById(R.id.re_setcaradd);
        moneyText = (TextView) findViewById(R.id.re_money);
        orderButton = (Button) findViewById(R.id.btn_pay);
        orderButton.setOnClickListener(this);
        orderButton.setText(getResString(R.string.cmy_str_chakandingdan));
        moneyText.setTextColor(getResources().getColor(R.color.cmy_font_light));
        // The extra is optional. Without it caseCode keeps its initial value and is still used for
        // the request below.
        if(getIntent().hasExtra("intent_receptioncenter_object")){
          caseCode = (String) getIntent().getExtras().get("intent_receptioncenter_object");
        }
        
        // The cached case is removed right after it is read, so it is used by this screen only
        // once. A later launch without a fresh cache entry goes to the network path instead.
        caseInfo = (CaseInfo) CMYApplication.getInstance().getCache().get("intent_lanuch__object");
        CMYApplication.getInstance().getCache().remove("intent_lanuch__object");
        // A cached case is shown at once with no request. Otherwise only the code is shown and the
        // details are fetched.
        if(caseInfo != null){
          showCaseInfo(caseInfo); 
        }else{
          infoIdText.setText(caseCode);
          // 获取详情
          showProgress();
          // Tags the pending request so that onDataReceived knows the response is case detail
          // (case 47).
          requestType = 47;
          RequestParams params = createRequestParams();
          params.put("case_code", caseCode); 
          ApiClient.request("CaseDetail", params,
                  responseHandler);  
        }
        // Called last, after all views are bound and the load has started, so the listeners it
        // sets refer to views that already exist.
        onInitBefore();
    }

    /**
     * initialize components
     */
    @Override
    protected final void onInitBefore() {
        imageButton.setOnClickListener(this);
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each photo view passes its own index together with the whole URL array. For example,
            // with five URLs, tapping the third view opens the viewer at index 2 of all five.
            // Before showCaseInfo runs, photoUrls is still null.
            case R.id.reception_launch_img1:
                openImageViewer(0, photoUrls);
                break;
            case R.id.reception_launch_img2:
                openImageViewer(1, photoUrls);
                break;
            case R.id.reception_launch_img3:
                openImageViewer(2, photoUrls);
                break;
            case R.id.cmy_rc_imgbtn:
                callPhone("");
                break;
            case R.id.top_action_back:{
                finish();
                break;
            }
            // An order can be opened only once caseInfo exists and has a non-empty case code. That
            // code is passed to CMYOrderInfoActivity as "unite_pay_id". If the user taps while the
            // detail request is still pending, caseInfo is null and the error toast is shown
            // instead.
            case R.id.btn_pay:{
                if(caseInfo != null && !TextUtils.isEmpty(caseInfo.getCaseCode())){
                    Intent intent1 = new Intent();
                    intent1.putExtra("unite_pay_id", caseInfo.getCaseCode());
                    startActivityWithIntent(CMYOrderInfoActivity.class,intent1);
                }else{
                    showToast(getResString(R.string.cmy_str_error_lookorder));
                }
                break;
            }
        }
    }

    @Override
    public final void onDataReceived(JsonObject data) {
        switch (requestType) {
            case 47: {
                // The detail response carries the case under "data". It replaces caseInfo, and
                // showCaseInfo then assigns the same object again.
                JsonObject dataObject = data.getJsonObject("data");
                caseInfo = new CaseInfo(dataObject);
                showCaseInfo(caseInfo);
                break;
            }
        }
    }

    /***
     * 显示任务信息 
     */
    private void showCaseInfo(CaseInfo info) {
        // Scrolls back to the top, so content that is filled in later starts from the beginning of
        // the page.
        scrollView.smoothScrollTo(0, 0);
        caseInfo =  info;
        // Type codes "1" to "4" each get their own icon. Any other value, for example "7", falls
        // through to the generic icon.
        if (caseInfo.getType().equals("1")) {
            typeImage.setBackgroundResource(R.drawable.img_baoyang_small);
        } else if (caseInfo.getType().equals("2")) {
            typeImage.setBackgroundResource(R.drawable.img_weizhang_small);
        } else if (caseInfo.getType().equals("3")) {
            typeImage.setBackgroundResource(R.drawable.img_weixiu);
        } else if (caseInfo.getType().equals("4")) {
            typeImage.setBackgroundResource(R.drawable.img_chexian);
        } else {
            typeImage.setBackgroundResource(R.drawable.img_qita_small);
        }
        // The literal text "null" is handled like an empty result, so both show the "no result"
        // string instead of the raw value.
        if (caseInfo.getResult().equals("null")||TextUtils.isEmpty(caseInfo.getResult())) {
            contentText.setText(getResString(R.string.cmy_str_error_notjieguo));
        }else{
            contentText.setText(caseInfo.getResult());
        }
        infoIdText.setText(caseInfo.getCaseCode());
        contentDetailText.setText(caseInfo.getContent());
        // The pay amount is turned into a string before formatting, and "0" is passed when that
        // string is empty.
        moneyText.setText(MoneyUtils.format(StringUtils.isEmpty(String.valueOf(caseInfo.getPayAmount())) ? "0"
                : String.valueOf(caseInfo.getPayAmount())));
            // Each pickup and delivery field falls back to the "pending" string when it is empty,
            // so no view is left showing its layout default.
            if (!StringUtils.isEmpty(caseInfo.getPickupTime())) {
                getCarDateText.setText(DateUtils.formatDate(caseInfo.getPickupTime()));
            } else {
                getCarDateText.setText(getResString(R.string.dtd_str_pending));
            }
            if (!StringUtils.isEmpty(caseInfo.getPickupAddress())) {
                getCarAddressText.setText(caseInfo.getPickupAddress());
            } else {
                getCarAddressText.setText(getResString(R.string.dtd_str_pending));
            }
            if (!StringUtils.isEmpty(caseInfo.getDeliveryAddress())) {
                setCarAddressText.setText(caseInfo.getDeliveryAddress());
            } else {
                setCarAddressText.setText(getResString(R.string.dtd_str_pending));
            }

            if (!StringUtils.isEmpty(caseInfo.getCarModel())) {
                carTypeText.setText(caseInfo.getCarModel());
            } else {
                carTypeText.setText(getResString(R.string.dtd_str_pending));
            }
            
         // The launch date is set only when it is present. An empty date leaves dateText as it
         // was.
         if (!StringUtils.isEmpty(caseInfo.getLaunchDate())) {
            dateText.setText(DateUtils.formatDateTime(caseInfo.getLaunchDate()));
        }
        userNameText.setText(caseInfo.getUserName());
        phoneText.setText(caseInfo.getPhone());
        List<String> founders = caseInfo.getImageUrls();
        // The photo container is made visible only when the first URL is handled, because photos
        // two and three sit inside it. Each f_2 call is wrapped in its own try, so an exception
        // leaves that view invisible and does not stop the rest of the screen from being filled.
        // With two URLs, views 1 and 2 are shown and view 3 stays invisible.
        if (founders.size() > 0) {
            try {
                f_2.a().a(founders.get(0),
                        photoView1, imageOptions);
                imageLayout.setVisibility(View.VISIBLE);
                photoView1.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        if (founders.size() > 1) {
            try {
                f_2.a().a(founders.get(1),
                        photoView2, imageOptions);
                photoView2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        if (founders.size() > 2) {
            try {
                f_2.a().a(founders.get(2),
                        photoView3, imageOptions);
                photoView3.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        // Copies every URL into the array used by onClick. Seven URLs give an array of length 7,
        // even though only three views show them.
        this.photoUrls = new String[founders.size()];
        if (founders != null && founders.size() > 0) {
            for (int i = 0; i < founders.size(); i++) {
                photoUrls[i] = founders.get(i);
            }
        }
    } 
}

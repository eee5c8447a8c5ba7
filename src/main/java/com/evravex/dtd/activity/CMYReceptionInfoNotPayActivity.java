/*
 * Shows the detail of a case that is under way and can be paid. The case code comes from the
 * intent. The detail comes from a CaseInfo left once in the application's data cache or, when none
 * is there, from a "CaseDetail" request tagged with requestType 45. onDataReceived turns that
 * reply into a CaseInfo. Either way showDetail fills the views and keeps the CaseInfo in
 * receptionDetail. The pay button puts receptionDetail into the data cache under "reinfo_obj",
 * starts the order payment and closes this screen. The image clicks open the viewer from
 * imageUrls.
 */
package com.evravex.dtd.activity;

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
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.CaseInfo;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.MoneyUtils;
import com.evravex.dtd.view.CircleImageView;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**受理详情,进行中*/
public class CMYReceptionInfoNotPayActivity extends CMYActivity{
	/** 标题 */
	private TextView statusText = null;
	/** 内容 */
	private TextView contentText = null;
	/** 提示信息 */
	private TextView userText = null;
	/** 拨打电话 */
	private Button callButton = null;
	
	/**订单类型图片*/
		private ImageView typeImage = null;
		/**订单编号*/
		private TextView idText = null;
		/**订单详情*/
		private TextView detailText = null;
		
		/**图片显示*/	
		private LinearLayout imageLayout = null;
		private CircleImageView image1 = null;
		private CircleImageView image2 = null;
		private CircleImageView image3 = null;
		
		/**申请时间*/
		private TextView dateText = null;
		/**申请人*/
		private TextView userName = null;
		/**联系电话*/
		private TextView phoneText = null;
		/**滚动*/
		private ScrollView scrollView = null;
		/**金额*/
		private TextView moneyText =null;
		/**支付*/
		private Button payButton =null;
		/**取车时间*/
		private TextView carDateText =null;
		/**取车地址*/
		private TextView carAddressText =null;
		/**车型*/
		private TextView carTypeText =null;
		/**还车地址*/
		private TextView returnAddressText =null;
		
		/**
		 * Replaced by the intent's case code when present; it is sent as "case_code" on the
		 * fallback request.
		 */
		private String caseCode ="";
		String[] imageUrls = null;
		/**
		 * Set by showDetail on both the cache and network paths; the pay button hands it on
		 * through the data cache.
		 */
		private CaseInfo receptionDetail=null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.receptioncenter_info_notpay);
		if (getIntent().hasExtra("intent_receptioncenter_object")) {
			caseCode = (String) getIntent()
					.getExtras()
					.get("intent_receptioncenter_object");

		}
		// 标题栏
		initTopBar();
		titleText.setText(R.string.cmy_str_mine_receptioncenter_info);

		statusText = (TextView) findViewById(R.id.receptioncenter_statu);
		contentText = (TextView) findViewById(R.id.reception_content);
		userText = (TextView) findViewById(R.id.reception_user);
		callButton = (Button) findViewById(R.id.cmy_rc_imgbtn);
		// The status text is fixed here and never changed by showDetail.
		statusText.setText(getResString(R.string.cmy_str_mine_receptioncenter_already));
		typeImage = (ImageView) findViewById(R.id.re_item_typy_img);
		idText = (TextView) findViewById(R.id.re_info_id);
		detailText = (TextView) findViewById(R.id.cmy_re_tv_content);
		imageLayout = (LinearLayout) findViewById(R.id.layout_img_show);
		image1 = (CircleImageView) findViewById(R.id.reception_launch_img1);
		image2 = (CircleImageView) findViewById(R.id.reception_launch_img2);
		image3 = (CircleImageView) findViewById(R.id.reception_launch_img3);

		dateText = (TextView) findViewById(R.id.re_launch_date);
		userName = (TextView) findViewById(R.id.re_launch_user);
		phoneText = (TextView) findViewById(R.id.re_launch_phone);
		scrollView = (ScrollView) findViewById(R.id.mScrollView);
		// Unlike the accepted/not-accepted screen, this hint is set once here rather than in
		// showDetail.
		userText.setText(getResString(R.string.dtd_str_cmyphonemanager));
		// The image row and its three slots stay hidden until showDetail has a matching image.
		imageLayout.setVisibility(View.GONE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		carDateText =(TextView) findViewById(R.id.re_getcardate);
		carAddressText =(TextView) findViewById(R.id.re_getcaradd);
		carTypeText =(TextView) findViewById(R.id.re_cartype);
		returnAddressText=(TextView) findViewById(R.id.re_setcaradd);
		moneyText=(TextView) findViewById(R.id.re_money);
		payButton=(Button) findViewById(R.id.btn_pay);
		payButton.setText(getResString(R.string.cmy_str_gotopay));
		moneyText.setTextColor(getResources().getColor(R.color.cmy_font_orange));
		// The cached entry is read and removed at once, so it serves a single opening of this
		// screen.
		CaseInfo carInfo = (CaseInfo) CMYApplication.getInstance().getDataCache().get("intent_lanuch__object");
		CMYApplication.getInstance().getDataCache().remove("intent_lanuch__object");
		if (carInfo != null) {
			showDetail(carInfo);
		} else {
			idText.setText(caseCode);
			showProgress();
			// Tags the request so onDataReceived parses the reply as a case detail; it must be set
			// before the request is sent.
			requestType = 45;
			RequestParams params = createRequestParams();
			params.put("case_code", caseCode);
			ApiClient.request("CaseDetail", params, responseHandler);
		}
		

		
		callButton.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.btn_pay:
			// The detail is placed in the data cache before the payment screen starts, then this
			// screen finishes.
			CMYApplication.getInstance().getDataCache().put("reinfo_obj",receptionDetail);
			startOrderPay("受理详情", "受理支付", "", ""); 
			finish();
			break;
		case R.id.reception_launch_img1:// 显示车辆图片
			// Each slot opens the viewer only if imageUrls holds that index; with one image, only
			// the first slot responds.
			if (imageUrls.length > 0 ) {
				openImageViewer(0, imageUrls);
			}
			break;
		case R.id.reception_launch_img2:
			if (imageUrls.length >1) {
				openImageViewer(1, imageUrls);
			}
			break;
		case R.id.reception_launch_img3:
			if (imageUrls.length > 2) {
				openImageViewer(2, imageUrls);
			}
			break;
		case R.id.cmy_rc_imgbtn:
			callPhone("");
			break;
		}
			
	}
	@Override
	public final void onDataReceived(JsonObject json) {
		// handleResult gets the reply before the requestType switch runs.
		handleResult(json);
		switch (requestType) {
		
		// Only request type 45 is handled; a reply under any other type is not parsed here.
		case 45:
			JsonObject data = json.getJsonObject("data");
			receptionDetail= new CaseInfo(data);
			showDetail(receptionDetail);
			break;
		
		}
	}
	
	private void showDetail(CaseInfo infoObject)
	{
		scrollView.smoothScrollTo(0, 0);
		// Stored on both the cache path and the network path, so payment always sends the case
		// last shown.
		receptionDetail=infoObject;
		if(infoObject.getType().equals("1"))
		{	//维保
			typeImage.setBackgroundResource(R.drawable.img_baoyang_small);
		}
		else if(infoObject.getType().equals("2"))
		{//违章
			typeImage.setBackgroundResource(R.drawable.img_weizhang_small);
		}
		else if(infoObject.getType().equals("3"))
		{//维修
			typeImage.setBackgroundResource(R.drawable.img_weixiu);
		}
		else if(infoObject.getType().equals("4"))
		{//车险
			typeImage.setBackgroundResource(R.drawable.img_chexian);
		}
		else 
		{
			typeImage.setBackgroundResource(R.drawable.img_qita_small);
		}
		// The result is shown whatever the case status; a result that is the literal text "null"
		// or empty shows the no-result message.
		if(infoObject.getResult().equals("null") || TextUtils.isEmpty(infoObject.getResult()))
		{
			contentText.setText(getResString(R.string.cmy_str_error_notjieguo));
		}
		else
		{
			contentText.setText(infoObject.getResult());
		}
		scrollView.smoothScrollTo(0, 0);
		idText.setText(infoObject.getCaseCode());
		detailText.setText(infoObject.getContent());
		// The amount is turned into text; if that text is empty, "0" is used, and the result goes
		// through MoneyUtils.format. An amount of 12.5 passes "12.5".
		moneyText.setText(MoneyUtils.format(StringUtils.isEmpty(String.valueOf(infoObject.getAmount()))?"0":String.valueOf(infoObject.getAmount())));
		
		// The pickup date, pickup address, return address and car type each fall back to the
		// pending text when empty.
		if(!StringUtils.isEmpty(infoObject.getPickupDate()))
		{
			
			carDateText.setText(DateUtils.formatDate(infoObject.getPickupDate()));
		}
		else
		{
			carDateText.setText(getResString(R.string.dtd_str_pending));
		}
		if(!StringUtils.isEmpty(infoObject.getPickupAddress()))
		{
			
			carAddressText.setText(infoObject.getPickupAddress());
		}
		else
		{
			carAddressText.setText(getResString(R.string.dtd_str_pending));
		}
		if(!StringUtils.isEmpty(infoObject.getReturnAddress()))
		{
			
			returnAddressText.setText(infoObject.getReturnAddress());
		}
		else
		{
			returnAddressText.setText(getResString(R.string.dtd_str_pending));
		}
		if(!StringUtils.isEmpty(infoObject.getCarType()))
		{
			
			carTypeText.setText(infoObject.getCarType());
		}
		else
		{
			carTypeText.setText(getResString(R.string.dtd_str_pending));
		}
		// With an empty launch date, the date view keeps its layout text.
		if( !StringUtils.isEmpty(infoObject.getLaunchDate()))
		{
			
			dateText.setText(DateUtils.formatDateTime(infoObject.getLaunchDate()));
		}
		
		userName.setText(infoObject.getUserName());
		phoneText.setText(infoObject.getPhone());
		List<String> images = infoObject.getImages();
		// Each slot is shown only if the list reaches its index and the f_2 call for it does not
		// throw; a failure is swallowed and leaves that slot invisible. The row becomes visible
		// only when the first image succeeds.
		if (images.size() > 0) {
			try {
				f_2.a().a(images.get(0), image1, displayOptions);
				imageLayout.setVisibility(View.VISIBLE);
				image1.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}

		}
		if (images.size() > 1) {
			try {
				f_2.a().a(images.get(1), image2, displayOptions);
				image2.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}

		}
		if (images.size() > 2) {
			try {
				f_2.a().a(images.get(2), image3, displayOptions);
				image3.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}

		}
		// The array length follows the list size, so the index checks in onClick match the number
		// of images the case has.
		imageUrls=new String[images.size()];
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				imageUrls[i] = images.get(i);
			}
		}
		
	}

}

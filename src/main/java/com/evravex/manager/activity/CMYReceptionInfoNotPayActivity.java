/*
 * Shows the details of one reception case and offers a way to go on to payment. The case comes
 * from the application's object cache under "intent_lanuch__object", where it is removed as soon
 * as it is read. When the cache holds none, it comes from a CaseDetail request keyed by the case
 * code in the intent extra. Either route ends in showOrderDetail, which fills the views and stores
 * the case in receptionOrder and its image addresses in imageUrls. onClick relies on both for
 * paying and for opening the image browser.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.model.ReceptionInfo;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.view.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CMYReceptionInfoNotPayActivity extends CMYActivity
{

	private TextView statusText = null;

	private TextView contentText = null;

	private TextView userText = null;

	private Button callButton = null;

	private ImageView typeImage = null;

	private TextView idText = null;

	private TextView detailText = null;

	private LinearLayout imageLayout = null;

	private CircleImageView photoView1 = null;

	private CircleImageView photoView2 = null;

	private CircleImageView photoView3 = null;

	private TextView launchDateText = null;

	private TextView launchUserText = null;

	private TextView launchPhoneText = null;

	private ScrollView scrollView = null;
	
	private TextView moneyText = null;
	
	private Button payButton = null;
	
	private TextView pickupDateText = null;

	private TextView pickupAddressText = null;

	private TextView carTypeText = null;

	private TextView deliveryAddressText = null;

	/**
	 * Case code from the intent extra. It stays empty when the extra is absent, and is then sent
	 * as an empty case_code.
	 */
	private String caseCode = "";

	/**
	 * Tags the request in flight so handleResponse knows how to read the reply; 45 is the only
	 * value this screen handles.
	 */
	private int requestType;

	/**
	 * All image addresses of the shown case, filled at the end of showOrderDetail; the thumbnail
	 * clicks index into it.
	 */
	String[] imageUrls = null;
	/**
	 * Case currently shown, set by showOrderDetail. The pay button does nothing while it is null.
	 */
	private ReceptionInfo receptionOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receptioncenter_info_notpay);
		
		if (getIntent().hasExtra("intent_receptioncenter_object"))
			caseCode = (String) getIntent().getExtras().get("intent_receptioncenter_object");

		
		initTitle(getString(R.string.cmy_str_mine_receptioncenter_info), this);
		statusText = (TextView) findViewById(R.id.receptioncenter_statu);
		contentText = (TextView) findViewById(R.id.reception_content);
		userText = (TextView) findViewById(R.id.reception_user);

		callButton = (Button) findViewById(R.id.cmy_rc_imgbtn);
		statusText.setText(getString(R.string.cmy_str_mine_receptioncenter_already));
		typeImage = (ImageView) findViewById(R.id.re_item_typy_img);
		this.idText = (TextView) findViewById(R.id.re_info_id);
		this.detailText = (TextView) findViewById(R.id.cmy_re_tv_content);
		this.imageLayout = (LinearLayout) findViewById(R.id.layout_img_show);
		this.photoView1 = (CircleImageView) findViewById(R.id.reception_launch_img1);
		this.photoView2 = (CircleImageView) findViewById(R.id.reception_launch_img2);
		this.photoView3 = (CircleImageView) findViewById(R.id.reception_launch_img3);
		this.launchDateText = (TextView) findViewById(R.id.re_launch_date);
		this.launchUserText = (TextView) findViewById(R.id.re_launch_user);
		this.launchPhoneText = (TextView) findViewById(R.id.re_launch_phone);
		this.scrollView = (ScrollView) findViewById(R.id.mScrollView);
		userText.setText(getString(R.string.dtd_str_cmyphonemanager));
		// Visibility 8 is View.GONE and 4 is View.INVISIBLE, so the image row takes no space and
		// the thumbnails stay hidden until showOrderDetail loads an address for each.
		this.imageLayout.setVisibility(8);
		this.photoView1.setVisibility(4);
		this.photoView2.setVisibility(4);
		this.photoView3.setVisibility(4);
		
		this.pickupDateText = (TextView) findViewById(R.id.re_getcardate);
		this.pickupAddressText = (TextView) findViewById(R.id.re_getcaradd);
		this.carTypeText = (TextView) findViewById(R.id.re_cartype);
		this.deliveryAddressText = (TextView) findViewById(R.id.re_setcaradd);
		this.moneyText = (TextView)findViewById(R.id.re_money);
		this.payButton = (Button)findViewById(R.id.btn_pay);
		this.payButton.setText(getString(R.string.cmy_str_gotopay));
		moneyText.setTextColor(getResources().getColor(R.color.cmy_font_orange));
		
		// The case handed over through the shared cache is removed right after reading, so a later
		// start without a fresh hand-over falls back to the network request.
		ReceptionInfo lanuchObject = (ReceptionInfo) CMYApplication
				.getInstance().getObjectCache()
				.get("intent_lanuch__object");
		CMYApplication.getInstance().getObjectCache()
				.remove("intent_lanuch__object");

		if (lanuchObject != null)
		{
			showOrderDetail(lanuchObject);
		}
		else
		{
			// The header shows the intent's code while the request runs; showOrderDetail later
			// overwrites it with the code from the reply.
			idText.setText(caseCode);
			startProgressDialog();
			// request code of the CaseDetail call, checked in onResponse
			requestType = 45;
			RequestParams map = new RequestParams();
			map.put("case_code", caseCode);
			ApiClient.request("CaseDetail",
					map, responseHandler);
		}
		
		callButton.setOnClickListener(this);
		this.photoView1.setOnClickListener(this);
		this.photoView2.setOnClickListener(this);
		this.photoView3.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_action_back:
			finish();
			break;
		case R.id.btn_pay:
			// The case goes to the payment screen through the shared cache under "reinfo_obj",
			// with its unite pay id as an extra. This screen then finishes, so going back skips
			// it.
			if (receptionOrder == null)
				break;
			CMYApplication
			.getInstance()
			.getObjectCache()
			.put("reinfo_obj",receptionOrder);
			startNewActivity(new Intent(mContext, CMYOrderPayActivity.class).putExtra("key_intent_unitepayid", receptionOrder.getUnitePayId()));
			finish();
			break;
		// Each thumbnail opens the browser at its own position, and only when imageUrls has an
		// entry at that position.
		case R.id.reception_launch_img1:
		if (this.imageUrls.length > 0)
			imageBrower(0, this.imageUrls);
		break;
		case R.id.reception_launch_img2:
		if (this.imageUrls.length > 1)
			imageBrower(1, this.imageUrls);
		break;
		case R.id.reception_launch_img3:
		if (this.imageUrls.length > 2)
			imageBrower(2, this.imageUrls);
		break;
		case R.id.cmy_rc_imgbtn:
			launchTel("");
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void handleResponse(JsonObjectWrapper json)
	{
		switch (requestType)
		{
		case 45:
			// The case sits under the reply's "data" object. It is stored in receptionOrder before
			// it is drawn, so the pay button starts to act only from here on.
			JsonObjectWrapper data = json.getObject("data");
			receptionOrder = new ReceptionInfo(data);
			showOrderDetail(receptionOrder);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills every view from one case. It is called either with the cached case from onCreate or
	 * with the parsed reply, so it cannot count on a network round trip having happened.
	 */
	private void showOrderDetail(ReceptionInfo mOrders)
	{
		this.scrollView.smoothScrollTo(0, 0);
		this.receptionOrder  = mOrders;
		// Type codes "1" to "4" each pick their own icon; any other value gets the generic icon.
		if (mOrders.getType().equals("1"))
		{
			this.typeImage.setBackgroundResource(R.drawable.img_baoyang_small);
		}
		else if (mOrders.getType().equals("2"))
		{
			this.typeImage.setBackgroundResource(R.drawable.img_weizhang_small);
		}
		else if (mOrders.getType().equals("3"))
		{
			this.typeImage.setBackgroundResource(R.drawable.img_weixiu);
		}
		else if (mOrders.getType().equals("4"))
		{
			this.typeImage.setBackgroundResource(R.drawable.img_chexian);
		}
		else
		{
			this.typeImage.setBackgroundResource(R.drawable.img_qita_small);
		}

		// A result that is empty or the literal text "null" shows a placeholder message instead.
		if (mOrders.getResult().equals("null")
				|| TextUtils.isEmpty(mOrders.getResult()))
		{
			this.contentText.setText(getString(R.string.cmy_str_error_notjieguo));
		}
		else
		{
			this.contentText.setText(mOrders.getResult());
		}
		
		this.scrollView.smoothScrollTo(0, 0);

		this.idText.setText(mOrders.getCaseCode());
		this.detailText.setText(mOrders.getContent());
		// An empty string form of the money becomes "0" and is parsed as a double before
		// formatting; for example, an empty value reaches formatTwoDecimals as 0.0.
		this.moneyText.setText(StringFormatUtils.formatTwoDecimals(Double.parseDouble(StringUtils
				.isEmpty(String.valueOf(mOrders.getMoney()))?"0":String.valueOf(mOrders.getMoney()))));
		// Pickup date, pickup address, delivery address and car type each show the pending text
		// when empty.
		if (!StringUtils.isEmpty(mOrders.getPickupDate()))
		{
			this.pickupDateText.setText(DateUtils.formatDate(mOrders.getPickupDate()));
		}else {
			this.pickupDateText.setText(getString(R.string.dtd_str_pending));
		}
		if (!StringUtils.isEmpty(mOrders.getPickupAddress()))
		{
			this.pickupAddressText.setText(mOrders.getPickupAddress());
		}else {
			this.pickupAddressText.setText(getString(R.string.dtd_str_pending));
		}
		if (!StringUtils.isEmpty(mOrders.getDeliveryAddress()))
		{
			this.deliveryAddressText.setText(mOrders.getDeliveryAddress());
		}else {
			this.deliveryAddressText.setText(getString(R.string.dtd_str_pending));
		}
		if (!StringUtils.isEmpty(mOrders.getCarType()))
		{
			this.carTypeText.setText(mOrders.getCarType());
		}else {
			this.carTypeText.setText(getString(R.string.dtd_str_pending));
		}
		// There is no else branch, so with an empty launch date the label keeps the text it had
		// from the layout.
		if (!StringUtils.isEmpty(mOrders.getLaunchDate()))
		{
			this.launchDateText.setText(DateUtils
					.formatTimestampMinute(mOrders.getLaunchDate()));
		}
		this.launchUserText.setText(mOrders.getLaunchUser());
		this.launchPhoneText.setText(mOrders.getLaunchPhone());
		List<String> urls = mOrders.getImageUrls();
		// Up to three thumbnails load. The row becomes visible only when the first one loads, and
		// each load has its own try, so one failure leaves the other thumbnails as they are.
		if (urls.size() > 0)
		{
			try
			{
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, urls.get(0), this.photoView1);
				this.imageLayout.setVisibility(0);
				this.photoView1.setVisibility(0);
			}
			catch (Exception e)
			{
				
			}
		}
		if (urls.size() > 1)
		{
			try
			{
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, urls.get(1), this.photoView2);
				this.photoView2.setVisibility(0);
			}
			catch (Exception e)
			{
				
			}
			
		}
		if (urls.size() > 2)
		{
			try
			{
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, urls.get(2), this.photoView3);
				this.photoView3.setVisibility(0);
			}
			catch (Exception e)
			{
				
			}
		}

		// All addresses are copied, not just three. With five addresses, three thumbnails appear
		// and imageUrls has five entries, so the third thumbnail opens index 2 of five.
		this.imageUrls = new String[urls.size()];
		if (urls != null && urls.size() > 0)
		{
			for (int i = 0; i < urls.size(); i++)
			{
				this.imageUrls[i] = ((String) urls.get(i));
			}
		}
	}
}

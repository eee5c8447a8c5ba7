/*
 * Shows the details of a reception case and, from its action button, opens the order screen for
 * that case. The case comes from the application's object cache under "intent_lanuch__object",
 * removed as soon as it is read. Otherwise it comes from a CaseDetail request keyed by the case
 * code in the intent extra. Both routes end in showOrderDetail, which fills the views and records
 * the case and its image addresses for onClick to use.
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
import com.evravex.manager.model.ReceptionInfo;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.view.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CMYReceptionInfoPayActivity extends CMYActivity implements
		View.OnClickListener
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

	private TextView pickupDateText = null;

	private TextView pickupAddressText = null;

	private TextView carTypeText = null;

	private TextView deliveryAddressText = null;
	private TextView moneyText = null;
	private Button payButton = null;
	/**
	 * Case code from the intent extra. It stays empty when the extra is absent, and is then sent
	 * as an empty case_code.
	 */
	private String caseCode = "";

	/**
	 * Tags the request in flight for handleResponse; 47 is the only value this screen sends and
	 * reads.
	 */
	private int requestType;
	/**
	 * All image addresses of the shown case, set at the end of showOrderDetail and indexed by the
	 * thumbnail clicks.
	 */
	private String[] imageUrls = null;
	/**
	 * Case currently shown. The action button shows an error toast while it is null.
	 */
	private ReceptionInfo receptionOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receptioncenter_info_pay);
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

		this.userText.setText(getString(R.string.dtd_str_cmyphonemanager));

		// Visibility 8 is View.GONE and 4 is View.INVISIBLE; showOrderDetail reveals the row and
		// each thumbnail only when an image address exists for it.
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
		// The action button gets its listener here. The call button and thumbnails are wired later
		// in bindClickListeners, after the content has been shown or requested.
		payButton.setOnClickListener(this);
		// Unlike the pay-pending screen, this button opens the order view, and the amount uses the
		// light font color.
		this.payButton.setText(getString(R.string.cmy_str_chakandingdan));
		moneyText.setTextColor(getResources().getColor(R.color.cmy_font_light));
		if (getIntent().hasExtra("intent_receptioncenter_object"))
			caseCode = (String) getIntent().getExtras().get("intent_receptioncenter_object");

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
			// The header shows the intent's code while the request runs; showOrderDetail
			// overwrites it with the code from the reply.
			idText.setText(caseCode);
			startProgressDialog();
			// request code of the CaseDetail call, checked in onResponse
			requestType = 47;
			RequestParams map = new RequestParams();
			map.put("case_code", caseCode);
			ApiClient.request("CaseDetail",
					map, responseHandler);
		}
		bindClickListeners();

	}

	/**
	 * Routes clicks on the call button and the three thumbnails to onClick. The method is final,
	 * so subclasses cannot change which views are wired.
	 */
	protected final void bindClickListeners()
	{
		this.callButton.setOnClickListener(this);
		this.photoView1.setOnClickListener(this);
		this.photoView2.setOnClickListener(this);
		this.photoView3.setOnClickListener(this);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper json)
	{
		switch (requestType)
		{
		case 47:
			// The case sits under the reply's "data" object. It is kept in receptionOrder before
			// it is drawn, so the action button can use it from here on.
			JsonObjectWrapper data = json.getObject("data");
			receptionOrder = new ReceptionInfo(data);
			showOrderDetail(receptionOrder);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills every view from one case, whether it came from the cache in onCreate or from the
	 * parsed reply, and records it in receptionOrder.
	 */
	private void showOrderDetail(ReceptionInfo mOrders)
	{
		this.scrollView.smoothScrollTo(0, 0);
		this.receptionOrder  = mOrders;
		// Type codes "1" to "4" each pick their own icon; any other value falls through to the
		// generic icon.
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

		this.idText.setText(mOrders.getCaseCode());
		this.detailText.setText(mOrders.getContent());
		// An empty string form of the money becomes "0" and is parsed as a double before
		// formatting; for example, an empty value reaches formatTwoDecimals as 0.0.
		this.moneyText.setText(StringFormatUtils.formatTwoDecimals(Double.parseDouble(StringUtils
				.isEmpty(String.valueOf(mOrders.getMoney()))?"0":String.valueOf(mOrders.getMoney()))));
		// Pickup date, pickup address, delivery address and car type each fall back to the pending
		// text when empty.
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
		// There is no else branch, so with an empty launch date the label keeps its layout text.
		if (!StringUtils.isEmpty(mOrders.getLaunchDate()))
		{
			this.launchDateText.setText(DateUtils
					.formatTimestampMinute(mOrders.getLaunchDate()));
		}
		this.launchUserText.setText(mOrders.getLaunchUser());
		this.launchPhoneText.setText(mOrders.getLaunchPhone());
		List<String> urls = mOrders.getImageUrls();
		// Up to three thumbnails load. The row turns visible only when the first load succeeds,
		// and each load has its own try, so one failure does not hide the others.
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

		// All addresses are copied, not only three. With five addresses, three thumbnails show and
		// imageUrls holds five, so the third thumbnail opens index 2 of five.
		this.imageUrls = new String[urls.size()];
		if (urls != null && urls.size() > 0)
		{
			for (int i = 0; i < urls.size(); i++)
			{
				this.imageUrls[i] = ((String) urls.get(i));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles the click first; the switch then acts on the ids of this screen.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.top_action_back:
			finish();
			break;
		case R.id.btn_pay:
			// With an empty case code there is nothing to look up, so a toast is shown and no
			// navigation happens. The same applies while receptionOrder has not been loaded yet.
			if (this.receptionOrder == null || TextUtils.isEmpty(this.receptionOrder.getCaseCode()))
			{
				showToast(getString(R.string.cmy_str_error_lookorder));
				break;
			}
			else
			{
				Intent intent = new Intent();
				// The order screen receives the case code under the "unite_pay_id" key, not a
				// separate pay id.
				intent.putExtra("unite_pay_id", this.receptionOrder.getCaseCode());
				intent.setClass(mContext, CMYOrderInfoActivity.class);
				startNewActivity(intent);
			}
			break;
		// The thumbnail's position is passed straight to the browser as the start index into
		// imageUrls.
		case R.id.reception_launch_img1:
			imageBrower(0, this.imageUrls);
			break;
		case R.id.reception_launch_img2:
			imageBrower(1, this.imageUrls);
			break;
		case R.id.reception_launch_img3:
			imageBrower(2, this.imageUrls);
			break;
		case R.id.cmy_rc_imgbtn:
			launchTel("");
			break;
		default:
			break;
		}
	}

}

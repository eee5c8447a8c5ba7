/*
 * Shows the detail of one reception case and whether it has been accepted. The intent supplies the
 * case code and an accepted marker. The detail itself comes from a CaseInfo left once in the
 * application's data cache, or, when none is there, from a "CaseDetail" request whose JSON reply
 * reaches onDataReceived. Both paths end in showDetail. showDetail fills the views and fills
 * imageUrls, which the three image clicks read to open the viewer at a given index.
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
import com.evravex.dtd.view.CircleImageView;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CMYReceptionInfoActivity extends CMYActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView statusText = null;
	/** 内容 */
	private TextView contentText = null;
	/** 提示信息 */
	private TextView userText = null;
	/** 拨打电话 */
	private Button callButton = null;

	private LinearLayout successLayout = null;
	/** 订单类型图片 */
	private ImageView typeImage = null;
	/** 订单编号 */
	private TextView idText = null;
	/** 订单详情 */
	private TextView detailText = null;

	/** 图片显示 */
	private LinearLayout imageLayout = null;
	private CircleImageView image1 = null;
	private CircleImageView image2 = null;
	private CircleImageView image3 = null;

	/** 申请时间 */
	private TextView dateText = null;
	/** 申请人 */
	private TextView userName = null;
	/** 联系电话 */
	private TextView phoneText = null;
	/** 滚动 */
	private ScrollView scrollView = null;

	/**
	 * Replaced by the intent's case code when present; it is sent as "case_code" on the fallback
	 * request.
	 */
	private String caseCode = "";
	String[] imageUrls = null;
	/**
	 * Set only in onCreate from the intent; it picks the status badge and whether showDetail shows
	 * the result text.
	 */
	boolean isIssued = false;// true 已受理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.receptioncenter_info_acceptance);
		if (getIntent().hasExtra("intent_receptioncenter_object")) {
			caseCode = (String) getIntent()
					.getExtras()
					.get("intent_receptioncenter_object");

		}
		if (getIntent().hasExtra("intent_receptioncenter_issu")) {
			String type = (String) getIntent().getExtras().get(
					"intent_receptioncenter_issu");
			// Only the exact string "yes" marks the case accepted; any other value, or no extra at
			// all, leaves it not accepted.
			if (type.equals("yes")) {
				isIssued = true;
			}
		}
		// 标题栏
		initTopBar();
		titleText.setText(R.string.cmy_str_mine_receptioncenter_info);

		statusText = (TextView) findViewById(R.id.receptioncenter_statu);
		contentText = (TextView) findViewById(R.id.reception_content);
		userText = (TextView) findViewById(R.id.reception_user);
		callButton = (Button) findViewById(R.id.cmy_rc_imgbtn);
		successLayout = (LinearLayout) findViewById(R.id.layout_re_success);

		// Accepted cases get the app style color and one badge; all others get orange text and
		// another badge.
		if (isIssued) {
			
			statusText
					.setText(getResString(R.string.cmy_str_mine_receptioncenter_already));
			statusText.setTextColor(getResources().getColor(
					R.color.app_style_color));
			statusText.setBackgroundResource(R.drawable.img_re_type);
		} else {
			statusText.setText(getResString(R.string.cmy_str_mine_receptioncenter_not));
			statusText.setTextColor(getResources().getColor(
					R.color.cmy_font_orange));
			statusText.setBackgroundResource(R.drawable.img_re_nore);
		}

		successLayout.setVisibility(View.GONE);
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
		// The image row and its three slots stay hidden until showDetail has a matching image.
		imageLayout.setVisibility(View.GONE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		
		// The cached entry is read and removed at once, so it serves a single opening of this
		// screen.
		CaseInfo carInfo =(CaseInfo) CMYApplication.getInstance().getDataCache().get("intent_lanuch__object");
		CMYApplication.getInstance().getDataCache().remove("intent_lanuch__object");
		if(carInfo !=null)
		{
			showDetail(carInfo);
		}
		else
		{
			// The case code is shown at once, so the screen has an identifier while the request is
			// pending.
			idText.setText(caseCode);
			showProgress();
			RequestParams params = createRequestParams();
			params.put("case_code", caseCode);
			ApiClient.request("CaseDetail", params,
					responseHandler);
		}
		

		callButton.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.reception_launch_img1:// 显示车辆图片
			// Each slot opens the viewer only if imageUrls holds that index; with two images, a
			// tap on the third slot does nothing.
			if (imageUrls.length > 0) {
				openImageViewer(0, imageUrls);
			}
			break;
		case R.id.reception_launch_img2:
			if (imageUrls.length > 1) {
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
		// The case fields sit under the reply's "data" object.
		JsonObject data = json.getJsonObject("data");
		CaseInfo carInfo = new CaseInfo(data);
		showDetail(carInfo);
	}

	private void showDetail(CaseInfo carInfo) {
		scrollView.smoothScrollTo(0, 0);
		// Type codes "1" to "4" each have their own icon; any other code gets the generic icon.
		if (carInfo.getType().equals("1")) {// 维保
			typeImage.setBackgroundResource(R.drawable.img_baoyang_small);
		} else if (carInfo.getType().equals("2")) {// 违章
			typeImage.setBackgroundResource(R.drawable.img_weizhang_small);
		} else if (carInfo.getType().equals("3")) {// 维修
			typeImage.setBackgroundResource(R.drawable.img_weixiu);
		} else if (carInfo.getType().equals("4")) {// 车险
			typeImage.setBackgroundResource(R.drawable.img_chexian);
		} else {
			typeImage.setBackgroundResource(R.drawable.img_qita_small);
		}
		// A result is shown only for accepted cases. A result that is the literal text "null" or
		// empty shows the no-result message instead.
		if (isIssued) {
			if (carInfo.getResult().equals("null")
					|| TextUtils.isEmpty(carInfo.getResult())) {
				contentText
						.setText(getResString(R.string.cmy_str_error_notjieguo));
			} else {
				contentText.setText(carInfo.getResult());
			}
		} else {
			contentText
					.setText(getResString(R.string.dtd_str_norewaite));
		}
		userText.setText(getResString(R.string.dtd_str_cmyphonemanager));
		idText.setText(carInfo.getCaseCode());
		detailText.setText(carInfo.getContent());
		// With an empty launch date, the date view keeps its layout text.
		if (!StringUtils.isEmpty(carInfo.getLaunchDate())) {
			dateText.setText(DateUtils.formatDateTime(carInfo.getLaunchDate()));
		}

		userName.setText(carInfo.getUserName());
		phoneText.setText(carInfo.getPhone());
		List<String> images = carInfo.getImages();
		// Each slot is shown only if the list reaches its index and the f_2 call for it does not
		// throw; a failure is swallowed and leaves that slot invisible. The whole row becomes
		// visible only when the first image succeeds.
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
		imageUrls = new String[images.size()];
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				imageUrls[i] = images.get(i);
			}
		}
	}
}

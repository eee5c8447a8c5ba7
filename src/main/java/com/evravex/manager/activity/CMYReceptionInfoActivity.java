/*
 * Shows one reception case with its status, result, content, creator details and up to three
 * images. The case code and the issued flag come from the intent. If the app cache holds a
 * ReceptionInfo under "intent_lanuch__object", it is shown at once and removed from the cache;
 * otherwise a CaseDetail request is sent, and handleResponse builds the ReceptionInfo from the
 * reply. showDetail fills the views and sets imageUrls, which onClick uses to open the image
 * browser at the tapped index.
 */
package com.evravex.manager.activity;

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
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.view.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 接待中心的详情
 */
public class CMYReceptionInfoActivity extends CMYActivity implements View.OnClickListener {

	private TextView statusText = null;
	private TextView contentText = null;
	private TextView userText = null;
	private Button phoneButton = null;

	private LinearLayout successLayout = null;

	// 订单详情
	private ImageView typeImage = null;
	private TextView idText = null;
	private TextView detailText = null;
	private LinearLayout imageLayout = null;
	// 发布人图片
	private CircleImageView launchImage1 = null;
	private CircleImageView launchImage2 = null;
	private CircleImageView launchImage3 = null;

	private TextView dateText = null;
	private TextView launchUserText = null;
	private TextView launchPhoneText = null;

	private ScrollView scrollView = null;

	private String receptionCode = "";

	/**
	 * Set only by showDetail; it holds every image URL, even though at most three are shown.
	 */
	String[] imageUrls = null;

	/**
	 * True only when the issue extra equals "yes"; any other value leaves it false.
	 */
	boolean isIssued = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receptioncenter_info_acceptance);
		if (getIntent().hasExtra("intent_receptioncenter_object")) {
			receptionCode = (String) getIntent().getExtras().get(
					"intent_receptioncenter_object");
		}
		if (getIntent().hasExtra("intent_receptioncenter_issu")) {
			if (((String) getIntent().getExtras().get(
					"intent_receptioncenter_issu")).equals("yes")) {
				isIssued = true;
			}
		}
		initTitle(getString(R.string.cmy_str_mine_receptioncenter_info), this);

		statusText = (TextView) findViewById(R.id.receptioncenter_statu);
		contentText = (TextView) findViewById(R.id.reception_content);
		userText = (TextView) findViewById(R.id.reception_user);
		phoneButton = (Button) findViewById(R.id.cmy_rc_imgbtn);

		successLayout = (LinearLayout) findViewById(R.id.layout_re_success);

		// The status badge depends only on the intent flag, so it is set before any case data
		// loads.
		if (isIssued) {
			statusText.setText(getString(R.string.cmy_str_mine_receptioncenter_already));
			statusText.setTextColor(getResources().getColor(
					R.color.app_style_color));
			statusText.setBackgroundResource(R.drawable.img_re_type);
		} else {
			statusText
					.setText(getString(R.string.cmy_str_mine_receptioncenter_not));
			statusText.setTextColor(getResources()
					.getColor(R.color.cmy_font_orange));
			statusText.setBackgroundResource(R.drawable.img_re_nore);
		}
		successLayout.setVisibility(View.GONE);

		typeImage = (ImageView) findViewById(R.id.re_item_typy_img);
		idText = (TextView) findViewById(R.id.re_info_id);
		detailText = (TextView) findViewById(R.id.cmy_re_tv_content);
		imageLayout = (LinearLayout) findViewById(R.id.layout_img_show);
		launchImage1 = (CircleImageView) findViewById(R.id.reception_launch_img1);
		launchImage2 = (CircleImageView) findViewById(R.id.reception_launch_img2);
		launchImage3 = (CircleImageView) findViewById(R.id.reception_launch_img3);
		dateText = (TextView) findViewById(R.id.re_launch_date);
		launchUserText = (TextView) findViewById(R.id.re_launch_user);
		launchPhoneText = (TextView) findViewById(R.id.re_launch_phone);
		scrollView = (ScrollView) findViewById(R.id.mScrollView);

		// The images start hidden; showDetail reveals only those it loads.
		imageLayout.setVisibility(View.GONE);
		launchImage1.setVisibility(View.INVISIBLE);
		launchImage2.setVisibility(View.INVISIBLE);
		launchImage3.setVisibility(View.INVISIBLE);

		ReceptionInfo receptionInfo = (ReceptionInfo) CMYApplication.getInstance()
				.getCache().get("intent_lanuch__object");
		// The cached object is removed right after it is read, so it is used only once.
		CMYApplication.getInstance().getCache().remove("intent_lanuch__object");
		if (receptionInfo != null) {
			showDetail(receptionInfo);
		} else {
			// The code from the intent is shown while the request is still pending.
			idText.setText(receptionCode);

			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("case_code", receptionCode);
			ApiClient.request("CaseDetail", params, responseHandler);
		}

		phoneButton.setOnClickListener(this);
		launchImage1.setOnClickListener(this);
		launchImage2.setOnClickListener(this);
		launchImage3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.reception_launch_img1:
			// Each image opens the browser only if its index exists; with two URLs, tapping the
			// third image does nothing.
			if (imageUrls.length > 0) {
				imageBrower(0, imageUrls);
			}
			break;
		case R.id.reception_launch_img2:
			if (imageUrls.length > 1) {
				imageBrower(1, imageUrls);
			}
			break;
		case R.id.reception_launch_img3:
			if (imageUrls.length > 2) {
				imageBrower(2, imageUrls);
			}
			break;
		case R.id.cmy_rc_imgbtn:
			launchTel("");
			break;
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper data) {

		JsonObjectWrapper json = data.getObject("data");
		ReceptionInfo receptionInfo = new ReceptionInfo(json);
		showDetail(receptionInfo);
	}

	/**
	 * 展示详情数据
	 * 
	 * @param receptionInfo
	 */
	private void showDetail(ReceptionInfo receptionInfo) {

		scrollView.smoothScrollTo(0, 0);

		// Type codes "1" to "4" each pick their own icon, and any other code gets the generic
		// icon.
		if (receptionInfo.getType().equals("1")) {
			typeImage.setBackgroundResource(R.drawable.img_baoyang_small);
		} else if (receptionInfo.getType().equals("2")) {
			typeImage.setBackgroundResource(R.drawable.img_weizhang_small);
		} else if (receptionInfo.getType().equals("3")) {
			typeImage.setBackgroundResource(R.drawable.img_weixiu);
		} else if (receptionInfo.getType().equals("4")) {
			typeImage.setBackgroundResource(R.drawable.img_chexian);
		} else {
			typeImage.setBackgroundResource(R.drawable.img_qita_small);
		}

		if (isIssued) {
			// A result that is the text "null" or is empty counts as no result, and a fixed
			// message is shown instead.
			if (receptionInfo.getResult().equals("null")
					|| TextUtils.isEmpty(receptionInfo.getResult())) {
				contentText.setText(getString(R.string.cmy_str_error_notjieguo));
			} else {
				contentText.setText(receptionInfo.getResult());
			}
		} else {
			contentText.setText(getString(R.string.dtd_str_norewaite));
		}
		userText.setText(getString(R.string.dtd_str_cmyphonemanager));

		idText.setText(receptionInfo.getCaseCode());
		detailText.setText(receptionInfo.getContent());
		// The date is set only when a create time is present, so an empty one leaves the date view
		// as it was.
		if (!StringUtils.isEmpty(receptionInfo.getCreateTime())) {
			dateText.setText(DateUtils.formatDate(receptionInfo
					.getCreateTime()));
		}

		launchUserText.setText(receptionInfo.getUserName());
		launchPhoneText.setText(receptionInfo.getPhone());
		List images = receptionInfo.getImages();
		// The image row appears only when the first image loads; if the loader throws, that image
		// stays hidden and nothing else is affected.
		if (images.size() > 0) {
			try {
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, (String) images.get(0), launchImage1);
				imageLayout.setVisibility(View.VISIBLE);
				launchImage1.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		if (images.size() > 1) {
			try {
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, (String) images.get(1), launchImage2);
				launchImage2.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		if (images.size() > 2) {
			try {
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, (String) images.get(2), launchImage3);
				launchImage3.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}

		// The array is sized to the full image list, so the index checks in onClick work against
		// every URL, not just the three shown.
		imageUrls = new String[images.size()];
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				imageUrls[i] = (String) images.get(i);
			}
		}
	}
}

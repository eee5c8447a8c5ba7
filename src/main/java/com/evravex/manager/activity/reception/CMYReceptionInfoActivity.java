/*
 * Shows the detail of one reception case, fetched by its id. onCreate takes the id from the Intent
 * extras before super.onCreate. initView finds the views, sets the status label from showReply,
 * hides the photo areas and sends the case detail request with tag 0. onDataLoaded fills the
 * texts, picks an agency icon, shows up to three photos and stores every photo URL in imageUrls.
 * The photo click handlers pass imageUrls to showImages together with the tapped index.
 */
package com.evravex.manager.activity.reception;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.ImageEvent;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.reception.CMYReceptionInfo;
import com.evravex.manager.util.DateUtil;
import com.evravex.manager.request.reception.CMYCaseDetailRequest;
import com.evravex.manager.view.CircleImageView;

import java.util.List;

/**
 * 接待详情
 */
public class CMYReceptionInfoActivity extends CMYActivity implements View.OnClickListener {

	private TextView statusText = null;
	private TextView replyText = null;
	private TextView titleText = null;
	private Button actionButton = null;

	private LinearLayout imagesHeaderLayout = null;
	// 单位图标
	private ImageView agencyTypeIcon = null;
	// 案例编号
	private TextView caseCodeText = null;
	// 内容
	private TextView contentText = null;
	// 图片
	private LinearLayout imagesLayout = null;
	private CircleImageView firstPhoto = null;
	private CircleImageView secondPhoto = null;
	private CircleImageView thirdPhoto = null;
	// 时间
	private TextView timeText = null;
	// 联系人
	private TextView contactText = null;
	// 号码
	private TextView phoneText = null;
	private ScrollView contentScroll = null;

	private String caseId = "";
	/**
	 * Filled only in onDataLoaded with every URL of the case, which can be more than the three
	 * thumbnails; the photo clicks hand the whole array to the viewer.
	 */
	String[] imageUrls = null;
	// 是否显示回复内容
	boolean showReply = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 设置视图布局
		setContentView(R.layout.activity_receptioninfo);

		// 获取案例ID
		if (getIntent().hasExtra("key_intent_id")) {
			// The id is read before super.onCreate because initView uses caseId for the code label
			// and for the detail request.
			caseId = (String) getIntent().getExtras().get("key_intent_id");
		}

		super.onCreate(savedInstanceState);

		// 设置按钮功能事件
		actionButton.setOnClickListener(this);

		// All three photo views listen even while hidden; onClick checks the length of imageUrls
		// before it opens the viewer.
		firstPhoto.setOnClickListener(this);
		secondPhoto.setOnClickListener(this);
		thirdPhoto.setOnClickListener(this);
	}

	@Override
	public final void initView() {
		initActionBar(2131231221, this);

		// 头部标签
		statusText = (TextView) findViewById(R.id.receptioninfo_sate_label);
		replyText = (TextView) findViewById(R.id.receptioninfo_reply_txt);
		titleText = (TextView) findViewById(R.id.receptioninfo_title_txt);
		actionButton = (Button) findViewById(R.id.receptioninfo_reply_btn);

		imagesHeaderLayout = (LinearLayout) findViewById(R.id.receptioninfo_action_layout);

		// 案例信息
		agencyTypeIcon = (ImageView) findViewById(R.id.receptioninfo_img);
		caseCodeText = (TextView) findViewById(R.id.receptioninfo_cardId_tv);

		// 内容
		contentText = (TextView) findViewById(R.id.receptioninfo_content);

		// 图片
		imagesLayout = (LinearLayout) findViewById(R.id.receptioninfo_imgs_lay);
		firstPhoto = (CircleImageView) findViewById(R.id.receptioninfo_imgLay_img1);
		secondPhoto = (CircleImageView) findViewById(R.id.receptioninfo_imgLay_img2);
		thirdPhoto = (CircleImageView) findViewById(R.id.receptioninfo_imgLay_img3);

		// 时间
		timeText = (TextView) findViewById(R.id.receptioninfo_time);
		// 联系人
		contactText = (TextView) findViewById(R.id.receptioninfo_contact);
		// 号码
		phoneText = (TextView) findViewById(R.id.receptioninfo_phone);

		contentScroll = (ScrollView) findViewById(R.id.receptioninfo_scrollview);

		// 初始化显示
		if (showReply) {
			statusText.setText(R.string.cmy_reception_reply);
			statusText.setTextColor(getResources().getColor(R.color.blue));
			statusText.setBackgroundResource(R.drawable.cmy_tag_orange_bg);
		} else {
			statusText.setText(R.string.cmy_reception_finish);
			statusText.setTextColor(getResources().getColor(R.color.green));
			statusText.setBackgroundResource(R.drawable.cmy_tag_green_bg);
		}

		// The photo row stays GONE until the first photo is shown. Each thumbnail is only
		// INVISIBLE, so the thumbnails that are shown keep their slot positions.
		imagesHeaderLayout.setVisibility(View.GONE);

		imagesLayout.setVisibility(View.GONE);
		firstPhoto.setVisibility(View.INVISIBLE);
		secondPhoto.setVisibility(View.INVISIBLE);
		thirdPhoto.setVisibility(View.INVISIBLE);

		// The id stands in this label until onDataLoaded replaces it with the case code.
		caseCodeText.setText(caseId);

		CMYCaseDetailRequest params = new CMYCaseDetailRequest(caseId);
		// This is the only request this file sends, and onDataLoaded does not check its tag.
		sendRequest("v1/case/detail", params, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.receptioninfo_imgLay_img1:
			// Each thumbnail opens the viewer at its own index only if that many URLs exist; with
			// two URLs, the third slot does nothing.
			if (imageUrls.length > 0) {
				showImages(0, imageUrls);
			}
			break;
		case R.id.receptioninfo_imgLay_img2:
			if (imageUrls.length > 1) {
				showImages(1, imageUrls);
			}
			break;
		case R.id.receptioninfo_imgLay_img3:
			if (imageUrls.length > 2) {
				showImages(2, imageUrls);
			}
			break;
		case R.id.receptioninfo_reply_btn:
			startReply("");
			break;
		}
	}

	@Override
	public final void onDataLoaded(ImageEvent response) {
		ImageEvent data = response.getJsonObject("data");
		CMYReceptionInfo info = new CMYReceptionInfo(data);

		contentScroll.smoothScrollTo(0, 0);

		/** 设置单位类型图标 */
		if (info.getAgency_type().equals("1")) {
			agencyTypeIcon.setBackgroundResource(R.drawable.receptioin_wei);
		} else if (info.getAgency_type().equals("2")) {
			agencyTypeIcon.setBackgroundResource(R.drawable.receptioin_jingxiao);
		} else if (info.getAgency_type().equals("3")) {
			agencyTypeIcon.setBackgroundResource(R.drawable.receptioin_qita);
		} else if (info.getAgency_type().equals("4")) {
			agencyTypeIcon.setBackgroundResource(R.drawable.receptioin_wai);
		} else {
			agencyTypeIcon.setBackgroundResource(R.drawable.receptioin_unknow_icon);
		}

		/** 设置回复信息 */
		if (showReply) {
			// With showReply set, a reply that is the text "null" or is empty shows the
			// placeholder string. Without showReply, a fixed status text is shown whatever the
			// reply holds.
			if (info.getReply_content().equals("null") || TextUtils.isEmpty(info.getReply_content())) {
				replyText.setText(R.string.remack_caseStatus8);
			} else {
				replyText.setText(info.getReply_content());
			}
		} else {
			replyText.setText(R.string.remack_caseStatus9);
		}

		titleText.setText(R.string.remack_caseStatus10);
		caseCodeText.setText(info.getCase_code());
		contentText.setText(info.getContent());
		// An empty in-time leaves timeText as the layout set it, rather than formatting an empty
		// value.
		if (!StringUtils.isEmpty(info.getInttime())) {
			timeText.setText(DateUtil.formatTime(info.getInttime()));
		}
		contactText.setText(info.getContact());
		phoneText.setText(info.getPhone());

		/** 照片 */
		List<String> imgList = info.getImg_list();
		// Each of the three slots is filled only if the list reaches it. An exception from
		// displayImage is caught and skips that slot's visibility change, leaving it hidden. The
		// row itself becomes visible only together with the first photo.
		if (imgList.size() > 0) {
			// 图片加载
			try {
				CMYApplication.getInstance().getImageLoader()
						.displayImage(imgList.get(0), firstPhoto);
				imagesLayout.setVisibility(View.VISIBLE);
				firstPhoto.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		if (imgList.size() > 1) {
			try {
				CMYApplication.getInstance().getImageLoader()
						.displayImage(imgList.get(1), secondPhoto);
				secondPhoto.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		if (imgList.size() > 2) {
			try {
				CMYApplication.getInstance().getImageLoader()
						.displayImage(imgList.get(2), thirdPhoto);
				thirdPhoto.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		// The array is rebuilt on each load at the list's size, so five URLs give length 5 even
		// though only three thumbnails exist.
		imageUrls = new String[imgList.size()];
		if ((imgList != null) && (imgList.size() > 0)) {
			for (int i = 0; i < imgList.size(); i++) {
				imageUrls[i] = imgList.get(i);
			}
		}
	}
}

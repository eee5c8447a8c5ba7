/*
 * Android screen where an agent files a repair or tow case for a car owner: it shows the currently
 * selected car, takes the fault type, a description, contact details and up to three photos, then
 * posts everything as one case. Each picked photo is first uploaded through the controller; the
 * reply with request id 99 reaches handleMessageDelegate, which stores the server path and full
 * URL and adds the thumbnail to the grid. Four lists are kept index-aligned for real photos, and
 * photoBitmaps and photoChecked also carry a trailing "add photo" cell while fewer than three
 * photos exist. Submitting sends "sendCase". A success reply clears the photos and opens the
 * result screen; a failure re-enables the submit button.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYPhotoAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.UpPhotoController;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.car.CMYCarInfo;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.utils.AppUtils;
import com.loopj.android.http.RequestParams;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 车主代理 -- 发起维修
 * 进入维修里面选择车型后跳转到发起维修对应的选择车型后的界面
 * 
 */
public class CMYLaunchRepairActivity extends CMYUpPhotoActivity implements
		OnClickListener, CMYPhotoAdapter.PhotoSelectListener {

	private ImageView brandImage = null; // 车系图

	private TextView carBrandText = null; // 品牌车型

	private TextView carTypeText = null; // 汽车排量

	private Button oneButton = null; // 维修按钮

	private int caseType = 4; // 故障类型 only 4 维修，5 拖车

	private Button twoButton = null; // 拖车按钮

	private Button submitButton = null; // 维修申请按钮

	private EditText questionEdit = null; // 问题描述

	private EditText phoneEdit; // 联系电话

	private EditText nameEdit; // 联系人

	TextView fontNumberText = null;// 输入框内显示的字数

	private LinearLayout repairLayout = null; // 外层布局

	private GridView photoGrid = null;

	private Bitmap addPhotoBitmap = null;

	/**
	 * The add cell is appended only while the real photo count is at most maxPhotoCount - 1, so
	 * the grid never shows more than three cells: 2 photos plus the add cell, or 3 photos alone.
	 */
	private int maxPhotoCount = 3;

	/**
	 * Server-side picture paths, one per real photo; on submit they are joined into case_imgs.
	 */
	private List photoPaths = null;

	/**
	 * Full image URLs for the photo browser, in the same order as photoPaths.
	 */
	private List photoUrls = null;

	/**
	 * Thumbnails for the grid; the shared addPhotoBitmap object marks the add cell and is removed
	 * by identity.
	 */
	private ArrayList photoBitmaps = null;

	private CMYPhotoAdapter photoAdapter = null;

	/**
	 * Parallel to photoBitmaps: true for a real photo, false for the add cell, so remove(false)
	 * takes out the add cell.
	 */
	private List photoChecked = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_repair);
		// initViews must run before the listeners below, because it assigns the button and edit
		// fields they use.
		initViews();
		oneButton.setOnClickListener(this);
		twoButton.setOnClickListener(this);
		questionEdit.setOnKeyListener(keyListener);
		findViewById(R.id.repair_car_layout).setOnClickListener(this);// 修改车型
		repairLayout.setOnClickListener(this); // 点击空白处隐藏软键盘
		findViewById(R.id.phone_name_layout).setOnClickListener(this);// 修改联系人
		submitButton = (Button) findViewById(R.id.bt_action);
		submitButton.setOnClickListener(this);// 维修提交按钮
		phoneEdit = (EditText) findViewById(R.id.sa_service_user_phone); // 维修联系人手机号
		nameEdit = (EditText) findViewById(R.id.sa_service_user_name); // 联系人
		// The contact fields are prefilled from the logged-in account's phone and the stored
		// "user_name" preference, which defaults to an empty string.
		phoneEdit.setText(CMYApplication.getInstance().getAccountManager().getPhone());
		nameEdit.setText((String) CMYApplication.getInstance().getPreferences()
				.get("user_name", ""));
		findViewById(R.id.phone_name_layout).setBackgroundColor(getResources().getColor(R.color.sub_bg));// 设置修改联系人区域背景颜色
		findViewById(R.id.phone_button_layout).setBackgroundColor(getResources().getColor(R.color.sub_bg));// 设置修改联系人提交按钮区域背景颜色
		findViewById(R.id.phone_action).setOnClickListener(this); // 修改联系方式按钮
	}

	/**
	 * 初始化Views
	 */
	@SuppressLint("UseSparseArrays")
	protected final void initViews() {
		initTitle(R.string.cmy_str_agent_repair, this);

		photoPaths = new ArrayList(); // 照片路径
		photoUrls = new ArrayList(); // 照片url
		photoBitmaps = new ArrayList(); // 上传照片缩略图列表

		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add);
		photoBitmaps.add(addPhotoBitmap);// "添加照片"按钮的图片

		photoChecked = new ArrayList();
		// The grid starts with one cell, the add button, marked false.
		photoChecked.add(false);
		photoGrid = (GridView) findViewById(R.id.gv_photo);
		photoAdapter = new CMYPhotoAdapter(this, photoChecked);
		photoAdapter.invalidateData(photoBitmaps);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setInitPhotoselect(this);

		brandImage = (ImageView) findViewById(R.id.cmy_repair_brandimg_left);
		carBrandText = (TextView) findViewById(R.id.cmy_repair_carbrand);
		carTypeText = (TextView) findViewById(R.id.cmy_repair_cartype);
		oneButton = (Button) findViewById(R.id.cmy_repair_btn1);
		twoButton = (Button) findViewById(R.id.cmy_repair_btn2);

		questionEdit = (EditText) findViewById(R.id.cmy_repair_tv_question_sd);
		fontNumberText = (TextView) findViewById(R.id.cmy_repair_font_number);
		repairLayout = (LinearLayout) findViewById(R.id.repair_layout);

		oneButton.setSelected(true); // 维修选择是被选中的，拖车是未被选中的

		CharSequence charSequence = questionEdit.getText().toString();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
		// The counter shows the current text length followed by the suffix string, e.g. "0" plus
		// the suffix for an empty field.
		fontNumberText.setText(charSequence.length()
				+ getString(R.string.cmy_str_repair_fontnum));
		questionEdit.addTextChangedListener(new QuestionTextWatcher(this));
	}

	public final void addPhotoPath(String path) {
		photoPaths.add(path);
	}

	public final void addPhotoUrl(String url) {
		photoUrls.add(url);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		// Temporary files and the shared photo items are cleared so the next case starts with no
		// photos; the case code from data.casecode goes to the result screen, and finish removes
		// this form from the back stack.
		deleteFile();
		CMYApplication.getInstance().getPhotoItems().clear();
		Intent intent = new Intent();
		intent.putExtra("intent_receptioncenter_object", response
				.optJSONObject("data").optString("casecode"));
		intent.setClass(mContext, CMYBookSaResultActivity.class);
		startNewActivity(intent);
		finish();
	}

	@Override
	public final void handleFailure(String message) {
		// Submit grayed and disabled the button; this restores it so the user can retry.
		submitButton.setBackgroundResource(R.drawable.button_gray_bg);
		submitButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, so that a car chosen in CMYSelectCarActivity shows up on
		// return.
		CMYCarInfo carInfo = CMYApplication.getInstance().getCarInfo().CarInfo;
		String carModelId = carInfo.CarYearName;
		// Brand, series and the formatted year suffix are joined only when a brand name exists;
		// with no brand carName is "" and the hint text is shown instead.
		String carName = StringUtils.isEmpty(carInfo.CarBrandName) ? "" : carInfo.CarBrandName + carInfo.CarSeriesName
				+ CarNameFormatter.formatNameSuffix(carModelId);
		carBrandText
				.setText(StringUtils.isEmpty(carName) ? this.getResources()
						.getString(R.string.cmy_str_guide_textshowcar)
						: carName);

		String carType = carInfo.CarModelName;
		carTypeText
				.setText(StringUtils.isEmpty(carType) ? this.getResources()
						.getString(R.string.cmy_str_guide_text) : carType);

		// The brand logo loads only when both the car name and the model name are present.
		if (!(TextUtils.isEmpty(carName) || TextUtils.isEmpty(carType))) {
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, carInfo.CarBrandLogo, brandImage); // 加载图像
		}
	}

	@Override
	public final void setHaveValue() {
		// Rebuilds all four lists from mDataList: each item gets a thumbnail sampled to 720x720
		// from sourcePath, its remoteUrl as the path, and the image base URL plus remoteUrl as the
		// browser URL.
		super.setHaveValue();
		photoPaths.clear();
		photoBitmaps.clear();
		photoChecked.clear();
		photoUrls.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
					((ImageItem) mDataList.get(i)).sourcePath, 720, 720);
			photoBitmaps.add(bitmap);
			photoPaths.add(((ImageItem) mDataList.get(i)).remoteUrl);
			photoChecked.add(true);
			photoUrls.add(CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + ((ImageItem) mDataList.get(i)).remoteUrl);
		}
		photoAdapter.initRefresh(photoBitmaps, photoChecked);

		// Any add cell is removed and then re-appended at the end only if room is left; with 2
		// items the lists end as [p1, p2, add], with 3 items no add cell is kept.
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);

		if (photoBitmaps.size() <= maxPhotoCount - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}

	}

	@Override
	public final void setNoHaveValue() {
		// Leaves the lists empty, so the check below always adds the single add cell.
		super.setNoHaveValue();

		photoPaths.clear();
		photoBitmaps.clear();
		photoChecked.clear();
		photoUrls.clear();

		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotoCount - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
	}

	public final void addCapturedPhoto(String path, String msg, String url) {
		// 生成一个PhotoItem对象
		ImageItem photoItem = new ImageItem();
		// The id is chosen from the current size of photoBitmaps, which still counts the add cell:
		// 0 gives "1000101", 2 gives "1000102", any other size gives "1000103".
		photoItem.imageId = photoBitmaps.size() == 0 ? "1000101"
				: photoBitmaps.size() == 2 ? "1000102" : "1000103";
		photoItem.upFilePath = path;
		photoItem.thumbnailPath = path;
		photoItem.sourcePath = path;
		photoItem.uploadState = 1;
		photoItem.remoteUrl = msg;
		photoItem.isSelected = false;
		// Registering the item in the application's photo list keeps it index-aligned with the
		// grid, because isDelete removes the same position from both.
		CMYApplication.getInstance().addImageItem(photoItem);

		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 720, 720);
		// The new thumbnail is appended after the add cell, and the add cell is then moved to the
		// end: [add] becomes [add, p1], then [p1], then [p1, add].
		photoBitmaps.add(bitmap);
		photoChecked.add(true);
		photoAdapter.initRefresh(photoBitmaps, photoChecked);
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotoCount - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
	}

	/**
	 * 删除图片
	 */
	@Override
	public final void isDelete(int position) {

		// position must be a real photo, because photoPaths and photoUrls have no entry for the
		// add cell.
		CMYApplication.getInstance().getPhotoItems().remove(position);
		photoBitmaps.remove(position);
		photoChecked.remove(position);
		photoPaths.remove(position);
		photoUrls.remove(position);

		// A remaining false entry means the add cell is still present, and a second one must not
		// be added.
		boolean isAllChecked = true;
		for (int i = 0; i < photoChecked.size(); i++) {
			if ((Boolean) photoChecked.get(i) == false) {
				isAllChecked = false;
			}
		}

		// 删除图片时，到达最大数之前就显示"添加照片按钮"
		if (photoBitmaps.size() <= maxPhotoCount - 1 && isAllChecked == true) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
		photoAdapter.initRefresh(photoBitmaps, photoChecked);
	}

	@Override
	public final void isAddorLook(boolean state, int position) {
		// true means a real photo was tapped and the browser opens on all URLs at that index;
		// false means the add cell was tapped, which needs a login before the picker dialog opens.
		if (state == true) {
			String[] pics = new String[photoUrls.size()];
			for (int i = 0; i < photoUrls.size(); i++) {
				pics[i] = (String) photoUrls.get(i);
			}
			imageBrower(position, pics);
		} else {
			if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
				showToast(getString(R.string.cmy_str_need_login));
				return;
			}
			showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.repair_layout: // 隐藏软键盘
			ProgressDialogUtil.hideKeyboard(getCurrentFocus());
			break;
		case R.id.repair_car_layout: // 进入选择车型界面
			startNewActivity(CMYSelectCarActivity.class);
			break;
		case R.id.cmy_repair_btn1: // 代理维修
			caseType = 4;
			oneButton.setSelected(true);
			twoButton.setSelected(false);
			break;
		case R.id.cmy_repair_btn2: // 代理拖车
			caseType = 5;
			oneButton.setSelected(false);
			twoButton.setSelected(true);
			break;
		case R.id.bt_action: // 发起代理维修接口
			// Validation stops at the first failing check, in this order: car model chosen, phone
			// entered, phone format valid, description not empty, and description not only
			// whitespace.
			String carModelId = CMYApplication.getInstance().getCarInfo().CarModel;
			if (StringUtils.isEmpty(carModelId)) {
				ToastManager.getInstance().show(R.string.cmy_str_book_car_none);
				return;
			}

			String phone = phoneEdit.getText().toString();
			if (StringUtils.isEmpty(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_userphone_hint);
				return;
			}

			if (!AppUtils.isPhoneNumber(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_error_no_phone1);
				return;
			}

			if (TextUtils.isEmpty(questionEdit.getText().toString())) {
				showToast(getString(R.string.cmy_str_repair_inputnull));
				return;
			}

			String question_sd = questionEdit.getText().toString().trim();
			if (TextUtils.isEmpty(question_sd)) {
				ToastManager.getInstance().show(R.string.cmy_str_repair_not_null);
				return;
			}
			// 取到图片路径
			String tempPathString = "";
			String imgString = "";
			// Paths are joined with commas and the trailing comma is cut off, e.g. ["a.jpg",
			// "b.jpg"] gives "a.jpg,b.jpg"; with no photos case_imgs is sent as "".
			if (photoPaths.size() > 0) {
				for (int i = 0; i < photoPaths.size(); i++) {
					tempPathString += (String) photoPaths.get(i) + ",";
				}
			}
			if (!TextUtils.isEmpty(tempPathString)) {
				imgString = tempPathString.substring(0,
						tempPathString.length() - 1);
			}
			// The button stays disabled until handleResponse leaves the screen or handleFailure
			// re-enables it, which prevents a second submission while the request is pending.
			submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
			submitButton.setEnabled(false);
			startProgressDialog(); // 进度框
			RequestParams params = new RequestParams();
			params.put("case_type", String.valueOf(caseType)); // 4维修 5拖车
			params.put("case_imgs", imgString); // 图片地址
			params.put("content", question_sd); // 简单问题描述
			params.put("agency_type", "3"); // 当前为代理维修
			params.put("phone", phone);
			params.put("contact", nameEdit.getText().toString());
			params.put("car_model", CMYApplication.getInstance().getCarInfo().CarModel);// 车型ID
			ApiClient.request("sendCase", params, responseHandler);
			break;
		}
	}

	@Override
	public final void launchBack() {
		// Any failure while clearing is ignored, so super.launchBack always runs.
		try {
			// Reloads the current car from the car manager and drops temporary files and the
			// shared photo items before leaving, so no photos carry over to the next case.
			CMYApplication.getInstance().getCarManager().reloadCurrentCar();
			deleteFile();
			CMYApplication.getInstance().getPhotoItems().clear();
		} catch (Exception ex) {
		}
		super.launchBack();
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// setImgBack sends its photo uploads through this controller.
		mController = new UpPhotoController(getLayoutInflater(), this, container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
	}

	/** A picked photo is uploaded first; it joins the grid with the path the server keeps. */
	@Override
	protected void setImgBack(String path) {
		// Request id 99 is the only id that handleMessageDelegate accepts.
		mController.sendRequestAsync("v4/case/upload", new CMYImgUploadRequest(path),
				new ApiRequest(99, ApiRequest.RequestMethod.REQ_FILE, null));
	}

	@Override
	public void setUpUrl(String url) {
	}

	@Override
	public boolean handleMessageDelegate(int what, Object result) {
		// Returning false for other ids leaves those messages to other handling.
		if (what != 99) {
			return false;
		}
		String picPath = ((JsonObjectWrapper) result).optString("picPath");
		String url = ((JsonObjectWrapper) result).optString("url");
		// The path and URL are appended before addCapturedPhoto adds the thumbnail, so all four
		// lists grow together; the thumbnail comes from the local savePicToSdcard file and not
		// from the server.
		addPhotoPath(picPath);
		addPhotoUrl(url);
		addCapturedPhoto(savePicToSdcard, picPath, url);
		return true;
	}

}// end of class

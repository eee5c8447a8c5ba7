/*
 * Lets a logged-in user submit an insurance agency case for the current car: a description, a
 * contact phone and name, and up to three photos. Each picked photo is uploaded with request code
 * 99 in setImgBack, and handleMessageDelegate feeds the server reply into photoPaths, photoUrls
 * and the grid through onSubmitPhoto. photoBitmaps and photoSelected4 change in step: a true flag
 * marks a real photo, and a false flag marks the trailing add-photo cell, which is kept only while
 * fewer than maxPhotoCount photos are present. Submitting validates the fields, joins the server
 * paths with commas and sends a "sendCase" request. Success discards the temporary photo state and
 * opens the result screen, while failure re-enables the button.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.activity.CMYBookSaResultActivity;
import com.evravex.manager.activity.CMYSelectCarActivity;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYPhotoAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.UpPhotoController;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYCarInfo;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.R;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DTDInsureActivity extends CMYUpPhotoActivity implements View.OnClickListener, CMYPhotoAdapter.PhotoSelectListener {

	private ImageView brandImage = null;
	private TextView carBrandText = null;// 车品牌
	private TextView carTypeText = null;// 车型号
	private EditText phoneEdit;
	private EditText nameEdit;

	private EditText contentEdit = null;
	TextView fontCountText = null;

	private LinearLayout insureLayout = null;
	private Button submitButton = null;

	private GridView photoGrid = null;
	private Bitmap addPhotoBitmap = null;
	private int maxPhotoCount = 3;
	private List photoPaths = null; // 发布问题的图片的路径列表
	private List photoUrls = null;
	private ArrayList photoBitmaps = null;
	private CMYPhotoAdapter photoAdapter = null;
	/**
	 * One flag per grid cell, parallel to photoBitmaps: true for a photo, false for the add-photo
	 * cell.
	 */
	private List photoSelected4 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_insure);

		// onPhotoReset looks up contentEdit, so it must run before the key listener is attached
		// here.
		onPhotoReset();
		contentEdit.setOnKeyListener(keyListener);
		findViewById(R.id.insure_car_layout).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.insure_layout)).setOnClickListener(this);
		findViewById(R.id.phone_name_layout).setOnClickListener(this);
		submitButton = ((Button) findViewById(R.id.bt_action));
		submitButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.sa_service_user_phone);
		nameEdit = (EditText) findViewById(R.id.sa_service_user_name);
		// Prefilled from the account phone and the stored user name, which defaults to an empty
		// string.
		phoneEdit.setText(CMYApplication.getInstance().getAccountManager().getPhone());
		nameEdit.setText((String) CMYApplication.getInstance().getPreferences().get("user_name", ""));

		findViewById(R.id.phone_name_layout).setBackgroundColor(getResources().getColor(R.color.cmy_white));
		findViewById(R.id.phone_button_layout).setBackgroundColor(getResources().getColor(R.color.cmy_white));
		findViewById(R.id.phone_action).setOnClickListener(this);
	}

	@SuppressLint("UseSparseArrays")
	protected final void onPhotoReset() {
		initTitle(R.string.cmy_str_agent_insure, this);

		// The path and address lists start empty, while the grid starts with only the add-photo
		// bitmap, flagged false.
		photoPaths = new ArrayList();
		photoUrls = new ArrayList();
		photoBitmaps = new ArrayList();
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_add);
		photoBitmaps.add(addPhotoBitmap);
		photoSelected4 = new ArrayList();
		photoSelected4.add(false);

		photoGrid = ((GridView) findViewById(R.id.gv_photo));
		photoAdapter = new CMYPhotoAdapter(this, photoSelected4);
		photoAdapter.invalidateData(photoBitmaps);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setInitPhotoselect(this);

		brandImage = ((ImageView) findViewById(R.id.cmy_insure_brandimg_left));
		carBrandText = ((TextView) findViewById(R.id.cmy_insure_carbrand));
		carTypeText = ((TextView) findViewById(R.id.cmy_insure_cartype));

		contentEdit = ((EditText) findViewById(R.id.sa_service_content));
		fontCountText = (TextView) findViewById(R.id.cmy_insure_font_number);
		insureLayout = ((LinearLayout) findViewById(R.id.insure_layout));

		CharSequence text = contentEdit.getText().toString();
		if ((text instanceof Spannable)) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		// Shows the character count followed by a string resource suffix; the watcher below
		// refreshes it on every edit.
		fontCountText.setText(text.length() + getString(R.string.cmy_str_repair_fontnum));
		contentEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable edit) {
				String tmpContent = edit.toString();
				fontCountText.setText(tmpContent.length() + getString(R.string.cmy_str_repair_fontnum));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * Collects the server-side path of an uploaded photo; the submit joins these paths into
	 * "case_imgs".
	 */
	public final void onImageUrlReady(String s) {
		photoPaths.add(s);
	}

	/**
	 * Collects the full image address that isAddorLook passes to the photo browser.
	 */
	public final void onImageError(String s) {
		photoUrls.add(s);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper json) {
		// On success the temporary photo state is discarded before leaving, and the case code from
		// the reply's "data" object is passed to the result screen.
		deleteFile();
		CMYApplication.getInstance().getPhotoList().clear();
		Intent i = new Intent();
		i.putExtra("intent_receptioncenter_object", json.optJSONObject("data").optString("casecode"));
		i.setClass(mContext, CMYBookSaResultActivity.class);
		startNewActivity(i);
		finish();
	}

	@Override
	public final void handleFailure(String message) {
		super.handleFailure(message);
		// Restores the button that the submit disabled, so the user can try again.
		submitButton.setBackgroundResource(R.drawable.button_gray_bg);
		submitButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CMYCarInfo currCar = CMYApplication.getInstance().getCurrentCar().CarInfo;

		String carCode = currCar.CarYearName;
		// Brand and series are used only when the brand is non-empty; the suffix formatted from
		// the year name is appended either way.
		String carNmae = ((StringUtils.isEmpty(currCar.CarBrandName) ? "" : currCar.CarBrandName + currCar.CarSeriesName)
				+ CarNameFormatter.formatNameSuffix(carCode));

		carBrandText.setText(StringUtils.isEmpty(carNmae)
				? getResources().getString(R.string.cmy_str_guide_textshowcar)
				: carNmae);

		String carType = currCar.CarModelName;

		carTypeText.setText(StringUtils.isEmpty(carType) ? getResources().getString(R.string.cmy_str_guide_text)
				: carType);

		// The brand logo loads only when both the name and the model text are non-empty.
		if ((!(TextUtils.isEmpty(carNmae))) && (!(TextUtils.isEmpty(carType)))) {
			String url = currCar.CarBrandLogo;
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, url, brandImage);
		}
	}

	@Override
	public final void setHaveValue() {
		super.setHaveValue();
		// All four lists are cleared, then rebuilt from mDataList.
		photoPaths.clear();
		photoBitmaps.clear();
		photoSelected4.clear();
		photoUrls.clear();

		// The three lists are rebuilt from mDataList index by index, so position i refers to the
		// same photo in each.
		for (int i = 0; i < mDataList.size(); i++) {
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(((ImageItem) mDataList.get(i)).sourcePath, 720, 720);
			photoBitmaps.add(bitmap);
			photoPaths.add(((ImageItem) mDataList.get(i)).remoteUrl);
			photoSelected4.add(true);
			photoUrls.add(CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + ((ImageItem) mDataList.get(i)).remoteUrl);
		}

		photoAdapter.initRefresh(photoBitmaps, photoSelected4);
		photoBitmaps.remove(addPhotoBitmap);
		photoSelected4.remove(false);

		// With maxPhotoCount at 3, the add cell is appended only while at most two photos are
		// present, e.g. two photos give three cells and three photos give three.
		if (photoBitmaps.size() > maxPhotoCount - 1) {
			return;
		}

		photoBitmaps.add(addPhotoBitmap);
		photoSelected4.add(false);
	}

	@Override
	public final void setNoHaveValue() {
		super.setNoHaveValue();
		photoPaths.clear();
		photoBitmaps.clear();
		photoSelected4.clear();
		photoUrls.clear();
		photoBitmaps.remove(addPhotoBitmap);
		photoSelected4.remove(false);

		// The lists are empty at this point, so only the add cell is added back.
		if (photoBitmaps.size() > maxPhotoCount - 1) {
			return;
		}

		photoBitmaps.add(addPhotoBitmap);
		photoSelected4.add(false);
	}

	public final void onSubmitPhoto(String url, String path, String thumb) {
		ImageItem photo = new ImageItem();
		String tag = "1000101";
		// The tag depends on the grid size before this photo is added, counting the add cell: 0
		// gives "1000101", 2 gives "1000102" and any other size gives "1000103", e.g. one photo
		// plus the add cell is size 2.
		if (photoBitmaps.size() == 0) {
			tag = "1000101";
		} else if (photoBitmaps.size() == 2) {
			tag = "1000102";
		} else {
			tag = "1000103";
		}
		photo.imageId = tag;
		// url is the local file here: it fills the thumbnail, upload and source paths and is
		// decoded into the bitmap, while path becomes the photo's server path.
		photo.thumbnailPath = url;
		photo.upFilePath = url;
		photo.sourcePath = url;
		photo.uploadState = 1;
		photo.remoteUrl = path;
		photo.isSelected = false;
		CMYApplication.getInstance().addImageItem(photo);
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(url, 720, 720);
		// The new photo is appended after the add cell, then the first add cell and the first
		// false flag are removed, so [p1, add] becomes [p1, p2] and, being under three photos,
		// [p1, p2, add].
		photoBitmaps.add(bitmap);
		photoSelected4.add(true);
		photoAdapter.initRefresh(photoBitmaps, photoSelected4);
		photoBitmaps.remove(addPhotoBitmap);
		photoSelected4.remove(false);

		if (photoBitmaps.size() > maxPhotoCount - 1) {
			return;
		}

		photoBitmaps.add(addPhotoBitmap);
		photoSelected4.add(false);
	}

	@Override
	public final void isDelete(int position) {
		// Index removal keeps the app photo list and the photo lists aligned by position.
		CMYApplication.getInstance().getPhotoList().remove(position);
		photoBitmaps.remove(position);
		photoSelected4.remove(position);
		photoPaths.remove(position);
		photoUrls.remove(position);

		// bool stays true only if every remaining flag is true, meaning the add cell is no longer
		// in the grid.
		boolean bool = true;
		for (int k = 0; k < photoSelected4.size(); k++) {
			if ((Boolean) photoSelected4.get(k)) {
				continue;
			}
			bool = false;
		}
		// Re-adds the add cell when the count has dropped to at most two and no add cell remains,
		// e.g. deleting one of three photos leaves two photos plus the add cell.
		if (photoBitmaps.size() <= maxPhotoCount - 1 && bool) {
			photoBitmaps.add(addPhotoBitmap);
			photoSelected4.add(false);
		}
		photoAdapter.initRefresh(photoBitmaps, photoSelected4);
	}

	@Override
	public final void isAddorLook(boolean isItem, int position) {

		// Tapping a photo opens the browser on all uploaded image addresses, starting at that
		// position; tapping the add cell requires login before showDialog runs.
		if (isItem) {
			String[] strPaths = new String[photoUrls.size()];

			for (int i = 0; i < photoUrls.size(); i++) {
				strPaths[i] = (String) photoUrls.get(i);
			}
			imageBrower(position, strPaths);
			return;
		} else {
			if (!CMYApplication.getInstance().getAccountManager().isLogin()) {
				showToast(getString(R.string.cmy_str_need_login));
				return;
			}
			showDialog();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_home_left:
			exitPage();
			break;
		case R.id.insure_layout:
			ProgressDialogUtil.hideKeyboard(getCurrentFocus());
			break;
		case R.id.insure_car_layout:
			startNewActivity(CMYSelectCarActivity.class);
			break;
		case R.id.bt_action:
			CMYCarArchives car = CMYApplication.getInstance().getCurrentCar();
			// Checks run in order: a car with a RepoID, a non-empty phone, a valid phone format,
			// non-empty content, then content that is not only spaces; the first failure shows a
			// message and stops.
			if ((com.evravex.common.util.StringUtils.isEmpty(car.RepoID))) {
				ToastManager.getInstance().show(R.string.cmy_str_book_car_none);
				return;
			} else {
				String phone = phoneEdit.getText().toString();
				if (com.evravex.common.util.StringUtils.isEmpty(phone)) {
					ToastManager.getInstance().show(R.string.cmy_str_userphone_hint);
					return;
				} else if (!AppUtils.isPhoneNumber(phone)) {
					ToastManager.getInstance().show(R.string.cmy_str_error_no_phone1);
					return;
				} else if (TextUtils.isEmpty(contentEdit.getText().toString())) {
					showToast(getString(R.string.cmy_str_repair_inputnull));
					return;
				} else {
					String content = contentEdit.getText().toString().trim();

					if (TextUtils.isEmpty(content)) {
						ToastManager.getInstance().show(R.string.cmy_str_repair_not_null);
						return;
					} else {
						String uploadPaths = "";
						// Paths are joined with a trailing comma, and the last comma is then cut,
						// e.g. "a" and "b" give "a,b"; no photos give an empty string.
						if (photoPaths.size() > 0) {
							for (int k = 0; k < photoPaths.size(); k++) {
								uploadPaths = uploadPaths + ((String) photoPaths.get(k)) + ",";
							}
						}
						if (!(TextUtils.isEmpty(uploadPaths))) {
							uploadPaths = uploadPaths.substring(0, uploadPaths.length() - 1);
						}
						// Button stays disabled until handleFailure or the success path finishes the
						// screen.
						submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
						submitButton.setEnabled(false);
						startProgressDialog();
						RequestParams params = new RequestParams();
						params.put("case_imgs", uploadPaths);
						params.put("content", content);
						params.put("case_type", "7");
						params.put("agency_type", "4");
						params.put("phone", phone);
						params.put("contact", nameEdit.getText().toString());
						ApiClient.request("sendCase", params, responseHandler);
					}
				}
			}
			break;
		case R.id.phone_action:
			launchTel("");
			break;
		}
	}

	private void exitPage() {
		// Cleanup errors are ignored so the screen always finishes.
		try {
			deleteFile();
			CMYApplication.getInstance().getPhotoList().clear();
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back is always consumed here and routed through exitPage, so the temporary photo state
		// is cleaned up on leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			exitPage();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// Creates the controller that setImgBack uses to send uploads and whose replies reach
		// handleMessageDelegate.
		mController = new UpPhotoController(getLayoutInflater(), this, container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
	}

	/** A picked photo is uploaded first; it joins the grid with the path the server keeps. */
	@Override
	protected void setImgBack(String path) {
		mController.sendRequestAsync("v4/case/upload", new CMYImgUploadRequest(path),
				new ApiRequest(99, ApiRequest.RequestMethod.REQ_FILE, null));
	}

	@Override
	public void setUpUrl(String url) {
	}

	@Override
	public boolean handleMessageDelegate(int what, Object result) {
		// Only replies to the upload request (code 99 from setImgBack) are handled; other codes
		// return false.
		if (what != 99) {
			return false;
		}
		String picPath = ((JsonObjectWrapper) result).optString("picPath");
		String url = ((JsonObjectWrapper) result).optString("url");
		onImageUrlReady(picPath);
		onImageError(url);
		// savePicToSdcard is passed as the local file to decode, picPath as the server path and
		// url as the browse address.
		onSubmitPhoto(savePicToSdcard, picPath, url);
		return true;
	}
}

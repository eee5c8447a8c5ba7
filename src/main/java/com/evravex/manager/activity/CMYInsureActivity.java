/*
 * Collects an insurance agency request for the current car, with contact phone and name, a
 * description and up to three photos, then posts it as a case. Photos upload one at a time:
 * setImgBack sends the file to v4/case/upload with code 99. handleMessageDelegate then stores the
 * returned path and URL and calls onPhotoUploaded, which adds the picture to the grid. The grid's
 * bitmap and flag lists stay index-aligned, with an add-photo placeholder flagged false kept last
 * while there is room. Submitting validates the form and sends the joined image paths to sendCase;
 * success opens the result screen with the returned case code.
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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险代理
 */
public class CMYInsureActivity extends CMYUpPhotoActivity implements View.OnClickListener, CMYPhotoAdapter.PhotoSelectListener {
	private ImageView brandImage = null;
	private TextView carBrandText = null;
	private TextView carTypeText = null;
	private Button submitButton = null;
	private EditText contentEdit = null;
	private EditText phoneEdit;
	private EditText nameEdit;
	TextView fontNumberText = null;
	private LinearLayout insureLayout = null;
	private GridView photoGrid = null;
	/**
	 * Placeholder tile for adding a photo; it is removed and re-added by identity, so this same
	 * instance must be used throughout.
	 */
	private Bitmap addPhotoBitmap = null;
	/**
	 * The placeholder is appended only while the grid holds fewer photos than this, so after three
	 * uploads no add tile remains.
	 */
	private int maxPhotos = 3;
	/** 图片上传后的 image */
	private List imagePaths = null;
	/** 图片上传后的 url */
	private List imageUrls = null;
	/**
	 * Grid bitmaps, matched index for index with photoChecked, where true marks an uploaded photo
	 * and false the placeholder.
	 */
	private ArrayList photoBitmaps = null;
	private CMYPhotoAdapter photoAdapter = null;
	private List photoChecked = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_insure);
		initViews();
		contentEdit.setOnKeyListener(keyListener);
		findViewById(R.id.insure_car_layout).setOnClickListener(this);
		insureLayout.setOnClickListener(this);
		findViewById(R.id.phone_name_layout).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.bt_action);
		submitButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.sa_service_user_phone);
		nameEdit = (EditText) findViewById(R.id.sa_service_user_name);
		phoneEdit.setText(CMYApplication.getInstance().getAccountManager().getPhone());
		nameEdit.setText((String) CMYApplication.getInstance().getPreferences().get(
				"user_name", ""));
		findViewById(R.id.phone_name_layout).setBackgroundColor(getResources().getColor(R.color.sub_bg));
		findViewById(R.id.phone_button_layout).setBackgroundColor(getResources().getColor(R.color.sub_bg));
		findViewById(R.id.phone_action).setOnClickListener(this);
	}

	@SuppressLint("UseSparseArrays")
	protected final void initViews() {
		initTitle(R.string.cmy_str_agent_insure, this);
		imagePaths = new ArrayList();
		imageUrls = new ArrayList();
		photoBitmaps = new ArrayList();
		// 加载添加图片图标
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add);
		// The grid starts with only the placeholder, paired with the false flag added next.
		photoBitmaps.add(addPhotoBitmap);
		photoChecked = new ArrayList();
		photoChecked.add(false);

		photoGrid = (GridView) findViewById(R.id.gv_photo);
		photoAdapter = new CMYPhotoAdapter(CMYInsureActivity.this, photoChecked);
		photoAdapter.invalidateData(photoBitmaps);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setInitPhotoselect(this);

		this.brandImage = (ImageView) findViewById(R.id.cmy_insure_brandimg_left);
		this.carBrandText = (TextView) findViewById(R.id.cmy_insure_carbrand);
		this.carTypeText = (TextView) findViewById(R.id.cmy_insure_cartype);
		contentEdit = (EditText) findViewById(R.id.sa_service_content);
		fontNumberText = (TextView) findViewById(R.id.cmy_insure_font_number);
		insureLayout = (LinearLayout) findViewById(R.id.insure_layout);

		CharSequence text = contentEdit.getText().toString();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		// Sets the starting counter to the text length followed by a suffix string.
		fontNumberText.setText(text.length()
				+ getString(R.string.cmy_str_repair_fontnum));

		this.contentEdit.addTextChangedListener(new ContentTextWatcher(this));
	}

	public final void addImagePath(String imagePath) {
		imagePaths.add(imagePath);
	}

	public final void addImageUrl(String imageUrl) {
		imageUrls.add(imageUrl);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {

		// After a successful submit the photo state is discarded. data.casecode goes to the result
		// screen under intent_receptioncenter_object, and this form finishes so Back does not
		// return to it.
		deleteFile();

		CMYApplication.getInstance().getPhotoList().clear();
		Intent intent = new Intent();
		JSONObject object = response.optJSONObject("data");
		String caseCode = object.optString("casecode");
		intent.putExtra("intent_receptioncenter_object", caseCode);
		intent.setClass(mContext, CMYBookSaResultActivity.class);
		startNewActivity(intent);
		finish();
	}

	@Override
	public final void handleFailure(String message) {
		this.submitButton
				.setBackgroundResource(R.drawable.button_gray_bg);
		// After a refused or failed submit the button is greyed but enabled again, so the user can
		// submit again.
		submitButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, because the car row opens the car selection screen and the
		// current car may differ when the user returns.
		CMYCarInfo car = CMYApplication.getInstance().getCurrentCar().CarInfo;
		String brandId = car.CarYearName;
		// Brand and series form the prefix only when the brand name is non-empty; the suffix is
		// formatted from CarYearName.
		String prefix = StringUtils.isEmpty(car.CarBrandName) ? "" : car.CarBrandName + car.CarSeriesName;
		String carName = prefix + CarNameFormatter.formatNameSuffix(brandId);
		if (!(StringUtils.isEmpty(carName))) {
			carBrandText
					.setText(carName);
		} else {
			carBrandText
					.setText(getResources().getString(R.string.cmy_str_guide_textshowcar));
		}
		String type = car.CarModelName;
		if (!(StringUtils.isEmpty(type))) {
			carTypeText.setText(type);
		} else {
			carTypeText.setText(getResources().getString(
					R.string.cmy_str_guide_text));
		}
		// The brand logo is loaded only when both the name and the model text came from the car
		// rather than from the fallback strings.
		if (TextUtils.isEmpty(carName) || TextUtils.isEmpty(type)) {
			return;
		}
		String modelIcon = car.CarBrandLogo;
		CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, modelIcon, brandImage);
	}

	@Override
	public final void setHaveValue() {
		// Rebuilds all four lists from mDataList. Each item's sourcePath is decoded via
		// BitmapUtils with 720 by 720 as the requested size, its remoteUrl becomes the image path,
		// and the image base URL plus remoteUrl becomes its viewable URL.
		super.setHaveValue();
		imagePaths.clear();
		photoBitmaps.clear();
		photoChecked.clear();
		imageUrls.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			Bitmap photo = BitmapUtils.decodeSampledBitmap(((ImageItem) mDataList
					.get(i)).sourcePath, 720, 720);
			photoBitmaps.add(photo);
			// 获取图片的上传地址
			imagePaths.add(((ImageItem) mDataList.get(i)).remoteUrl);
			photoChecked.add(true);
			imageUrls.add(CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl() + ((ImageItem) mDataList.get(i)).remoteUrl);
		}
		photoAdapter.initRefresh(photoBitmaps, photoChecked);
		// The lists were cleared above, so these removals find nothing; the placeholder is
		// appended after the photos when fewer than maxPhotos were restored.
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotos - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
	}

	@Override
	public final void setNoHaveValue() {
		super.setNoHaveValue();
		imagePaths.clear();
		photoBitmaps.clear();
		photoChecked.clear();
		imageUrls.clear();
		// With the lists just cleared, the removals do nothing and the size check always passes,
		// so only the placeholder remains.
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotos - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}

	}

	public final void onPhotoUploaded(String photoPath, String fileName, String imageUrl) {
		ImageItem photoItem = new ImageItem();
		// The id depends on the grid size before this photo is added, placeholder included: size 0
		// gives the first id, size 2 the second, and any other size the third. With one photo plus
		// the placeholder the size is 2.
		photoItem.imageId = (photoBitmaps.size() == 0 ? "1000101"
				: (photoBitmaps.size() == 2 ? "1000102" : "1000103"));
		photoItem.upFilePath = photoPath;
		photoItem.thumbnailPath = photoPath;
		photoItem.sourcePath = photoPath;
		photoItem.uploadState = 1;
		photoItem.remoteUrl = fileName;
		photoItem.isSelected = false;
		CMYApplication.getInstance().addImageItem(photoItem);
		Bitmap photo = BitmapUtils.decodeSampledBitmap(photoPath, 720, 720);
		photoBitmaps.add(photo);
		photoChecked.add(true);
		photoAdapter.initRefresh(photoBitmaps, photoChecked);

		// Moves the placeholder back to the end. remove(false) on the raw list boxes to Boolean
		// and removes the first false flag, which is the placeholder's since photos are flagged
		// true. Example: [p1, add, p2] with [true, false, true] becomes [p1, p2, add] with [true,
		// true, false]; after a third photo nothing is re-added.
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotos - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
	}

	@Override
	public final void isDelete(int position) {
		// The same position is removed from the application photo list and all four lists, which
		// relies on them sharing one order.
		CMYApplication.getInstance().getPhotoList().remove(position);
		photoBitmaps.remove(position);
		photoChecked.remove(position);
		imagePaths.remove(position);
		imageUrls.remove(position);

		// A false flag left after the removal means the placeholder is still there, so it is
		// re-added only when absent. For example, deleting one of three photos leaves two true
		// flags and brings the add tile back.
		boolean isUpload = true;
		for (int i = 0; i < photoChecked.size(); i++) {
			if (!(Boolean) photoChecked.get(i)) {
				isUpload = false;
			}
		}
		if (photoBitmaps.size() <= maxPhotos - 1 && isUpload) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
		photoAdapter.initRefresh(photoBitmaps, photoChecked);
	}

	@Override
	public final void isAddorLook(boolean isShow, int position) {
		if (isShow) {
			// Viewing passes every uploaded URL to imageBrower with the tapped position; adding
			// requires a logged-in account, otherwise a toast asks the user to log in.
			String path[] = new String[imageUrls.size()];
			for (int i = 0; i < imageUrls.size(); i++) {
				path[i] = (String) imageUrls.get(i);
			}
			imageBrower(position, path);
		} else {
			if (CMYApplication.getInstance().getAccountManager().isLogin()) {
				showDialog();
			} else {
				showToast(getString(R.string.cmy_str_need_login));
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		// Tapping the blank form area hides the keyboard.
		case R.id.insure_layout:
			ProgressDialogUtil.hideKeyboard(getCurrentFocus());
			break;
		case R.id.insure_car_layout:
			startNewActivity(CMYSelectCarActivity.class);
			break;
		case R.id.bt_action:
			// Checks run in order and stop at the first failure: a current car model, a non-empty
			// phone, a phone accepted by AppUtils.isPhoneNumber, non-empty text, then text that is
			// not only whitespace.
			if (!StringUtils.isEmpty(CMYApplication.getInstance().getCurrentCar().CarModel)) {
				String userPhone = phoneEdit.getText().toString();
				if (StringUtils.isEmpty(userPhone)) {
					ToastManager.getInstance().show(
							R.string.cmy_str_userphone_hint);
					return;
				}
				if (!AppUtils.isPhoneNumber(userPhone)) {
					ToastManager.getInstance().show(
							R.string.cmy_str_error_no_phone1);
					return;
				}
				if (TextUtils.isEmpty(contentEdit.getText().toString())) {
					showToast(getString(R.string.cmy_str_repair_inputnull));
					return;
				}
				String content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastManager.getInstance().show(R.string.cmy_str_repair_not_null);
					return;
				}
				// Uploaded paths are joined with commas and the trailing comma is cut, so [a.jpg,
				// b.jpg] gives "a.jpg,b.jpg"; with no photos strImages stays empty.
				String strImages = "";
				if (imagePaths.size() > 0) {
					for (int i = 0; i < imagePaths.size(); i++) {
						strImages += (String) imagePaths.get(i) + ",";
					}
				}
                if (!TextUtils.isEmpty(strImages)){
                    strImages = strImages.substring(0, strImages.length() - 1);
                }
				// The button is disabled until the response arrives, which prevents a double
				// submit. handleFailure re-enables it.
				submitButton
							.setBackgroundResource(R.drawable.img_btn_noonclik);
					submitButton.setEnabled(false);
					startProgressDialog();
					RequestParams params = new RequestParams();

					params.put("case_imgs", strImages);
					params.put("content", content);
					params.put("case_type", "7");
					params.put("agency_type", "4");
					params.put("phone", userPhone);
					params.put("contact", nameEdit.getText().toString());
					params.put("car_model", CMYApplication.getInstance().getCurrentCar()
								.CarModel);

					ApiClient.request(
							"sendCase", params,
							this.responseHandler);
			} else {
				ToastManager.getInstance().show(R.string.cmy_str_book_car_none);
			}
			break;
		}
	}

	@Override
	public final void launchBack() {
		// Exceptions during cleanup are swallowed so that super.launchBack() always runs.
		try {
			CMYApplication.getInstance().getCarManager().reloadCurrentCar();
			deleteFile();
			CMYApplication.getInstance().getPhotoList().clear();
		} catch (Exception e) {
		}
		super.launchBack();
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// UpPhotoController carries the upload requests that setImgBack sends.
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
		// 99 matches the request code given in setImgBack. picPath is stored as the path sent with
		// the case and as the item's remote name, and url as its viewable address. Both lists grow
		// before onPhotoUploaded so they stay aligned with the grid's photos, and savePicToSdcard
		// supplies the local file that is displayed.
		if (what != 99) {
			return false;
		}
		String picPath = ((JsonObjectWrapper) result).optString("picPath");
		String url = ((JsonObjectWrapper) result).optString("url");
		addImagePath(picPath);
		addImageUrl(url);
		onPhotoUploaded(savePicToSdcard, picPath, url);
		return true;
	}
}

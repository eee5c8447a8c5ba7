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

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastUtil;
import com.evravex.manager.R;
import com.evravex.manager.model.CarInfo;
import com.evravex.manager.adapter.PhotoCallback;
import com.evravex.manager.adapter.PhotoGridAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.util.BitmapUtils;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.util.DeviceUtil;
import com.loopj.android.http.RequestParams;
import com.ralvotro.multiphotopicker.model.PhotoItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险代理
 */
public class CMYInsureActivity extends CMYUpPhotoActivity implements View.OnClickListener, PhotoCallback {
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
	private Bitmap addPhotoBitmap = null;
	private int maxPhotos = 3;
	/** 图片上传后的 image */
	private List imagePaths = null;
	/** 图片上传后的 url */
	private List imageUrls = null;
	private ArrayList photoBitmaps = null;
	private PhotoGridAdapter photoAdapter = null;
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
		phoneEdit.setText((String) CMYApplication.getInstance().getPreferences().get(
				"user_phone", ""));
		nameEdit.setText((String) CMYApplication.getInstance().getPreferences().get(
				"user_name", ""));
		findViewById(R.id.phone_name_layout).setBackgroundColor(backgroundColor);
		findViewById(R.id.phone_button_layout).setBackgroundColor(backgroundColor);
		findViewById(R.id.phone_action).setOnClickListener(this);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected final void initViews() {
		initTopBar();
		titleText.setText(R.string.cmy_str_agent_insure);
		imagePaths = new ArrayList();
		imageUrls = new ArrayList();
		photoBitmaps = new ArrayList();
		// 加载添加图片图标
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add);
		photoBitmaps.add(addPhotoBitmap);
		photoChecked = new ArrayList();
		photoChecked.add(false);

		photoGrid = (GridView) findViewById(R.id.gv_photo);
		photoAdapter = new PhotoGridAdapter(CMYInsureActivity.this, photoBitmaps,
				photoChecked);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setCallback(this);

		this.brandImage = (ImageView) findViewById(R.id.cmy_insure_brandimg_left);
		this.carBrandText = (TextView) findViewById(R.id.cmy_insure_carbrand);
		this.carTypeText = (TextView) findViewById(R.id.cmy_insure_cartype);
		contentEdit = (EditText) findViewById(R.id.sa_service_content);
		fontNumberText = (TextView) findViewById(R.id.cmy_insure_font_number);
		insureLayout = (LinearLayout) findViewById(R.id.insure_layout);

		// toString() returns a String, which is never Spannable, so the selection step never runs.
		// The counter just starts from the current text length.
		CharSequence text = contentEdit.getText().toString();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		fontNumberText.setText(text.length()
				+ getResString(R.string.cmy_str_repair_fontnum));

		this.contentEdit.addTextChangedListener(new ContentTextWatcher(this));
	}

	@Override
	public final void addImagePath(String imagePath) {
		imagePaths.add(imagePath);
	}

	@Override
	public final void addImageUrl(String imageUrl) {
		imageUrls.add(imageUrl);
	}

	@Override
	public final void onResponse(JsonObject response) {

		clearPhotoCache();

		CMYApplication.getInstance().getPhotoList().clear();
		Intent intent = new Intent();
		// If "data" is missing, object is null and optString throws.
		JSONObject object = response.optJSONObject("data");
		String caseCode = object.optString("casecode");
		intent.putExtra("intent_receptioncenter_object", caseCode);
		openActivity(CMYBookSaResultActivity.class, intent);
		finish();
	}

	@Override
	public final void showEmptyState() {
		super.showEmptyState();
		this.submitButton
				.setBackgroundResource(R.drawable.button_gray_bg);
		// After an empty result the button is greyed but stays enabled, so the user can submit
		// again.
		submitButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CarInfo car = CMYApplication.getInstance().getCurrentCar();
		String brandId = car.getBrandId();
		String prefix = car.getBrandName() + car.getSeriesName();
		String carName = prefix + CarNameFormatter.format(brandId);
		if (!(StringUtils.isEmpty(carName))) {
			carBrandText
					.setText(carName);
		} else {
			carBrandText
					.setText(getResources().getString(R.string.cmy_str_guide_textshowcar));
		}
		String type = car.getType();
		if (!(StringUtils.isEmpty(type))) {
			carTypeText.setText(type);
		} else {
			carTypeText.setText(getResources().getString(
					R.string.cmy_str_guide_text));
		}
		// The model icon is loaded only when both the name and type are non-empty. Otherwise
		// brandImage keeps its previous image.
		if (TextUtils.isEmpty(carName) || TextUtils.isEmpty(type)) {
			return;
		}
		String modelIcon = car.getModelIcon();
		imageLoader.displayImage(modelIcon, brandImage, displayOptions);
	}

	@Override
	public final void onPhotosSelected() {
		super.onPhotosSelected();
		imagePaths.clear();
		photoBitmaps.clear();
		photoChecked.clear();
		imageUrls.clear();
		for (int i = 0; i < photoList.size(); i++) {
			Bitmap photo = BitmapUtils.decodeFile(((PhotoItem) photoList
					.get(i)).compressedPath, 720, 720);
			photoBitmaps.add(photo);
			// 获取图片的上传地址
			imagePaths.add(((PhotoItem) photoList.get(i)).fileName);
			photoChecked.add(true);
			imageUrls.add(((PhotoItem) photoList.get(i)).imageUrl);
		}
		// The adapter receives the lists themselves, so the add-tile changes below also reach the
		// adapter's lists, as far as it keeps references.
		photoAdapter.setData(photoBitmaps, photoChecked);
		// remove(Object) removes only the first match. Removing the tile and then adding it back
		// keeps exactly one tile at the end. photoChecked.remove(false) removes the first false
		// through Boolean autoboxing, not an index.
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		// With maxPhotos 3, the tile is added back only when 2 or fewer photos remain.
		if (photoBitmaps.size() <= maxPhotos - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
	}

	@Override
	public final void onPhotosCancelled() {
		super.onPhotosCancelled();
		imagePaths.clear();
		photoBitmaps.clear();
		photoChecked.clear();
		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotos - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}

	}

	@Override
	public final void onPhotoUploaded(String photoPath, String fileName, String imageUrl) {
		PhotoItem photoItem = new PhotoItem();
		// The id depends on how many bitmaps, including the add tile, exist before the new photo
		// is added: 0 gives "1000101", 2 gives "1000102", and any other count gives "1000103".
		photoItem.imageId = (photoBitmaps.size() == 0 ? "1000101"
				: (photoBitmaps.size() == 2 ? "1000102" : "1000103"));
		photoItem.imagePath = photoPath;
		photoItem.thumbnailPath = photoPath;
		photoItem.compressedPath = photoPath;
		photoItem.status = 1;
		photoItem.fileName = fileName;
		photoItem.selected = false;
		photoItem.imageUrl = imageUrl;
		CMYApplication.getInstance().addPhoto(photoItem);
		Bitmap photo = BitmapUtils.decodeFile(photoPath, 720, 720);
		photoBitmaps.add(photo);
		photoChecked.add(true);
		photoAdapter.setData(photoBitmaps, photoChecked);

		photoBitmaps.remove(addPhotoBitmap);
		photoChecked.remove(false);
		if (photoBitmaps.size() <= maxPhotos - 1) {
			photoBitmaps.add(addPhotoBitmap);
			photoChecked.add(false);
		}
	}

	@Override
	public final void removePhoto(int position) {
		// position indexes five parallel lists at once. They must stay aligned with the app photo
		// list, or the remove calls hit the wrong entries or go out of range.
		CMYApplication.getInstance().getPhotoList().remove(position);
		photoBitmaps.remove(position);
		photoChecked.remove(position);
		imagePaths.remove(position);
		imageUrls.remove(position);

		// The add tile is put back only when no false flag remains. That stops a second tile from
		// appearing when one is already shown.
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
		photoAdapter.setData(photoBitmaps, photoChecked);
	}

	@Override
	public final void onPhotoAction(boolean isShow, int position) {
		if (isShow) {
			// Previews use the uploaded URLs, not local paths. position must index this array,
			// which never contains the add tile.
			String path[] = new String[imageUrls.size()];
			for (int i = 0; i < imageUrls.size(); i++) {
				path[i] = (String) imageUrls.get(i);
			}
			previewPhotos(position, path);
		} else {
			if (isLogin()) {
				showPhotoPicker();
			} else {
				showToast(getResString(R.string.cmy_str_need_login));
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.insure_layout:
			hideSoftInput();
			break;
		case R.id.insure_car_layout:
			openActivity(CMYSelectCarActivity.class);
			break;
		case R.id.bt_action:
			// A model id is required before any field is checked. Without it, only the "no car"
			// toast is shown.
			if (!StringUtils.isEmpty(CMYApplication.getInstance().getCurrentCar().getModelId())) {
				String userPhone = phoneEdit.getText().toString();
				if (StringUtils.isEmpty(userPhone)) {
					ToastUtil.getInstance().show(
							R.string.cmy_str_userphone_hint);
					return;
				}
				if (!DeviceUtil.isPhoneNumber(userPhone)) {
					ToastUtil.getInstance().show(
							R.string.cmy_str_error_no_phone1);
					return;
				}
				// The raw text is checked first, then the trimmed text, so blank-only input gets
				// its own message.
				if (TextUtils.isEmpty(contentEdit.getText().toString())) {
					showToast(getResString(R.string.cmy_str_repair_inputnull));
					return;
				}
				String content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.getInstance().show(R.string.cmy_str_repair_not_null);
					return;
				}
				String strImages = "";
				// Paths are joined with commas and the trailing comma is cut off. For example, a
				// and b give "a,b", and no photos give an empty string.
				if (imagePaths.size() > 0) {
					for (int i = 0; i < imagePaths.size(); i++) {
						strImages += (String) imagePaths.get(i) + ",";
					}
				}
                if (!TextUtils.isEmpty(strImages)){
                    strImages = strImages.substring(0, strImages.length() - 1);
                }
				// The button is disabled until the response arrives, which prevents a double
				// submit. showEmptyState re-enables it.
				submitButton
							.setBackgroundResource(R.drawable.img_btn_noonclik);
					submitButton.setEnabled(false);
					showLoading();
					RequestParams params = createParams();

					params.put("case_imgs", strImages);
					params.put("content", content);
					params.put("case_type", "7");
					params.put("agency_type", "4");
					params.put("phone", userPhone);
					params.put("contact", nameEdit.getText().toString());
					params.put("car_model", CMYApplication.getInstance().getCurrentCar()
								.getModelId());

					ApiClient.request(
							"sendCase", params,
							this.responseHandler);
			} else {
				ToastUtil.getInstance().show(R.string.cmy_str_book_car_none);
			}
			break;
		}
	}

	@Override
	protected final void onCleanup() {
		// Exceptions during cleanup are swallowed so that super.onCleanup() always runs.
		try {
			CMYApplication.getInstance().clearTempData();
			clearPhotoCache();
			CMYApplication.getInstance().getPhotoList().clear();
		} catch (Exception e) {
		}
		super.onCleanup();
	}
}

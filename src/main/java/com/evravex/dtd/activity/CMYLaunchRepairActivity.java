/*
 * Collects a repair request for the current car and sends it to the server as a "sendCase" call.
 * The user picks one of two case types, types a question, gives a phone number and name, and
 * attaches up to three photos shown in a grid. The grid is backed by two parallel lists, bitmaps
 * and selected flags, where a trailing add-photo bitmap flagged false appears whenever fewer than
 * three photos are present. imageNames and imageUrls are rebuilt from the loaded photo list and
 * indexed like the grid's photos by removePhoto. Upload results come back through onImageUrlReady
 * and onImageError, and the request result arrives through onDataReceived or onDataEmpty.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.evravex.common.data.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.adapter.PhotoActionListener;
import com.evravex.dtd.adapter.PhotoGridAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.BitmapUtils;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.util.TextFormatter;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;
import com.ralvotro.multiphotopicker.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class CMYLaunchRepairActivity extends CMYUpPhotoActivity implements
		View.OnClickListener, PhotoActionListener {

	private ImageView brandImage = null;
	private TextView carBrandText = null;
	private TextView carTypeText = null;
	private Button caseTypeBtn1 = null;
	private Button caseTypeBtn2 = null;
	private Button submitButton = null;
	private EditText questionEdit = null;
	TextView fontNumText = null;

	/**
	 * Case type sent as case_type: 4 goes with the first button, which starts selected, and 5 with
	 * the second.
	 */
	private int caseType = 4;

	private LinearLayout repairLayout = null;

	private GridView photoGrid = null;
	private Bitmap addPhotoBitmap = null;
	/**
	 * Grid capacity: the add-photo placeholder is appended only while the grid holds at most
	 * maxPhotoCount - 1 entries, so with 3 the grid shows at most three photos.
	 */
	private int maxPhotoCount = 3;
	/**
	 * Names sent, joined by commas, as case_imgs on submit.
	 */
	private List imageNames = null;
	/**
	 * Per-photo image addresses that preview hands to the image viewer.
	 */
	private List imageUrls = null;
	private ArrayList photoBitmaps = null;
	private PhotoGridAdapter photoAdapter = null;
	/**
	 * Parallel to photoBitmaps: true marks a real photo, false marks the add-photo placeholder.
	 */
	private List photoSelected2 = null;
	private EditText userPhoneEdit;
	private EditText userNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_repair);

		// initViews must run first, because it assigns the buttons and the repair layout used just
		// below.
		initViews();

		caseTypeBtn1.setOnClickListener(this);
		caseTypeBtn2.setOnClickListener(this);

		questionEdit.setOnKeyListener(keyListener);
		findViewById(R.id.repair_car_layout).setOnClickListener(this);
		repairLayout.setOnClickListener(this);
		findViewById(R.id.phone_name_layout).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.bt_action);
		submitButton.setOnClickListener(this);
		userPhoneEdit = (EditText) findViewById(R.id.sa_service_user_phone);
		userNameEdit = (EditText) findViewById(R.id.sa_service_user_name);

		// Prefills the contact fields from stored settings, empty when nothing was saved.
		userPhoneEdit.setText((String) CMYApplication.getInstance().getSettings()
				.get("user_phone", ""));
		userNameEdit.setText((String) CMYApplication.getInstance().getSettings()
				.get("user_name", ""));

		findViewById(R.id.phone_name_layout).setBackgroundColor(whiteColor);
		findViewById(R.id.phone_button_layout).setBackgroundColor(whiteColor);
		findViewById(R.id.phone_action).setOnClickListener(this);

	}

	@Override
	@SuppressLint("UseSparseArrays")
	protected final void initViews() {
		initTopBar();
		titleText.setText(R.string.cmy_str_agent_repair);
		imageNames = new ArrayList();
		imageUrls = new ArrayList();
		photoBitmaps = new ArrayList();
		// 上传界面，gridview第一张图片
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add);
		// The grid starts with only the placeholder, flagged false at the same index in
		// photoSelected2.
		photoBitmaps.add(addPhotoBitmap);
		photoSelected2 = new ArrayList();
		photoSelected2.add(false);
		photoGrid = (GridView) findViewById(R.id.gv_photo);
		photoAdapter = new PhotoGridAdapter(this, photoBitmaps, photoSelected2);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setPhotoActionListener(this);

		brandImage = (ImageView) findViewById(R.id.cmy_repair_brandimg_left);
		carBrandText = (TextView) findViewById(R.id.cmy_repair_carbrand);
		carTypeText = (TextView) findViewById(R.id.cmy_repair_cartype);
		caseTypeBtn1 = (Button) findViewById(R.id.cmy_repair_btn1);
		caseTypeBtn2 = (Button) findViewById(R.id.cmy_repair_btn2);

		questionEdit = (EditText) findViewById(R.id.cmy_repair_tv_question_sd);
		fontNumText = (TextView) findViewById(R.id.cmy_repair_font_number);
		repairLayout = (LinearLayout) findViewById(R.id.repair_layout);
		caseTypeBtn1.setSelected(true);

		CharSequence text = questionEdit.getText().toString();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		// The counter label shows the current character count followed by a suffix string, e.g. 0
		// and the suffix for an empty field.
		fontNumText.setText(text.length()
				+ getResString(R.string.cmy_str_repair_fontnum));
		questionEdit.addTextChangedListener(new QuestionTextWatcher(this));
	}

	@Override
	public final void onImageUrlReady(String url) {
		// Stores the address reported for an uploaded image; submit joins these into case_imgs.
		imageNames.add(url);
	}

	@Override
	public final void onImageError(String localPath) {
		// Keeps the local path of a failed image in imageUrls, which preview passes to the image
		// viewer.
		imageUrls.add(localPath);
	}

	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		// On success the photo cache and the app-wide listener list are cleared, the returned
		// data.casecode goes to the result screen, and finish removes this form from the back
		// stack.
		clearPhotoCache();
		CMYApplication.getInstance().getListeners().clear();
		JSONObject dataJsonObject = jsonObject.optJSONObject("data");
		Intent intent = new Intent();
		intent.putExtra("intent_receptioncenter_object",
				dataJsonObject.optString("casecode"));
		startActivityWithIntent(CMYBookSaResultActivity.class, intent);

		finish();
	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		// Re-enables the submit button that the bt_action click disabled, so the user can retry.
		submitButton.setBackgroundResource(R.drawable.button_gray_bg);
		submitButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the current car on every resume, so a car chosen in CMYSelectCarActivity shows up
		// on return.
		CarInfo car = CMYApplication.getInstance().getCurrentCar();
		String brandName = car.getBrandName();
		String str = car.getBrandTitle() + car.getSeriesTitle()
				+ TextFormatter.format(brandName);
		carBrandText
				.setText(!StringUtils.isEmpty(str) ? str
						: getResources().getString(
								R.string.cmy_str_guide_textshowcar));

		String carType = car.getCarType();
		carTypeText
				.setText(!StringUtils.isEmpty(carType) ? carType : getResources()
						.getString(R.string.cmy_str_guide_text));
		// The brand logo loads only when both the title text and the car type are non-empty;
		// otherwise the image keeps what it had.
		if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(carType)) {
			imageLoader.displayImage(car.getBrandLogo(), brandImage, imageOptions);
		}

	}

	@Override
	public final void onPhotosLoaded() {
		super.onPhotosLoaded();
		// Rebuilds all four lists from photoList: one 720 by 720 decoded bitmap, one true flag,
		// one name and one address per photo, with no placeholder.
		imageNames.clear();
		photoBitmaps.clear();
		photoSelected2.clear();
		imageUrls.clear();
		for (int i = 0; i < photoList.size(); i++) {
			Bitmap bitmap = BitmapUtils.decodeFile(
					((PhotoItem) photoList.get(i)).sourcePath, 720, 720);

			photoBitmaps.add(bitmap);
			imageNames.add(((PhotoItem) photoList.get(i)).imageName);
			photoSelected2.add(true);
			imageUrls.add(((PhotoItem) photoList.get(i)).imageUrl);
		}
		photoAdapter.setData(photoBitmaps, photoSelected2);

		// The lists are raw, so remove(false) autoboxes to Boolean and removes the first false by
		// value rather than by index; with the bitmap removal this takes out the placeholder if
		// present.
		photoBitmaps.remove(addPhotoBitmap);
		photoSelected2.remove(false);

		// Example: two photos leave size 2, not above 2, so the placeholder is appended; three
		// photos leave size 3 and no placeholder.
		if (photoBitmaps.size() > maxPhotoCount - 1) {
		} else {
			photoBitmaps.add(addPhotoBitmap);
			photoSelected2.add(false);
		}
	}

	@Override
	public final void onNoPhotos() {
		super.onNoPhotos();
		imageNames.clear();
		photoBitmaps.clear();
		photoSelected2.clear();
		imageUrls.clear();
		// After clearing, the lists are empty, so both removes do nothing and the size check
		// always re-adds the placeholder, leaving only the add-photo cell.
		photoBitmaps.remove(addPhotoBitmap);
		photoSelected2.remove(false);
		if (photoBitmaps.size() > maxPhotoCount - 1) {

		} else {
			photoBitmaps.add(addPhotoBitmap); // 添加上传图标
			photoSelected2.add(false);
		}
	}

	@Override
	public final void onSubmitPhoto(String localPath, String name, String imageUrl) {
		PhotoItem item = new PhotoItem();
		// The id depends on the grid size before this photo is added, placeholder included: the
		// first photo sees size 1 and gets "1000103", the second sees 2 and gets "1000102", the
		// third sees 3 and gets "1000103"; size 0 would give "1000101".
		item.imageId = (photoBitmaps.size() == 0 ? "1000101" : (photoBitmaps.size() == 2 ? "1000102"
				: "1000103"));
		item.thumbnailPath = localPath;
		item.imagePath = localPath;
		item.sourcePath = localPath;
		item.state = 1;
		item.imageName = name;
		item.isSelected = false;
		item.imageUrl = imageUrl;
		// Registers the item app-wide; removePhoto later removes from that list by the same grid
		// position.
		CMYApplication.getInstance().addListener(item);
		Bitmap bitmap = BitmapUtils.decodeFile(item.sourcePath, 720, 720);
		// The new bitmap lands after the placeholder; removing and re-adding the placeholder below
		// moves it back to the end, e.g. [placeholder, new] becomes [new, placeholder].
		photoBitmaps.add(bitmap);
		photoSelected2.add(true);
		photoAdapter.setData(photoBitmaps, photoSelected2);

		photoBitmaps.remove(addPhotoBitmap);
		photoSelected2.remove(false);

		if (photoBitmaps.size() > maxPhotoCount - 1) {
		} else {
			photoBitmaps.add(addPhotoBitmap); // 添加上传图标
			photoSelected2.add(false);
		}
	}

	@Override
	public final void removePhoto(int position) {
		// 删除一张图片
		CMYApplication.getInstance().getListeners().remove(position); // 删除缓存里的
		// All lists are cut at the same index, so position must address a real photo in each of
		// them; a position past the end of a shorter list throws IndexOutOfBoundsException.
		photoBitmaps.remove(position);
		photoSelected2.remove(position);
		imageNames.remove(position);
		imageUrls.remove(position);
		boolean flag = true;
		// flag stays true only if no false entry, that is no placeholder, remains.
		for (int i = 0; i < photoSelected2.size(); i++) {
			if (!(Boolean) photoSelected2.get(i)) {
				flag = false;
			}
		}
		// The placeholder is re-added only when none is present and at most two entries are left;
		// e.g. deleting one of three photos leaves two with flag true, so it returns.
		if ((photoBitmaps.size() > maxPhotoCount - 1) || !flag) {
		} else {
			photoBitmaps.add(addPhotoBitmap);
			photoSelected2.add(false);
		}
		photoAdapter.setData(photoBitmaps, photoSelected2);
	}

	@Override
	public final void onPhotoAction(boolean previewAction, int position) {
		if (previewAction) {
			// Preview copies imageUrls into an array and opens the viewer at the tapped position;
			// tapping the add cell instead requires a login before the photo dialog opens.
			String[] imageArray = new String[imageUrls.size()];
			for (int i = 0; i < imageUrls.size(); i++) {
				imageArray[i] = (String) imageUrls.get(i);
			}
			openImageViewer(position, imageArray);

		} else {
			if (!isLoggedIn()) {
				showToast(getResString(R.string.cmy_str_need_login));
				return;
			}
			showPhotoDialog();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_action_back:
			// Back from the top bar clears the same app-wide state as onDataReceived and the
			// hardware back key.
			CMYApplication.getInstance().getListeners().clear();
			clearPhotoCache();
			finish();
			break;
		case R.id.repair_layout:
			hideSoftInput();
			break;
		case R.id.repair_car_layout:
			startActivityOf(CMYSelectCarActivity.class);
			break;
		case R.id.cmy_repair_btn1:
			caseType = 4;
			caseTypeBtn1.setSelected(true);
			caseTypeBtn2.setSelected(false);
			break;
		case R.id.cmy_repair_btn2:
			caseType = 5;
			caseTypeBtn1.setSelected(false);
			caseTypeBtn2.setSelected(true);
			break;
		case R.id.bt_action:

			// Validation stops at the first failure, in this order: car chosen, phone present,
			// phone format, question non-empty, then question non-blank after trimming.
			if (StringUtils.isEmpty(CMYApplication.getInstance()
					.getCurrentCar().getCarId())) {
				ToastManager.getInstance().show(R.string.cmy_str_book_car_none);
				return;
			}

			String phone = userPhoneEdit.getText().toString();
			if (StringUtils.isEmpty(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_userphone_hint);
				return;
			} else if (!PhoneUtils.isPhoneNumber(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_error_no_phone1);
				return;
			}
			if (TextUtils.isEmpty(questionEdit.getText().toString())) {
				showToast(getResString(R.string.cmy_str_repair_inputnull));
				return;
			}
			String content = questionEdit.getText().toString().trim();
			
			if (TextUtils.isEmpty(content)) {
				ToastManager.getInstance().show(R.string.cmy_str_repair_not_null);
				return;
			}

			// This local imageUrls shadows the field and holds imageNames joined by commas; e.g.
			// [a, b] builds "a,b," and the trailing comma is cut to give "a,b". With no photos it
			// stays empty.
			String imageUrls = "";
			if (imageNames.size() > 0) {
				for (int i = 0; i < imageNames.size(); i++) {
					imageUrls = imageUrls + (String) imageNames.get(i) + ",";
				}
			}
			if (!TextUtils.isEmpty(imageUrls))
				imageUrls = imageUrls.substring(0, imageUrls.length() - 1);
			// Disabling blocks a second submit while the request runs; onDataEmpty turns the
			// button back on.
			submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
			submitButton.setEnabled(false);
			showProgress();
			RequestParams params = createRequestParams();
			params.put("case_type", String.valueOf(caseType));
			params.put("case_imgs", imageUrls);
			params.put("content", content);
			params.put("agency_type", "3");
			params.put("phone", phone);
			params.put("contact", userNameEdit.getText().toString());
			ApiClient.request("sendCase", params, responseHandler);

			break;
		case R.id.phone_action:
			callPhone("");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; cleanup errors are swallowed so finish always runs,
		// and returning true consumes the key.
		if (paramInt == 4) {
			try {
				clearPhotoCache();
				CMYApplication.getInstance().getListeners().clear();
			} catch (Exception e) {
			}
			finish();
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
	
}

/*
 * Lets the user collect up to three images in a grid and upload them one at a time. selectedImages
 * is a static list taken from the application's image list. uploadState is set to 1 after success
 * and 2 after failure, and the action button starts the chain at the first item in state 0. Each
 * response, good or bad, goes through setCurrentImageStatus, which marks the item, moves to the
 * next one not yet uploaded and sets uploadFinished once past the end. Leaving keeps only items in
 * state 1 in the application list.
 */
package com.ralvotro.multiphotopicker.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import com.evravex.common.activity.dialog.LoadingDialog;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.util.FileUtils;
import com.evravex.manager.util.ImageUtils;
import com.loopj.android.http.RequestParams;
import com.ralvotro.multiphotopicker.adapter.GridAdapter;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CMYPublishActivity extends CMYActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.cmytakepicutrelayout);
		selectedImages = CMYApplication.getInstance().getImageList();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		// Refreshed on each resume because the list may have changed; getRemainingSlots gives 3
		// minus the count, never below 0.
		CMYApplication.getInstance().getCache().put("can_add_image_size", getRemainingSlots());
	}

	private GridView   gridView;
	public static List<ImageItem>       selectedImages = new ArrayList<ImageItem>();
	public int                          currentIndex = 0;

	@Override
	public final void initView() {
		com.markupartist.d baidiDrawableAction = new com.markupartist.d(com.markupartist.g.RES_TV, "上传");

		// title string resource
		initActionTitleBar(2131231603, baidiDrawableAction, this);

		gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		adapter = new GridAdapter(this, selectedImages);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener(this));

		CMYApplication.getInstance().getCache().put("can_add_image_size", getRemainingSlots());

		setNextActivity(CMYImageBucketChooseActivity.class);
	}

	private GridAdapter adapter;

	@Override
	public final void onActionClick() {
		super.onActionClick();

		// Once the chain has reached the end, the button closes the screen instead, after dropping
		// images that were not uploaded.
		if (uploadFinished.get()) {
			removeUnselectedImages();
			finish();
		} else if (selectedImages.size() > 0) {
			uploadFinished.set(false);
			// Only the first item still in state 0 is started here; the return leaves the rest to
			// setCurrentImageStatus. If no item is in state 0, nothing is sent.
			for (int i = 0; i < selectedImages.size(); i++) {
				if (selectedImages.get(i).uploadState == 0) {
					currentIndex = i;
					String compressPath = compressImage(i);
					uploadImage(compressPath);
					return;
				}

			}
		}

	}

	private void uploadImage(String compressPath) {
		requestType = 102;
		showLoadingDialog();
		RequestParams params = createRequestParams();
		// If the file cannot be opened, the dialog is dismissed and no further image is sent,
		// since no response arrives to continue the chain.
		try {
			params.put("img", new File(compressPath));
			ApiClient.post("v1/case/upload", params, responseHandler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LoadingDialog.dismissDialog();
		}
	}

	private AtomicBoolean               uploadFinished = new AtomicBoolean();

	/**
	 * Decodes the source with 720, 720 into the image directory, named by index plus suffix. A
	 * result over 1048576 bytes (1 MiB) is compressed again into upfile under the storage path, or
	 * the path becomes empty when there is no storage path. Callers always pass currentIndex as i,
	 * so the path is recorded on the same entry in the application list.
	 */
	private String compressImage(int i) {
		String compressPath1 = ImageUtils.saveBitmap(ImageUtils.decodeScaledBitmap(selectedImages.get(i).sourcePath, 720, 720), FileUtils.getImageDir().getPath()
				+ "/", i + ImageUtils.getFileNameSuffix());

		String compressPath = compressPath1;
		File file = new File(compressPath1);

		if (file.length() > 1048576) {
			String pathFolder = FileUtils.getStoragePath(this);
			if (!TextUtils.isEmpty(pathFolder)) {
				compressPath = pathFolder + "/upfile/" + System.currentTimeMillis() + ".jpg";
				ImageUtils.compressFile(compressPath1, compressPath);
			} else {
				compressPath = "";
			}

		}

		((ImageItem) CMYApplication.getInstance().getImageList().get(currentIndex)).upFilePath = compressPath;
		return compressPath;
	}

	/**
	 * Rebuilds the application list from a copy so it can be cleared first; for states [1, 2, 0]
	 * only the first item stays.
	 */
	private static void removeUnselectedImages() {
		List<ImageItem> selectedAndUploaded = new ArrayList<ImageItem>();
		selectedAndUploaded.addAll(CMYApplication.getInstance().getImageList());
		CMYApplication.getInstance().getImageList().clear();
		for (int i = 0; i < selectedAndUploaded.size(); i++) {
			if (selectedAndUploaded.get(i).uploadState == 1) {
				CMYApplication.getInstance().getImageList().add(selectedAndUploaded.get(i));
			}
		}
	}

	@Override
	public final void onBackClick() {
		removeUnselectedImages();
		finish();
	}

	@Override
	public final void onRequestSuccess(JsonObject result) {
		String path = result.getJsonObject("data").getString("picPath");
		// With an empty picPath the image is marked as failed and the chain moves on.
		if (!StringUtils.isEmpty(path)) {
			selectedImages.get(currentIndex).remoteUrl = path;
			setCurrentImageStatus(true);
		} else {
			setCurrentImageStatus(false);
		}
	}

	private void setCurrentImageStatus(boolean isUploaded) {
		LoadingDialog.dismissDialog();
		// When currentIndex is past the end of the list, nothing is marked and the chain stops.
		if (selectedImages.size() > currentIndex) {
			if (isUploaded) {
				selectedImages.get(currentIndex).uploadState = 1;
				((ImageItem) CMYApplication.getInstance().getImageList().get(currentIndex)).uploadState = 1;
			} else {
				selectedImages.get(currentIndex).uploadState = 2;
				((ImageItem) CMYApplication.getInstance().getImageList().get(currentIndex)).uploadState = 2;
			}

			adapter.notifyDataSetChanged();
			// Example: with states [0, 1, 0] and currentIndex 0, success marks item 0, index 1 is
			// skipped as uploaded, and item 2 is sent; after it, currentIndex reaches 3, equal to
			// the size, so uploading ends.
			currentIndex++;
			// Images already uploaded are not sent again.
			while (currentIndex < selectedImages.size() && selectedImages.get(currentIndex).uploadState == 1)
				currentIndex++;
			if (selectedImages.size() == currentIndex) {
				uploadFinished.set(true);
				// uploadFinished now makes the next action click close the screen.
				titleBar.a("完成");
			} else {
				String compressPath = compressImage(currentIndex);
				uploadImage(compressPath);
			}

		}
	}

	@Override
	public final void onRequestFailed() {
		super.onRequestFailed();
		// A failed request marks the current image as 2 and still moves on, so one failure does
		// not stop the rest.
		setCurrentImageStatus(false);
	}

	private String cameraImagePath  = "";

	/**
	 * Three is the image limit, the same one onActivityResult checks; with 4 images the result is
	 * clamped to 0.
	 */
	static int getRemainingSlots() {
		int result = 3 - selectedImages.size();
		if (result < 0)
			result = 0;
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			// image taken with the camera, at most 3 images in total
			case 0:
				if (selectedImages.size() < 3) {
					if (resultCode == RESULT_OK) {
						if (!TextUtils.isEmpty(cameraImagePath)) {
							ImageItem item = new ImageItem();
							item.sourcePath = cameraImagePath;
							selectedImages.add(item);
						}
					}
				}
				break;
		}
	}
}

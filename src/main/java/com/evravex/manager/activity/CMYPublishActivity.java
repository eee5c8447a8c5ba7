/*
 * Lets the user pick up to three images and upload them one at a time to the "v4/case/upload"
 * endpoint. The image list comes from the application in beforeOnCreate, and afterOnCreate opens
 * the bucket chooser at once. Pressing the right action finds the first image not yet uploaded,
 * shrinks or compresses it, and sends it; each response (id 97, or 20005) reaches isGoUp, which
 * records the state and sends the next pending image. When the index passes the end of the list,
 * the action label switches to the finished text and the next press keeps only the uploaded images
 * and closes the page.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.GridView;

import com.evravex.common.application.LXApplication;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.message.PublishController;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.FileUtils;
import com.markupartist.ActionBar;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.adapter.ImagePublishAdapter;
import com.ralvotro.multiphotopicker.view.CMYImageBucketChooseActivity;
import com.ralvotro.multiphotopicker.view.CMYImageZoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CMYPublishActivity extends BaseActivity<PublishController> implements
		ImagePublishAdapter.OnItemSelectedListener {

	/**
	 * Matches the request code 0 passed to startActivityForResult in takePhoto, so
	 * onActivityResult can recognise the camera result.
	 */
	private final int TAKE_PICTURE = 0;
	private ImagePublishAdapter mAdapter;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Index of the image being uploaded; isGoUp advances it past each answered or already uploaded
	 * item until it equals the list size.
	 */
	private int mSelectPhoto = 0;
	/**
	 * Becomes true only in isGoUp when the chain reaches the end of the list; while true, launchGo
	 * closes the page instead of uploading.
	 */
	private final AtomicBoolean isUploadFinished = new AtomicBoolean();

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {

		mController = new PublishController(getLayoutInflater(), this,
				container);
		String rightText = "上传";
		ActionBar.ActionBarItem rightTextItem = new ActionBar.ActionBarItem(
				ActionBar.ActionItemTypes.ActionItemType.RES_TV, rightText);
		initActionBar(R.string.cmy_str_choose_photo, null, rightTextItem, this);

		initData();

	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		GridView gridview = (GridView) getElemetView(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this);
		mAdapter.setItemSelectedListener(this);
		gridview.setAdapter(mAdapter);
		// Remaining capacity goes into the transfer cache before the chooser opens, e.g. with one
		// image already held the chooser receives 2.
		CMYApplication.getInstance().getTransferCache()
				.put("can_add_image_size", getAvailableSize());
		startNewActivity(CMYImageBucketChooseActivity.class);
	}

	private void initData() {
		mDataList = CMYApplication.getInstance().getImageItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Images added after the last chain leave the list longer than mSelectPhoto, e.g. 2
		// uploaded and a third picked gives 3 > 2, so uploading is enabled again.
		if (mDataList.size() > mSelectPhoto) {
			isUploadFinished.set(false);
			actionBar.changeRightActionText("上传");
		}
		notifyDataChanged();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		if (isUploadFinished.get()) {
			closePage();
			finish();
			return;
		}

		if (mDataList.size() > 0) {
			isUploadFinished.set(false);
			// upload the first image that has not been uploaded yet
			for (int i = 0; i < mDataList.size(); i++) {
				if (mDataList.get(i).uploadState != 1) {
					// mSelectPhoto must be set before setBitMapSize, because that method stores
					// upFilePath at mSelectPhoto rather than at its index argument.
					mSelectPhoto = i;
					String urlFile = setBitMapSize(i);
					sendCaseUploadRequest(urlFile);
					break;
				}
			}
		} else {
			return;
		}
	}

	private void sendCaseUploadRequest(String filePath) {
		ApiRequest apiRequest = new ApiRequest(97,
				ApiRequest.RequestMethod.REQ_FILE, null);
		CMYImgUploadRequest request = new CMYImgUploadRequest(filePath);

		mController.sendRequestAsync("v4/case/upload",
				request, apiRequest);

	}

	private String setBitMapSize(int index) {

		String path = "";

		// Decodes the source image sampled against 720 by 720 bounds, which limits memory use
		// before re-saving.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
				mDataList.get(index).sourcePath, 720, 720);
		// Prefixing the index to the timestamp name keeps files from different list positions
		// apart even when saved within the same timestamp.
		String fileName = BitmapUtils.saveBitmapToFile(bitmap,
				FileUtils.getAppDirectory().getPath() + "/", index
						+ BitmapUtils.createTimestampFileName());

		File f = new File(fileName);
		long length = f.length();
		// files larger than 1 MB are compressed into the cache directory
		if (length > 1048576) {
			String reaZipPath = FileUtils.getCachePath();
			// If no cache path is available, path stays the empty string, and that empty string is
			// what gets returned and uploaded.
			if (!TextUtils.isEmpty(reaZipPath)) {
				path = reaZipPath + "/upfile/"
						+ System.currentTimeMillis() + ".jpg";
				BitmapUtils.compressImageFile(fileName, path);
			}

		} else {
			path = fileName;
		}
		((ImageItem) CMYApplication.getInstance().getImageItem()
				.get(mSelectPhoto)).upFilePath = path;

		// The returned path was stored as upFilePath on the application's item at mSelectPhoto;
		// both callers pass mSelectPhoto as index, so that is the same item.
		return path;
	}

	private void closePage() {

		// The copy is taken first because the application list is cleared before it is filtered;
		// re-adding from the copy keeps uploaded items in their original order.
		List<ImageItem> aList = new ArrayList<ImageItem>();
		aList.addAll(CMYApplication.getInstance().getImageItem());
		CMYApplication.getInstance().getImageItem().clear();
		// keep only the images that were uploaded successfully
		for (int i = 0; i < aList.size(); i++) {
			if (aList.get(i).uploadState == 1) {
				CMYApplication.getInstance().getImageItem().add(aList.get(i));
			}

		}
	}

	@Override
	public void launchBack() {
		closePage();
		finish();
	}

	private void isGoUp(boolean isSucess) {
		stopProgressDialog();
		// The guard avoids indexing past the end if the list shrank while a request was in flight.
		if (mDataList.size() > mSelectPhoto) {
			if (isSucess) {
				// State 1 marks success and 2 marks failure; launchGo and the skip loop below
				// treat any state other than 1 as still pending.
				mDataList.get(mSelectPhoto).uploadState = 1;
				((ImageItem) CMYApplication.getInstance().getImageItem()
						.get(mSelectPhoto)).uploadState = 1;

			} else {
				mDataList.get(mSelectPhoto).uploadState = 2;
				((ImageItem) CMYApplication.getInstance().getImageItem()
						.get(mSelectPhoto)).uploadState = 2;
			}

			notifyDataChanged();
			mSelectPhoto++;
			// The loop skips items already uploaded. For example, with states [2, 1, 0] after
			// index 0 fails, it moves past index 1 and uploads index 2.
			while (mSelectPhoto < mDataList.size()
					&& mDataList.get(mSelectPhoto).uploadState == 1) {
				mSelectPhoto++;
			}
			// Reaching the list size ends the chain; failed items are not retried until the user
			// presses the right action again.
			if (mDataList.size() == mSelectPhoto) {
				isUploadFinished.set(true);
				actionBar.changeRightActionText("完成");
			} else {
				String urlFile = setBitMapSize(mSelectPhoto);
				sendCaseUploadRequest(urlFile);
			}

		}
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Three is the image limit, clamped at zero, e.g. 1 image gives 2 free slots and 4 images
		// give 0.
		int availSize = 3 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}

		return availSize;
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	private String path = "";

	public void takePhoto() {
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(Environment.getExternalStorageDirectory()	+ "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}else if(file.exists()){
			file.delete();
		}
		// The target path is kept in a field because the camera result intent is not read;
		// onActivityResult builds the new item from this path.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(getImageByCamera, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A camera image is added only below the three-image limit, only on RESULT_OK, and
			// only once takePhoto has set a path.
			if (mDataList.size() < 3 && resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(path)) {
					ImageItem item = new ImageItem();
					item.sourcePath = path;
					mDataList.add(item);
				}

			}
			break;
		default:
			break;
		}
	}

	private void notifyDataChanged() {
		mAdapter.invalidateData(mDataList);
	}

	@Override
	public boolean handleMessageDelegate(int msgId, Object body) {
		switch (msgId) {
		case 97: {
			JsonObjectWrapper wrapper = (JsonObjectWrapper) body;
			String picStr = wrapper.getString("picPath");
			// If picPath is empty, the image counts as failed and the upload chain moves on.
			if (!isNullString(picStr)) {
				// The remote URL is stored on the mDataList item before isGoUp advances
				// mSelectPhoto, so it goes to the image that was just uploaded.
				mDataList.get(mSelectPhoto).remoteUrl = picStr;

				isGoUp(true);
			} else {
				isGoUp(false);
			}

			return true;
		}
		// request failed
		case 20005:
			isGoUp(false);
			return true;
		}

		return false;
	}

	@Override
	public void onItemSelected(int position) {

		// The position just past the last image opens the chooser with the remaining capacity; any
		// other position opens the zoom view for that image.
		if (position == getDataSize()) {

			LXApplication.getInstance().getTransferCache()
					.put("can_add_image_size", getAvailableSize());
			startNewActivity(CMYImageBucketChooseActivity.class);

		} else {

			LXApplication.getInstance().getTransferCache()
					.put("current_img_position", position);
			startNewActivity(CMYImageZoomActivity.class);
		}
	}
}

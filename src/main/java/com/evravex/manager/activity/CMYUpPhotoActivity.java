/*
 * Abstract base for screens that attach a photo. showDialog offers the camera, or either the
 * gallery picker or the publish screen depending on isJQ. onActivityResult receives the chosen
 * image and passes it to computeImage, which loads it, shrinks it when large and saves a copy in
 * the temp directory; isNotNullBitmap then hands the saved path to the subclass through
 * setImgBack. The camera target tempFile is kept across recreation via onSaveInstanceState. On
 * each resume the shared image list is re-read from the application to pick which of two
 * overridable hooks runs.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.manager.R;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.pop.CMYOptionDialog;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.FileUtils;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CMYUpPhotoActivity<ModelViewController> extends
		CMYLocationActivity {
	/* 拍照的照片存储位置 */
	private File tempFile;
	/**
	 * Bundle key holding tempFile's path, so a screen recreated while the camera is open still
	 * reads the file the camera wrote.
	 */
	private static final String KEY_TEMP_FILE = "tempFile";
	/* 拍照 */
	private final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/* 从相册中选择 */
	private final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * When true, the second dialog option opens the system gallery; when false, it opens the
	 * publish screen.
	 */
	protected boolean isJQ = false;
	protected List<ImageItem> mDataList = new ArrayList<ImageItem>();
	protected String savePicToSdcard = "";
	public int cut_width = 360;// 裁剪最终图片的宽度
	/**
	 * Copied from cut_width when the object is built; changing cut_width later leaves this value
	 * unchanged.
	 */
	public int cut_height = cut_width; 
	protected abstract void setImgBack(String img_path);
	public abstract void setUpUrl(String uriPath);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The camera output file is named once, when the screen is first created; a recreated
		// screen keeps the saved name. If the temp directory is null, tempFile stays null.
		String fileName = BitmapUtils.createTimestampFileName();
		File dir = FileUtils.getTempDir();

		if (dir != null) {
			tempFile = new File(dir.getPath(), fileName);

		}
		if (icicle != null && icicle.getString(KEY_TEMP_FILE) != null) {
			tempFile = new File(icicle.getString(KEY_TEMP_FILE));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString(KEY_TEMP_FILE, tempFile.getPath());
		}
	}

	protected void showDialog() {
		new CMYOptionDialog(mContext, new CMYBaseDialog.DialogItemSelectListener() {

			@Override
            public void onDialogItemSelected(int position) {
				// Position 0 is the camera: EXTRA_OUTPUT makes it write the full image to
				// tempFile, so the result intent carries no data that is needed. Failures to start
				// it are only logged.
				if (position == 0) {
					try {
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						Uri uri = Uri.fromFile(tempFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (position == 1) {
					if (isJQ) {
						try {
							// Any app that answers ACTION_PICK for images can serve the request;
							// when none is found, nothing happens.
							Intent intent = new Intent(
									Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent,
									PHOTO_REQUEST_GALLERY);
						} catch (ActivityNotFoundException e) {
						}
					} else {
						startNewActivity(CMYPublishActivity.class);
					}

				}
			}
		}, ProgressDialogUtil.getStringArray2(R.array.photoTag)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera result is read from tempFile, where EXTRA_OUTPUT sent it, not from
				// the result intent.
				Uri cropImageUri = Uri.fromFile(tempFile);
				computeImage(cropImageUri);
				break;
			case PHOTO_REQUEST_GALLERY:
				// Gallery results carry the picked image's URI as the intent data; a null intent
				// is ignored.
				if (intent != null) {
					computeImage(intent.getData());
				}
				break;
			}
		}

	}

	/**
	 * The URI is resolved to a file path, and an empty path ends here with no callback. The bitmap
	 * is loaded from that file and downsampled when it exceeds 1,048,576 bytes (1024 × 1024). It
	 * is then saved under a new timestamp name in the temp directory. An IOException triggers a
	 * media scan broadcast for the external storage root and is logged.
	 */
	private void computeImage(Uri uri) {

		String imagePath = FileUtils.getPathFromUri(mContext, uri);
		if (!TextUtils.isEmpty(imagePath)) {
			Uri realUri = Uri.fromFile(new File(imagePath));
			Bitmap photoBitmap;
			try {
				photoBitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), realUri);
				String dirPath = FileUtils.getTempDir().getPath() + "/";
				String FileName = BitmapUtils.createTimestampFileName();
				// shrink images larger than 1 MB before saving
				if (BitmapUtils.getBitmapByteSize(photoBitmap) > 1024 * 1024) {
					photoBitmap = BitmapUtils.downsampleBitmap(photoBitmap,
							1024);
				}
				String saveFile = BitmapUtils.saveBitmapToFile(photoBitmap,
						dirPath, FileName);
				isNotNullBitmap(saveFile);
			} catch (IOException e) {
				CMYApplication
						.getInstance()
						.sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse("file://"
												+ Environment
														.getExternalStorageDirectory())));
				e.printStackTrace();
			}

		}

	}

	/**
	 * The path is recorded in savePicToSdcard whenever it is non-null, but setImgBack is only
	 * called when the file actually exists.
	 */
	protected void isNotNullBitmap(String saveFile) {
		if (saveFile != null) {
			savePicToSdcard = saveFile;
			File uploadIcon = new File(savePicToSdcard);  
			if (uploadIcon.exists()) {
				setImgBack(savePicToSdcard);
			}
		}
	}

	/**
	 * Deletes each direct entry of the temp directory; a non-empty subdirectory stays because
	 * File.delete does not recurse.
	 */
	protected void deleteFile() {

		String path = FileUtils.getTempDir().getPath();
		File del = new File(path);
		File[] fs = del.listFiles();
		if (null != fs) {
			for (File f : fs) {
				f.delete();
			}
		}

	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Replaces mDataList with the application's shared list on every resume, then picks a hook
		// by whether it is empty.
		mDataList = CMYApplication.getInstance().getImageItem();
		if (mDataList.size() > 0) {
			setHaveValue();
		} else {
			setNoHaveValue();
		}
	}

	/**
	 * Empty by default; subclasses override it to react to an empty image list.
	 */
	protected void setNoHaveValue() {
	}

	protected void setHaveValue() {
	}

	/** Enter in a description box hides the soft keyboard instead of starting a new line. */
	protected final View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The key action is not checked, so both the press and the release of Enter are
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				ProgressDialogUtil.hideKeyboard(v);
				return true;
			}
			return false;
		}
	};
}

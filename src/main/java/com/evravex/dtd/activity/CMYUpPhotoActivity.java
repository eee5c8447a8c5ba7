/*
 * Abstract base for screens that get a photo from the user, crop it to a square and upload it.
 * showPhotoDialog opens a bottom sheet whose buttons start the flow, and results come back to
 * onActivityResult by request code. Codes 1 and 2 lead to a crop request with code 3, and codes 3
 * and 4 save the returned bitmap under the app directory and pass its path to uploadPhoto.
 * uploadPhoto shows progress and runs PhotoUploadRunnable on a new thread; subclasses supply the
 * abstract callbacks and may override the empty hooks.
 */
package com.evravex.dtd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.utils.BitmapUtils;
import com.evravex.dtd.utils.ImageUtils;
import com.evravex.dtd.utils.StorageUtils;
import com.evravex.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

abstract public class CMYUpPhotoActivity extends CMYActivity {

	Dialog photoDialog = null;
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelPhotoButton;
	
	public boolean photoSelected = false;
	private String photoFileName = BitmapUtils.newImageName();
	/**
	 * Each instance gets a new file name in the app directory, and results with code 1 are cropped
	 * from this file, so its path must survive recreation.
	 */
	File photoFile = new File(StorageUtils.getAppDir(this).getPath(), photoFileName);
	String photoPath = "";
	
	public List photoList = new ArrayList();

	String imagePath = "";
	String tempPath = "";
	
	public abstract void onImageUrlReady(String photourl);
	
	public abstract void onSubmitPhoto(String text, String faultText, String orderId);

	public abstract void onImageError(String message);
	
	protected void onPhotoReset() { }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen keeps the name the camera was given.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it, a recreated screen would look under a
		// new name.
		outState.putString("photoFile", photoFile.getPath());
	}
	
	public final void showPhotoDialog() {
		View view = getLayoutInflater().inflate(R.layout.cmy_photo_dialog, null);
		cancelPhotoButton = (Button) view.findViewById(R.id.btn_cancel);
		takePhotoButton = (Button) view.findViewById(R.id.btn_take_photo);
		takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
		pickPhotoButton = (Button) view.findViewById(R.id.btn_pick_photo);
		pickPhotoButton.setOnClickListener(new PickPhotoClickListener(this));
		cancelPhotoButton.setOnClickListener(new CancelPhotoClickListener(this));

		// The dialog is created once and reused, but each call inflates a fresh view with new
		// listeners and replaces the content.
		if (photoDialog == null) {
			photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		}

		photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = photoDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the sheet to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		photoDialog.onWindowAttributesChanged(wl);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				Uri u = Uri.fromFile(photoFile);
				startCrop(u);
				break;
			case 2:
				if (data != null) {
					startCrop(data.getData());
				}
				break;
			case 3:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = bundle.getParcelable("data");
						String path = StorageUtils.getAppDir(this).getPath() + "/";
						uploadPhoto(BitmapUtils.saveBitmap(photo, path, BitmapUtils.newImageName()));
					}
				}
				break;
			case 4:
				Bitmap photo = null;
				// Code 4 takes a bitmap from the extras when there are any, and falls back to the
				// Uri only when there are none.
				if(data.getExtras()!=null){
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						photo = bundle.getParcelable("data");
						String path = StorageUtils.getAppDir(this).getPath() + "/";
						photoPath = BitmapUtils.saveBitmap(photo, path, BitmapUtils.newImageName());
						String upFilePath = "";
						File file=new File(photoPath);
						// 1024*1024*1 is 1,048,576 bytes. A larger file is copied to <external
						// path>/upfile/<millis>.jpg and the copy is uploaded; with no external
						// path, the Uri route in handlePickedImage is tried instead.
						if(file.length()>(1024*1024*1)){
							String tempFilePath=StorageUtils.getExternalPath(this);
							if(!TextUtils.isEmpty(tempFilePath)){
								tempFilePath+="/upfile/"+System.currentTimeMillis()+".jpg";
								upFilePath=tempFilePath;
								ImageUtils.copyFile(photoPath, tempFilePath);
							}
						}else{
							upFilePath=photoPath;
						}
						if(!TextUtils.isEmpty(upFilePath)){
							uploadPhoto(upFilePath);
						}else{
							handlePickedImage(data);
						}
					}
				}else if(data.getData()!=null){
					handlePickedImage(data);
				}
				break;
			default:
				break;
			}
			break;
		}
	}


	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Asks for a 1:1 crop of 360 by 360 pixels, returned as data, which case 3 reads from the
		// "data" extra.
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void handlePickedImage(Intent data) {
		Uri uri = data.getData();
		Bitmap bitmap;
		File file = null;
		if (uri != null) {
			String absPath = "";
			try {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				String path = StorageUtils.getAppDir(this).getPath() + "/";
				String name = BitmapUtils.newImageName();
				absPath = BitmapUtils.saveBitmap(bitmap, path, name);
				file = new File(absPath);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (file.length() > (1024 * 1024 * 1)) {
				String tempFilePath = StorageUtils.getExternalPath(this);
				if (!TextUtils.isEmpty(tempFilePath)) {
					tempFilePath += "/upfile/" + System.currentTimeMillis()+ ".jpg";
					ImageUtils.copyFile(absPath, tempFilePath);
					absPath = tempFilePath;
				} else {
					// With no external path, an oversized file gives an empty path, which fails
					// the exists check in uploadPhoto, so no upload thread starts.
					absPath = "";
				}
			}
			uploadPhoto(absPath);
		}
	}

	private void uploadPhoto(String data) {
		// Stores the path in photoPath and shows progress, then starts the upload thread only if
		// the file exists.
		if(data!=null){
			photoPath = data;
			showProgress();
			File file = new File(photoPath);
			if (file.exists()) {
				try {
					new Thread(new PhotoUploadRunnable(this)).start();
				} catch (java.lang.Exception e) {

				}
			}
		}
	}
	@Override
	public void onDataReceived(JsonObject responseObject) {

	}

	public void clearPhotoCache(){
		// Deletes each entry directly inside the app directory, where captured and cropped images
		// are saved.
		String tempFilePath = StorageUtils.getAppDir(CMYApplication.getInstance()).getPath();
		File filePath = new File(tempFilePath);
		File[] files = filePath.listFiles();
		for(File file:files){
			file.delete();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// photoList is replaced on every resume by the application's getListeners list; a
		// non-empty list calls onPhotosLoaded and an empty one calls onNoPhotos.
		photoList = CMYApplication.getInstance().getListeners();
		if(photoList.size()>0){
			onPhotosLoaded();
		} else{
			onNoPhotos();
		}
	}
	
	public void onNoPhotos() {
		
	}
	
	public void onPhotosLoaded() {
		
	}
}

/*
 * Posts a requirement made of a text description and up to three photos. A picked photo is first
 * uploaded through mController with request code 99; handleMessageDelegate stores the returned
 * picPath and url, and onUploadResult then adds the photo's bitmap to the grid through
 * onPhotoPicked. photoBitmaps and photoIsLocal run in parallel, with an add-photo placeholder
 * flagged false kept last while there is room. caseImageUrls and photoIds hold one entry per
 * photo. Submitting joins the photo URLs with commas and sends them with the description as a
 * "sendCase" request; the response clears the selection and opens the reception centre.
 */
package com.evravex.manager.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.reception.CMYReceptionCenterActivity;
import com.evravex.manager.adapter.CMYPhotoAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.UpPhotoController;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.request.user.CMYImgUploadRequest;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.markupartist.ActionBar;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CMYPostRequirementsActivity extends CMYUpPhotoActivity
		implements View.OnClickListener, CMYPhotoAdapter.PhotoSelectListener {
	private TextView userNameView=null;
	private EditText descriptionEdit=null;
	private LinearLayout postLayout=null;
	private GridView photoGrid=null;
	private Bitmap addPhotoBitmap=null;
	/**
	 * Caps the grid: the placeholder is appended only while it holds at most two photos.
	 */
	private int maxPhotos=3;
	private List caseImageUrls=null;
	private String description="";
	private List photoIds=null;
	/**
	 * Grid images: the photos plus the add placeholder.
	 */
	private ArrayList photoBitmaps=null;
	private CMYPhotoAdapter photoAdapter=null;
	/**
	 * Flags parallel to photoBitmaps: true for a photo, false for the placeholder.
	 */
	private List photoIsLocal=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_postrequirements);
		
		initViews();
		postLayout.setOnClickListener(this);
		descriptionEdit.setOnKeyListener(keyListener);
	}

	public final void onImageUrlAdded(String url) {
		caseImageUrls.add(url);
	}
	
	public final void onThumbUrlAdded(String url) {
		photoIds.add(url);
	}

	protected final void initViews() {
		initTitleWithRight(R.string.cmy_str_response, new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_res), this);
		
		caseImageUrls=new ArrayList();
		photoIds=new ArrayList();
		photoBitmaps = new ArrayList();		
		// The grid starts holding only the placeholder, flagged false.
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_add);
		photoBitmaps.add(addPhotoBitmap);
		photoIsLocal=new ArrayList();
		photoIsLocal.add(false);
		photoGrid = (GridView)findViewById(R.id.gv_photo);
		photoAdapter = new CMYPhotoAdapter(this, photoIsLocal);
		photoAdapter.invalidateData(photoBitmaps);
		photoGrid.setAdapter(photoAdapter);
		// Registers this screen as the adapter's listener, so taps come back through isDelete and
		// isAddorLook.
		photoAdapter.setInitPhotoselect(this);
		
		postLayout = (LinearLayout) findViewById(R.id.layout_post);
		
		userNameView = (TextView) findViewById(R.id.cmy_user_name);
		descriptionEdit = (EditText) findViewById(R.id.cmy_activity_postreq_description);
		
		String userName = (String) CMYApplication.getInstance().getPrefs().getString("user_name", "");
		userNameView.setText(userName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the application-wide photo selection so a later visit starts with none.
		case R.id.actionbar_home_left:
			stopProgressDialog();
			CMYApplication.getInstance().getSelectedPhotos().clear();
			finish();
			break;
		case R.id.actionbar_layout:
			// The text is trimmed, so a blank description counts as empty, shows a toast and sends
			// nothing.
			description = descriptionEdit.getText().toString().trim();
			
			if(TextUtils.isEmpty(description)){
				ToastManager.getInstance().show(R.string.cmy_str_error_miaoshu);
				return;
			}else{
				startProgressDialog();
			}
			
			String url="";
			if(caseImageUrls.size()>0){
				// Example: ["a", "b"] builds "a,b," and the trim below leaves "a,b"; no photos
				// sends case_imgs as "".
				for(int i=0;i<caseImageUrls.size();i++){
					url+=caseImageUrls.get(i)+",";
				}
			}
			// drop the trailing comma
			if(!TextUtils.isEmpty(url)){
				url=url.substring(0,url.length()-1);
			}
			RequestParams params = new RequestParams();
			params.put("selecttype", "1");
			
			params.put("case_imgs", url);
			params.put("content", description);
			
			// The car model comes from the application's stored car info.
			params.put("car_model", CMYApplication.getInstance().getCarInfo().CarModel);
			
			ApiClient.request("sendCase", params, responseHandler);
			break;
		case R.id.layout_post:
			showDialog();
			break;
		}
	}
	
	@Override
	public final void handleResponse(JsonObjectWrapper jsonObject) {
		// Re-enables the action bar's right item, clears the photo selection and leaves for the
		// reception centre.
		actionBar.changeRightActionStatus(true);
		stopProgressDialog();
		CMYApplication.getInstance().getSelectedPhotos().clear();
		startNewActivity(CMYReceptionCenterActivity.class);
		finish();
	}

	@Override
	public final void setHaveValue() {
		super.setHaveValue();
		
		// Rebuilds every list from mDataList, decoding each photo sampled to at most 720 × 720.
		caseImageUrls.clear();
		photoBitmaps.clear();
		photoIsLocal.clear();
		photoIds.clear();
		for(int i=0;i<mDataList.size();i++){
			
			Bitmap bitmap=BitmapUtils.decodeSampledBitmap(((ImageItem) mDataList.get(i)).upFilePath, 720, 720);
			photoBitmaps.add(bitmap);
			
			caseImageUrls.add(((ImageItem) mDataList.get(i)).remoteUrl);
			photoIsLocal.add(true);
			photoIds.add(((ImageItem) mDataList.get(i)).imageId);
		}
		photoAdapter.initRefresh(photoBitmaps, photoIsLocal);
		
		// keep the add button last while there is room for more photos
		photoBitmaps.remove(addPhotoBitmap);
		// The boolean is boxed, so this calls remove(Object) and drops the first false flag, not
		// an index.
		photoIsLocal.remove(false);
		// Example: two photos give size 2 ≤ 2, so the placeholder returns; three photos leave
		// none.
		if(photoBitmaps.size()<=maxPhotos-1){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
	}

	@Override
	public final void setNoHaveValue() {
		super.setNoHaveValue();
		caseImageUrls.clear();
		photoBitmaps.clear();
		photoIsLocal.clear();
		photoIds.clear();
		// Everything was just cleared, so these removes find nothing and the grid is left holding
		// only the placeholder.
		photoBitmaps.remove(addPhotoBitmap);
		photoIsLocal.remove(false);
		if(photoBitmaps.size()<=maxPhotos-1){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
	}
	public final void onPhotoPicked(String path, String photoUrl, String photoId) {
		ImageItem photoItem=new ImageItem();
		// The id depends on photoBitmaps' size at call time, placeholder included: size 0 gives
		// "1000101", size 2 gives "1000102", and any other size gives "1000103".
		if(photoBitmaps.size()==0){
			photoItem.imageId="1000101";
		}else if(photoBitmaps.size()==2){
			photoItem.imageId="1000102";
		}else{
			photoItem.imageId="1000103";
		}
		photoItem.thumbnailPath=path;
		photoItem.sourcePath=path;
		photoItem.upFilePath=path;
		photoItem.uploadState=1;
		photoItem.remoteUrl=photoUrl;
		photoItem.isSelected=false;
		
		CMYApplication.getInstance().addImageItem(photoItem);
		
		// The new bitmap lands after the placeholder; the moves below put the placeholder back at
		// the end, e.g. [add] → [add, p1] → [p1] → [p1, add].
		Bitmap bitmap=BitmapUtils.decodeSampledBitmap(path, 720, 720);
		photoBitmaps.add(bitmap);
		
		photoIsLocal.add(true);
		photoAdapter.initRefresh(photoBitmaps, photoIsLocal);
		
		photoBitmaps.remove(addPhotoBitmap);
		photoIsLocal.remove(false);
		if(photoBitmaps.size()<=maxPhotos-1){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
	}

	@Override
	public final void isDelete(int index) {
		// The same index is removed from the selection and all four lists, so it must point at a
		// photo; caseImageUrls and photoIds have no placeholder entry.
		CMYApplication.getInstance().getSelectedPhotos().remove(index);
		photoBitmaps.remove(index);
		photoIsLocal.remove(index);
		caseImageUrls.remove(index);
		photoIds.remove(index);
		
		// A false flag left means the placeholder is still there, which prevents adding a second
		// one. Example: [p1, p2, p3] minus index 1 gives [p1, p3], so the placeholder is appended;
		// [p1, p2, add] minus index 0 keeps its placeholder.
		boolean isAllUploaded=true;
		for(int i=0;i<photoIsLocal.size();i++){
			if(!(Boolean)photoIsLocal.get(i)){
				isAllUploaded=false;
			}
		}
		
		if(photoBitmaps.size()<=maxPhotos-1&&isAllUploaded){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
		
		photoAdapter.initRefresh(photoBitmaps, photoIsLocal);
	}
	
	/**
	 * fileBacks is the count of uploaded URLs, so fileBacks − 1 indexes the newest upload's URL
	 * and type.
	 */
	public final void onUploadResult(boolean success, int fileBacks) {
		if(success){
			String[] photoTypes = new String[photoIds.size()];
			for(int i=0; i<photoIds.size(); i++)
				photoTypes[i] = (String) photoIds.get(i);
			uploadPhotos(fileBacks, photoTypes);
		} else {
			resetUpload();
		}
	}	

	/** The picked photo, the fileBacks-th uploaded, joins the grid with its server path and type. */
	private void uploadPhotos(int fileBacks, String[] photoTypes) {
		onPhotoPicked(savePicToSdcard, (String) caseImageUrls.get(fileBacks - 1), photoTypes[fileBacks - 1]);
	}

	/** A refused upload: the picked file is dropped and the grid stays as it was. */
	private void resetUpload() {
		// The result of the delete is ignored.
		new File(savePicToSdcard).delete();
	}

	/** The screen's only request through mController is the upload. */
	@Override
	public void handleErrorMessage(Message msg) {
		super.handleErrorMessage(msg);
		// Any error is handled as a failed upload, which drops the picked file.
		onUploadResult(false, 0);
	}

	@Override
	public final void isAddorLook(boolean isPhoto, int index) {
		// Only a tap on the placeholder opens the picker; a tap on a photo does nothing here.
		if(!isPhoto){
			showDialog();
		}
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new UpPhotoController(getLayoutInflater(), this, container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
	}

	/** A picked photo is uploaded first; it joins the grid with the path the server keeps. */
	@Override
	protected void setImgBack(String path) {
		// Request code 99 links the reply to handleMessageDelegate.
		mController.sendRequestAsync("v4/case/upload", new CMYImgUploadRequest(path),
				new ApiRequest(99, ApiRequest.RequestMethod.REQ_FILE, null));
	}

	@Override
	public void setUpUrl(String url) {
	}

	@Override
	public boolean handleMessageDelegate(int what, Object result) {
		// Replies for other codes are left unhandled.
		if(what!=99){
			return false;
		}
		String picPath=((JsonObjectWrapper) result).optString("picPath");
		onImageUrlAdded(picPath);
		onThumbUrlAdded(((JsonObjectWrapper) result).optString("url"));
		// Example: the first upload makes caseImageUrls size 1, so uploadPhotos reads index 0.
		onUploadResult(true, caseImageUrls.size());
		return true;
	}
}

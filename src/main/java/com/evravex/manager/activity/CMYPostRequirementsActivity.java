package com.evravex.manager.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.data.JsonObject;
import com.evravex.common.view.ToastUtil;
import com.evravex.manager.R;
import com.evravex.manager.adapter.PhotoCallback;
import com.evravex.manager.adapter.PhotoGridAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.util.BitmapUtils;
import com.ralvotro.multiphotopicker.model.PhotoItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user write a request, attach up to maxPhotos pictures, and post both with the car model
 * to the "sendCase" endpoint.
 */
public class CMYPostRequirementsActivity extends CMYUpPhotoActivity
		implements View.OnClickListener, PhotoCallback {
	private TextView userNameView=null;
	private EditText descriptionEdit=null;
	private LinearLayout postLayout=null;
	private GridView photoGrid=null;
	private Bitmap addPhotoBitmap=null;
	/**
	 * Caps the grid; the add button is shown only while fewer than this many photos are present.
	 */
	private int maxPhotos=3;
	private List caseImageUrls=null;
	private String description="";
	private List photoIds=null;
	private ArrayList photoBitmaps=null;
	private PhotoGridAdapter photoAdapter=null;
	private List photoIsLocal=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_postrequirements);
		
		initViews();
		postLayout.setOnClickListener(this);
		descriptionEdit.setOnKeyListener(keyListener);
	}

	@Override
	public final void onImageUrlAdded(String url) {
		caseImageUrls.add(url);
	}
	
	@Override
	public final void onThumbUrlAdded(String url) {
		photoIds.add(url);
	}

	@Override
	protected final void initViews() {
		initTitleBar();
		titleView.setText(R.string.cmy_str_response);
		
		caseImageUrls=new ArrayList();
		photoIds=new ArrayList();
		photoBitmaps = new ArrayList();		
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_add);
		// The grid always starts with just the add button, marked not local, so the two lists stay
		// index aligned.
		photoBitmaps.add(addPhotoBitmap);
		photoIsLocal=new ArrayList();
		photoIsLocal.add(false);
		photoGrid = (GridView)findViewById(R.id.gv_photo);
		photoAdapter = new PhotoGridAdapter(this, photoBitmaps, photoIsLocal);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setCallback(this);
		
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(R.string.cmy_str_res);
		
		postLayout = (LinearLayout) findViewById(R.id.layout_post);
		
		userNameView = (TextView) findViewById(R.id.cmy_user_name);
		descriptionEdit = (EditText) findViewById(R.id.cmy_activity_postreq_description);
		
		String userName = (String) CMYApplication.getInstance().getPrefs().getString("user_name", "");
		userNameView.setText(userName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			hideLoading();
			// Clears the shared photo selection so a later visit does not start with these photos.
			CMYApplication.getInstance().getSelectedPhotos().clear();
			finish();
			break;
		case R.id.top_action_go_tv:
			description = descriptionEdit.getText().toString().trim();
			
			if(TextUtils.isEmpty(description)){
				ToastUtil.getInstance().show(R.string.cmy_str_error_miaoshu);
				return;
			}else{
				showLoading();
			}
			
			// Joins image URLs with commas, e.g. ["a","b"] becomes "a,b"; with no images an empty
			// string is sent.
			String url="";
			if(caseImageUrls.size()>0){
				for(int i=0;i<caseImageUrls.size();i++){
					url+=caseImageUrls.get(i)+",";
				}
			}
			// drop the trailing comma
			if(!TextUtils.isEmpty(url)){
				url=url.substring(0,url.length()-1);
			}
			RequestParams params = newRequestParams();
			params.put("selecttype", "1");
			
			params.put("case_imgs", url);
			params.put("content", description);
			
			params.put("car_model", CMYApplication.getInstance().getCarInfo().getModel());
			
			ApiClient.post("sendCase", params, responseCallback);
			break;
		case R.id.layout_post:
			openPhotoPicker();
			break;
		}
	}
	
	@Override
	public final void onResponse(JsonObject jsonObject) {
		rightTextView.setEnabled(true);
		hideLoading();
		CMYApplication.getInstance().getSelectedPhotos().clear();
		openActivity(CMYReceptionCenterActivity.class);
		finish();
	}

	@Override
	public final void onPhotosSelected() {
		super.onPhotosSelected();
		
		caseImageUrls.clear();
		photoBitmaps.clear();
		photoIsLocal.clear();
		photoIds.clear();
		for(int i=0;i<selectedPhotos.size();i++){
			
			Bitmap bitmap=BitmapUtils.loadBitmap(((PhotoItem) selectedPhotos.get(i)).localPath, 720, 720);
			photoBitmaps.add(bitmap);
			
			caseImageUrls.add(((PhotoItem) selectedPhotos.get(i)).thumb1URL);
			photoIsLocal.add(true);
			photoIds.add(((PhotoItem) selectedPhotos.get(i)).typeId);
		}
		photoAdapter.updateData(photoBitmaps, photoIsLocal);
		
		// keep the add button last while there is room for more photos
		photoBitmaps.remove(addPhotoBitmap);
		// Removes the first false entry, which matches the add button since every photo entry is
		// true.
		photoIsLocal.remove(false);
		if(photoBitmaps.size()<=maxPhotos-1){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
	}

	@Override
	public final void onPhotosCleared() {
		super.onPhotosCleared();
		caseImageUrls.clear();
		photoBitmaps.clear();
		photoIsLocal.clear();
		photoBitmaps.remove(addPhotoBitmap);
		photoIsLocal.remove(false);
		if(photoBitmaps.size()<=maxPhotos-1){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
	}
	@Override
	public final void onPhotoPicked(String path, String photoUrl, String photoId) {
		PhotoItem photoItem=new PhotoItem();
		// The type code depends on the current grid size, which counts the add button when it is
		// shown.
		if(photoBitmaps.size()==0){
			photoItem.typeCode="1000101";
		}else if(photoBitmaps.size()==2){
			photoItem.typeCode="1000102";
		}else{
			photoItem.typeCode="1000103";
		}
		photoItem.path=path;
		photoItem.oriPath=path;
		photoItem.localPath=path;
		photoItem.type=1;
		photoItem.thumb1URL=photoUrl;
		photoItem.checked=false;
		photoItem.typeId=photoId;
		
		CMYApplication.getInstance().addPhotoItem(photoItem);
		
		Bitmap bitmap=BitmapUtils.loadBitmap(path, 720, 720);
		photoBitmaps.add(bitmap);
		
		photoIsLocal.add(true);
		photoAdapter.updateData(photoBitmaps, photoIsLocal);
		
		photoBitmaps.remove(addPhotoBitmap);
		photoIsLocal.remove(false);
		if(photoBitmaps.size()<=maxPhotos-1){
			photoBitmaps.add(addPhotoBitmap);
			photoIsLocal.add(false);
		}
	}

	@Override
	public final void onPhotoRemoved(int index) {
		// One index removes from the shared selection and all parallel lists, so they must stay
		// the same length and order.
		CMYApplication.getInstance().getSelectedPhotos().remove(index);
		photoBitmaps.remove(index);
		photoIsLocal.remove(index);
		caseImageUrls.remove(index);
		photoIds.remove(index);
		
		// Only re-adds the add button when no non-local entry remains, so a second add button is
		// never appended.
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
		
		photoAdapter.updateData(photoBitmaps, photoIsLocal);
	}
	
	@Override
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
}

/*
 * Lets the user post a request made of a text description and up to maxPhotoCount photos, and
 * sends it as "sendCase". Photo state lives in parallel lists. photoBitmaps and photoSelected3
 * feed the grid adapter, and a trailing add-photo placeholder is flagged false while room remains.
 * photoPaths and photoIds hold each photo's sent value and its id. The photo callbacks from the
 * base class rebuild these lists and re-append the placeholder. A successful post clears the photo
 * cache and the application's listener list before opening the reception center.
 */
package com.evravex.dtd.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.adapter.PhotoActionListener;
import com.evravex.dtd.adapter.PhotoGridAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.BitmapUtils;
import com.evravex.manager.R;
import com.ralvotro.multiphotopicker.model.PhotoItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发布需求
 */
public class CMYPostRequirementsActivity extends CMYUpPhotoActivity implements
		View.OnClickListener, PhotoActionListener
{
	private TextView userNameText = null;
	private EditText descriptionEdit = null;
	private LinearLayout postLayout = null;

	private GridView photoGrid = null;
	/**
	 * Placeholder tile for adding a photo; one instance is reused so remove(addPhotoBitmap) can
	 * find it in photoBitmaps.
	 */
	private Bitmap addPhotoBitmap = null;

	/**
	 * With 3, the placeholder is appended only while the grid holds at most 2 tiles (size <=
	 * maxPhotoCount - 1).
	 */
	private int maxPhotoCount = 3;
	/**
	 * Values joined with commas into the case_imgs parameter; index-aligned with photoIds.
	 */
	private List photoPaths = null;
	private String descriptionValue = "";
	/**
	 * Ids handed to the image viewer, in the same order as photoPaths.
	 */
	private List photoIds = null;

	/**
	 * Bitmaps shown by the grid, with at most one placeholder at the end; index-aligned with
	 * photoSelected3.
	 */
	private ArrayList photoBitmaps = null;
	private PhotoGridAdapter photoAdapter = null;
	/**
	 * One flag per grid tile: true for a real photo, false for the placeholder; removePhoto reads
	 * an all-true list as having no placeholder.
	 */
	private List photoSelected3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_postrequirements);
		// Must run before the listener setup below, because it is what looks up postLayout and
		// descriptionEdit.
		onPhotoReset();
		postLayout.setOnClickListener(this);
		descriptionEdit.setOnKeyListener(keyListener);// 软键盘监听

	}

	@Override
	public final void addPhotoPath(String path)
	{
		photoPaths.add(path);
	}

	@Override
	public final void addPhotoId(String id)
	{
		photoIds.add(id);
	}

	/**
	 * Starts with fresh lists and a grid holding only the placeholder (one bitmap, one false
	 * flag), binds the views and shows the stored "user_name", defaulting to an empty string.
	 */
	@Override
	protected final void onPhotoReset()
	{
		initTopBar();
		titleText.setText(R.string.cmy_str_response);

		photoPaths = new ArrayList();
		photoIds = new ArrayList();

		photoBitmaps = new ArrayList();
		addPhotoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_add);
		photoBitmaps.add(addPhotoBitmap);

		photoSelected3 = new ArrayList();
		photoSelected3.add(false);

		photoGrid = (GridView) findViewById(R.id.gv_photo);
		photoAdapter = new PhotoGridAdapter(this, photoBitmaps, photoSelected3);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setListener(this);

		goText.setVisibility(View.VISIBLE);
		goText.setText(R.string.cmy_str_res);

		postLayout = (LinearLayout) findViewById(R.id.layout_post);
		userNameText = (TextView) findViewById(R.id.cmy_user_name);
		descriptionEdit = (EditText) findViewById(R.id.cmy_activity_postreq_description);

		String userName = (String) CMYApplication.getInstance().getPrefs()
				.get("user_name", "");
		userNameText.setText(userName);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_action_back:
			clearPhotoCache();
			CMYApplication.getInstance().getListeners().clear();
			finish();
			break;
		case R.id.top_action_go_tv:
		{
			// The trimmed text is checked before showProgress, so an empty description only shows
			// a toast and sends nothing.
			descriptionValue = descriptionEdit.getText().toString().trim();
			if (TextUtils.isEmpty(descriptionValue))
			{
				ToastManager.getInstance().show(
						R.string.cmy_str_error_miaoshu);
				return;
			}

			showProgress();
			// Joins photoPaths with commas and strips the last one, e.g. "a" and "b" give "a,b,"
			// then "a,b"; with no photos case_imgs is sent as an empty string.
			String photos = "";
			if (photoPaths.size() > 0)
			{
				for (int i = 0; i < photoPaths.size(); i++)
				{
					String tempUrl = (String) photoPaths.get(i);
					photos += tempUrl + ",";
				}
			}
			if (!TextUtils.isEmpty(photos))
			{
				photos = photos.substring(0, photos.length() - 1);
			}

			RequestParams params = createRequestParams();
			params.put("selecttype", "1");
			params.put("case_imgs", photos);
			params.put("content", descriptionValue);

			// The reply arrives through responseHandler; on success onDataReceived leaves this
			// screen.
			ApiClient.request("sendCase", params, responseHandler);
		}
			break;
		case R.id.layout_post:
		{
			submitPost();
		}
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject response)
	{
		// Re-enables the go button, drops cached photos and the shared listener list, then
		// replaces this screen with the reception center.
		goText.setEnabled(true);
		clearPhotoCache();
		CMYApplication.getInstance().getListeners().clear();
		startActivityOf(CMYReceptionCenterActivity.class);
		finish();
	}

	@Override
	public final void onPhotosLoaded()
	{
		super.onPhotosLoaded();

		// Rebuilds all four lists from photoList in one pass so they stay index-aligned; each
		// bitmap is decoded with 720, 720 as the size arguments.
		photoPaths.clear();
		photoBitmaps.clear();
		photoSelected3.clear();
		photoIds.clear();

		for (int i = 0; i < photoList.size(); i++)
		{
			Bitmap bitmap = BitmapUtils.loadBitmap(
					((PhotoItem) photoList.get(i)).filePath, 720, 720);
			photoBitmaps.add(bitmap);
			photoPaths.add(((PhotoItem) photoList.get(i)).imageUrl);
			photoSelected3.add(true);
			photoIds.add(((PhotoItem) photoList.get(i)).imageId);
		}
		photoAdapter.setData(photoBitmaps, photoSelected3);

		// remove(false) takes out the first false flag, if any, paired with the placeholder bitmap
		// removal above.
		photoBitmaps.remove(addPhotoBitmap);
		photoSelected3.remove(false);

		// E.g. two loaded photos give size 2 <= 2, so the placeholder is appended; three give
		// none.
		if (photoBitmaps.size() <= maxPhotoCount - 1)
		{
			photoBitmaps.add(addPhotoBitmap);
			photoSelected3.add(false);
		}
	}

	@Override
	public final void onNoPhotos()
	{
		super.onNoPhotos();

		// After the clears photoBitmaps is empty, and 0 <= 2 leaves the grid holding just the
		// placeholder.
		photoPaths.clear();
		photoBitmaps.clear();
		photoSelected3.clear();
		photoIds.clear();

		photoBitmaps.remove(addPhotoBitmap);
		photoSelected3.remove(false);

		if (photoBitmaps.size() <= maxPhotoCount - 1)
		{
			photoBitmaps.add(addPhotoBitmap);
			photoSelected3.add(false);
		}
	}

	@Override
	public final void onSubmitPhoto(String path, String imageUrl, String imageId)
	{
		PhotoItem item = new PhotoItem();
		// The type code depends on the tile count before this photo is added, placeholder
		// included: 0 gives "1000101", 2 gives "1000102", any other count "1000103"; e.g. one real
		// photo plus the placeholder counts 2.
		item.type = photoBitmaps.size() == 0 ? "1000101"
				: photoBitmaps.size() == 2 ? "1000102" : "1000103";
		item.localPath = path;
		item.thumbPath = path;
		item.filePath = path;
		item.sourceType = 1;
		item.imageUrl = imageUrl;
		item.uploaded = false;
		item.imageId = imageId;
		// Registers the item in the application's listener list, which removePhoto indexes by grid
		// position.
		CMYApplication.getInstance().addListener(item);

		Bitmap bitmap = BitmapUtils.loadBitmap(path, 720, 720);
		// The new bitmap lands after the placeholder, so it is moved back to the end: [p1, add]
		// becomes [p1, add, p2], then [p1, p2], then [p1, p2, add] since 2 <= 2.
		photoBitmaps.add(bitmap);
		photoSelected3.add(true);
		photoAdapter.setData(photoBitmaps, photoSelected3);

		photoBitmaps.remove(addPhotoBitmap);
		photoSelected3.remove(false);

		if (photoBitmaps.size() <= (maxPhotoCount - 1))
		{
			photoBitmaps.add(addPhotoBitmap);
			photoSelected3.add(false);
		}
	}

	@Override
	public final void removePhoto(int pos)
	{
		// pos is used as an index into the listener list, both grid lists, photoPaths and
		// photoIds, so it has to point at a real photo present in all of them.
		CMYApplication.getInstance().getListeners().remove(pos);
		photoBitmaps.remove(pos);
		photoSelected3.remove(pos);
		photoPaths.remove(pos);
		photoIds.remove(pos);

		// An all-true flag list means no placeholder is present; it is re-added if room remains,
		// e.g. removing one of three photos leaves 2 and appends it.
		boolean isAllSelected = true;
		for (int i = 0; i < photoSelected3.size(); i++)
		{
			if (!((Boolean) photoSelected3.get(i)).booleanValue())
			{
				isAllSelected = false;
			}
		}
		if ((photoBitmaps.size() <= (maxPhotoCount - 1)) && isAllSelected)
		{
			photoBitmaps.add(addPhotoBitmap);
			photoSelected3.add(false);
		}
		photoAdapter.setData(photoBitmaps, photoSelected3);
	}

	@Override
	public final void onPhotoAction(boolean show, int pos)
	{
		// When show is true, opens the viewer at pos over all photo ids; otherwise calls
		// showPhotoDialog.
		if (show)
		{
			String[] userPhotoArray = new String[photoIds.size()];
			for (int j = 0; j < photoIds.size(); j++)
			{
				userPhotoArray[j] = (String) photoIds.get(j);
			}
			openImageViewer(pos, userPhotoArray);
		} else
		{
			showPhotoDialog();
		}
	}
}

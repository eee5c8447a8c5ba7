/*
 * Builds a full-screen pager over the picked-image list from LXApplication, with a delete button
 * pinned at the bottom centre. The start page comes from a one-time entry in the transfer cache.
 * deleteCurrent removes the shown item from mDataList and tells ZoomAdapter to rebuild.
 * ZoomAdapter reads mDataList directly for every count and page, so pager and list stay in step
 * only while changes are followed by notifyDataSetChanged.
 */
package com.ralvotro.multiphotopicker.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evravex.common.activity.LXActivity;
import com.evravex.common.application.LXApplication;
import com.ralvotro.multiphotopicker.cache.BitmapCache;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * Shows the picked images full screen, one a page, from the one at "current_img_position";
 * the delete button takes the shown image out of the picked list, and the screen closes when
 * none is left.
 */
public class CMYImageZoomActivity extends LXActivity {

	private List<ImageItem> mDataList;
	private ViewPager mPager;
	private ZoomAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataList = LXApplication.getInstance().getImageItem();
		Object position = LXApplication.getInstance().getTransferCache().get("current_img_position");
		// Removed as soon as it is read, so the position applies to this opening only.
		LXApplication.getInstance().getTransferCache().remove("current_img_position");

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mPager = new ViewPager(this);
		root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button deleteButton = new Button(this);
		deleteButton.setText("删除");
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});
		root.addView(deleteButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		mAdapter = new ZoomAdapter();
		mPager.setAdapter(mAdapter);
		// Ignored unless it is an Integer below the list size; for example, position 3 with three
		// images leaves the pager on page 0.
		if (position instanceof Integer && (Integer) position < mDataList.size()) {
			mPager.setCurrentItem((Integer) position);
		}
	}

	private void deleteCurrent() {
		// Guards the remove below, which would throw on an empty list.
		if (mDataList.isEmpty()) {
			finish();
			return;
		}
		// remove(int) removes by index: with images A, B and C and B shown, B goes and C moves to
		// index 1.
		mDataList.remove(mPager.getCurrentItem());
		// Closing on the last delete leaves no pager with zero pages on screen.
		if (mDataList.isEmpty()) {
			finish();
			return;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void launchBack() {
		super.launchBack();
		finish();
	}

	private class ZoomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a delete, since the images shift position.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(CMYImageZoomActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageItem item = mDataList.get(position);
			// Each page gets a new ImageView, which BitmapCache fills from the item's source path,
			// with its thumbnail path also passed.
			BitmapCache.getInstance(CMYImageZoomActivity.this).loadImage(imageView, item.sourcePath, item.thumbnailPath);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the ImageView itself, which is why isViewFromObject can compare
			// by identity.
			container.removeView((View) object);
		}
	}
}

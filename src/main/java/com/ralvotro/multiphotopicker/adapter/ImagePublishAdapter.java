/*
 * Shows up to three chosen photos for publishing, plus an add tile after them while fewer than
 * three are chosen. Each photo cell shows a button whose look follows uploadState. A click on any
 * cell's image, the add tile included, goes to the listener with its position.
 */
package com.ralvotro.multiphotopicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evravex.common.R;
import com.evravex.common.adapter.LXBaseAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.cache.BitmapCache;

public class ImagePublishAdapter extends LXBaseAdapter<ImageItem> {

	private OnItemSelectedListener listener;

	public ImagePublishAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Two photos give 3 cells, the last being the add tile; three photos give 3 cells and no
		// add tile; a null list gives only the add tile.
		int count;
		if (list == null) {
			count = 1;
		}else if (list.size() ==3) {
			count = 3;
		}else {
			count = list.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item;
		if (list != null && list.size() == 3) { //满有3张
			item = list.get(position);
		}else if (list != null && (position-1) >= 0 && position <= list.size()){
			item = list.get(position - 1);
		}else {
			item = null;
		}
		return item;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never used; the cell comes from getInflateView, and getElement supplies
		// its image and button.
		final View view = getInflateView(R.layout.upphoto_item_publish);
        final ImageView img = (ImageView) getElement(R.id.item_grid_image);
        final ImageButton postButton = (ImageButton) getElement(R.id.postreq_ib);
        if (isShowAddItem(position)) { //是否显示"添加图片Item"
			img.setImageResource(R.drawable.btn_add_pic);
			img.setBackgroundResource(R.color.common_background);
		}else {
			ImageItem item = list.get(position);
	        // uploadState 0 hides the button; 1 shows the orange check, and any other value shows
	        // the close icon.
	        if (item.uploadState == 0) {
	        	postButton.setVisibility(View.GONE);
			}else {
				postButton.setVisibility(View.VISIBLE);
				if (item.uploadState == 1) {
					postButton.setBackgroundResource(R.drawable.img_check_orange);
				}else {
					postButton.setBackgroundResource(R.drawable.img_image_close);
				}
			}
			BitmapCache.getInstance(mContext).loadImage(img, item.thumbnailPath, item.sourcePath);
		}
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// setItemSelectedListener must be called first, because listener is used here
				// without a null check.
				listener.onItemSelected(position);
			}
		});
        return view;
	}
	
	/** 是否显示添加图片Item */
	private boolean isShowAddItem(int position) {
		// The add tile sits at index size, so with three photos, where getCount gives 3, index 3
		// is never shown.
		int size = list == null ? 0 : list.size();
		return position == size;
	}

	public void setItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** 选择回调监听 */
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}
	
}

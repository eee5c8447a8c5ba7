/*
 * Binds each photo to a grid cell, reusing a holder kept as the view tag, loading the thumbnail
 * through BitmapCache, and drawing a selected or unselected look from isSelected.
 */
package com.ralvotro.multiphotopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.R;
import com.evravex.common.adapter.LXBaseAdapter;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.cache.BitmapCache;

public class ImageGridAdapter extends LXBaseAdapter<ImageItem> {

	public ImageGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		// Views are looked up only when a cell is first inflated; recycled cells get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.upphoto_item_image_list, null);
			holder = new GridViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
			holder.selectedBg = (TextView) convertView.findViewById(R.id.image_selected_bg);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		//绑定资源显示
		ImageItem item = list.get(position);
		BitmapCache.getInstance(mContext).loadImage(holder.image, item.thumbnailPath, item.sourcePath);

		//绑定操作资源显示
		if (item.isSelected) {
			holder.selectedTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_is_selected));
			holder.selectedTag.setVisibility(View.VISIBLE);
			holder.selectedBg.setBackgroundResource(R.drawable.img_capture);
		}else {
			// Each field the selected branch sets is reset here, since a recycled cell may still
			// show the marks of a selected photo.
			holder.selectedTag.setImageDrawable(null);
			holder.selectedTag.setVisibility(View.GONE);
			holder.selectedBg.setBackgroundResource(R.color.common_background);
		}
		return convertView;
	}

	static class GridViewHolder {
		private ImageView image;
		private ImageView selectedTag;
		private TextView selectedBg;
	}
}

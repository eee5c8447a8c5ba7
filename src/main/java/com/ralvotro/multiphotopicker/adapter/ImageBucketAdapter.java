/*
 * Binds each album to a list row: a recycled row's holder is reused, the first photo's thumbnail
 * becomes the cover through BitmapCache, and the title and count come from the bucket's fields.
 */
package com.ralvotro.multiphotopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.R;
import com.evravex.common.adapter.LXBaseAdapter;
import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.cache.BitmapCache;

public class ImageBucketAdapter extends LXBaseAdapter<ImageBucket> {

	public ImageBucketAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BucketViewHolder holder;
        // Only a newly inflated row looks up its views; the holder stored as the tag spares those
        // lookups when the row is recycled.
        if (view == null) {
            view = View.inflate(mContext, R.layout.upphoto_item_bucket_list, null);
            holder = new BucketViewHolder();
            holder.cover = (ImageView) view.findViewById(R.id.cover);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.count = (TextView) view.findViewById(R.id.count);
            view.setTag(holder);
		} else {
			holder = (BucketViewHolder) view.getTag();
		}
		ImageBucket bucket = list.get(position);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			String path = bucket.imageList.get(0).thumbnailPath;
			String sourcePath = bucket.imageList.get(0).sourcePath;
			BitmapCache.getInstance(mContext).loadImage(holder.cover, path, sourcePath);
		}else {
			// A recycled row may still show another album's cover, so an empty album clears it.
			holder.cover.setImageBitmap(null);
		}
		holder.title.setText(bucket.bucketName);
		// The count field is shown, not imageList.size(); a count of 12 shows as "12张".
		holder.count.setText(bucket.count + "张");
		return view;
	}

	static class BucketViewHolder {
		private ImageView cover;
		private TextView title;
		private TextView count;
	}

}

package com.evravex.manager.constant;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.d_2;

/**
 * Each method loads obj into v; the variants add a size or a boolean flag.
 */
public interface ImageLoader {

	<T> d_2<T> loadImage(Context ctx, T obj, ImageView v);

	<T> d_2<T> loadImageWithOption(Context ctx, T obj, ImageView v, int size);

	<T> d_2<T> loadImageWithFlag(Context ctx, T obj, ImageView v, boolean sign);

	void clearImageCache();
}

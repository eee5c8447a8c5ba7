/*
 * Declares image loading into an ImageView through Glide. Each load takes a context, a source
 * model of any type T and the target view, and returns the DrawableTypeRequest so callers can
 * configure it further; variants add an int size or a boolean flag.
 */
package com.evravex.manager.constant;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;

public interface ImageLoader {

	<T> DrawableTypeRequest<T> loadImage(Context ctx, T obj, ImageView v);

	<T> DrawableTypeRequest<T> loadImageWithOption(Context ctx, T obj, ImageView v, int size);

	<T> DrawableTypeRequest<T> loadImageWithFlag(Context ctx, T obj, ImageView v, boolean sign);

	void clearImageCache();

	/*
	 * Names the screens use: displayImage/display with a model = loadImage, with an int =
	 * loadImageWithOption, with a boolean = loadImageWithFlag.
	 */
	<T> DrawableTypeRequest<T> displayImage(Context ctx, T obj, ImageView v);

	<T> DrawableTypeRequest<T> displayImage(Context ctx, T obj, ImageView v, int size);

	<T> DrawableTypeRequest<T> displayImageWithPlaceholder(Context ctx, T obj, ImageView v, int size);

	<T> DrawableTypeRequest<T> display(Context ctx, T obj, ImageView v);

	<T> DrawableTypeRequest<T> display(Context ctx, T obj, ImageView v, boolean sign);

	/**
	 * Using a resource id as the model makes the request typed on Integer.
	 */
	DrawableTypeRequest<Integer> displayResource(Context ctx, int resId, ImageView v);
}

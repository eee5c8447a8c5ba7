/*
 * Links one image load to an ImageDetailFragment's progress bar: the bar is shown when loading
 * starts and hidden on both failure and completion, so it never stays up after a load ends.
 */
package com.uk.co.senab.photoview;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the fragment's progress bar while its image loads.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	/**
	 * progressBar is read on every callback, so it must already be set when the load starts.
	 */
	private final ImageDetailFragment fragment;

	public ImageLoadListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.progressBar.setVisibility(View.GONE);
	}
}

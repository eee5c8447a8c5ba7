/*
 * Finishes the fragment's host activity on any tap on the photo, and does nothing once the
 * fragment has no activity.
 */
package com.uk.co.senab.photoview;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A tap on the photo closes the image browser.
 */
public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

	private final Fragment fragment;

	public PhotoTapListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}

/*
 * Shows one image from the URL in its "url" argument, using Universal Image Loader. onCreateView
 * wraps the image view in a PhotoViewAttacher with a tap listener. onActivityCreated then
 * initializes the shared ImageLoader with a default configuration and asks it to display the URL
 * with an ImageLoadListener.
 */
package com.uk.co.senab.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evravex.common.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageDetailFragment extends Fragment {
	private String url;

	private ImageView imageView;
	PhotoViewAttacher                   photoViewAttacher;
	ProgressBar                         progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must set a "url" argument; without arguments url stays null.
		url = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Runs after onCreateView, so imageView is set, and the loader is initialized before
		// displayImage is called.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		imageLoader.displayImage(url, imageView, new ImageLoadListener(this));
	}
}

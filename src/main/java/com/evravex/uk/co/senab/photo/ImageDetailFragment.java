/*
 * Shows one image from a URL. newInstance stores the URL in the arguments, onCreate reads it back,
 * and onCreateView builds the image view with a PhotoViewAttacher and a tap listener.
 * onActivityCreated then hands the URL, the view and an ImageLoadListener to the f_2 instance.
 */
package com.evravex.uk.co.senab.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a.a.b.f_2;
import com.a.a.b.g_2;
import com.evravex.manager.R;
import com.uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	private String url;

	private ImageView imageView;
	PhotoViewAttacher                   photoViewAttacher;
	ProgressBar                         progressBar;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		// Stored under the key "url", the same key onCreate reads, so the value comes back when
		// the fragment is recreated from its arguments.
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url is null when the fragment was created without arguments.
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
		// Runs after onCreateView, so imageView is already set, and once the activity exists, so
		// getActivity() returns the host activity.
		f_2 imageLoader = f_2.a();
		imageLoader.a(g_2.a(getActivity()));
		imageLoader.a(url, imageView, new ImageLoadListener(this));
	}
}

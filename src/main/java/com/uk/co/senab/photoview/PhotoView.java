/*
 * An ImageView that hands zoom state to a PhotoViewAttacher. The view's own scale type is fixed to
 * MATRIX, and scale-type reads and writes and long-click listeners go to the attacher. Each image
 * change calls attacher.update(), and detaching calls attacher.cleanup().
 */
package com.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView implements IPhotoView {

	private final PhotoViewAttacher attacher;
	private ScaleType               pendingScaleType;

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// Set on super directly, since this class's setScaleType forwards to the attacher.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);

		// The ImageView constructor can call setScaleType and setImageDrawable before attacher is
		// assigned, hence the null checks; a scale type saved then is applied here.
		if (null != pendingScaleType) {
			setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return attacher.getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Update attacher about the new Drawable
		if (null != attacher) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (null != attacher) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (null != attacher) {
			attacher.update();
		}
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		attacher.setOnLongClickListener(l);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (null != attacher) {
			attacher.setScaleType(scaleType);
		} else {
			pendingScaleType = scaleType;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attacher.cleanup();
		super.onDetachedFromWindow();
	}

}

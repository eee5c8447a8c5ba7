// Stand-in for the PhotoView library's PhotoViewAttacher: no zooming; a tap (click) on the image
// reaches the photo-tap listener, reported at the centre of the photo (0.5, 0.5). The scale type is
// kept; a long-click listener is kept too, with no gesture to call it.
package com.uk.co.senab.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    /** A tap on the photo; x and y are fractions of the photo's width and height. */
    public interface OnPhotoTapListener {

        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private OnPhotoTapListener onPhotoTapListener;
    private View.OnLongClickListener onLongClickListener;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Sets the photo-tap listener. */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
        // This takes over the ImageView's click listener; the library leaves that alone and
        // detects taps by touch.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onPhotoTap(view, 0.5f, 0.5f);
                }
            }
        });
    }

    /** The scale type. */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Any value is stored, MATRIX included; the library throws on MATRIX and refits the image.
        this.scaleType = scaleType;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    /** The drawable changed: with no zoom there is nothing to reset. */
    public void update() {
    }

    /** Clean-up when the view leaves its window: the listeners are dropped. */
    public void cleanup() {
        onPhotoTapListener = null;
        onLongClickListener = null;
    }
}

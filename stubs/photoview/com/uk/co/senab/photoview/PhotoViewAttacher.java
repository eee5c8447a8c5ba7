// Stand-in for the PhotoView library's PhotoViewAttacher: no zooming; a tap (click) on the image
// reaches the photo-tap listener, reported at the centre of the photo (0.5, 0.5).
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

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Sets the photo-tap listener. */
    public void a(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onPhotoTap(view, 0.5f, 0.5f);
                }
            }
        });
    }
}

// Stand-in for the pull-to-refresh library's HTML5WebView: a plain WebView that keeps the
// photo-pick listener.
package com.handmark.pullrefresh;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class HTML5WebView extends WebView {

    /** Asked to pick photos for a page's file input. */
    public interface OnPickPhotoListener {

        void showConfirmDialog(ValueCallback<Uri> filePathCallback);

        void getMultiImage(ValueCallback<Uri[]> filePathCallback);
    }

    private OnPickPhotoListener onPickPhotoListener;

    public HTML5WebView(Context context) {
        super(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPickPhotoListener(OnPickPhotoListener listener) {
        this.onPickPhotoListener = listener;
    }
}

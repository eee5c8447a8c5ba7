// Stand-in for the Weibo SDK: image content of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    /** Sets the image. */
    public void a(Bitmap image) {
        this.image = image;
    }
}

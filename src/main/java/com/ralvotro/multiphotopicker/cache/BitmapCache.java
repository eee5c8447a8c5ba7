/*
 * Loads image files into ImageViews off the main thread and keeps decoded bitmaps in a
 * process-wide map of soft references keyed by file path. A caller goes through loadImage or
 * loadImageSized. The cache is checked first. On a miss, a new thread decodes either the full
 * source file or a power-of-two downsampled thumb, stores the result and posts it back through the
 * handler. The view's tag holds the path it is currently waiting for, and a late result is shown
 * only if the tag still matches, so reused views ignore stale bitmaps. Screen size is read once,
 * when the single instance is built, and bounds the unsized decode.
 */
package com.ralvotro.multiphotopicker.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.evravex.common.R;
import com.evravex.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

    private final String tag = getClass().getSimpleName();
    /**
     * Single shared instance, built on the first getInstance call with whatever context is passed
     * then.
     */
    private static BitmapCache instance;
    /**
     * Display size in pixels captured at construction; decodeSampled uses it as the bound when
     * sized is false.
     */
    private final int screenWidth, screenHeight;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * instance; loader threads use it to hand bitmaps back for display.
     */
    private final Handler handler = new Handler();
    /**
     * Values are soft references, so the system may clear a bitmap under memory pressure; a
     * cleared entry counts as a miss and is decoded again.
     */
    private final HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    private BitmapCache(Context ctx) {
        // The application context is preferred so the singleton does not hold an activity; the
        // passed context is used only when it has none.
        Context mCtx = (ctx.getApplicationContext() != null) ? ctx
                .getApplicationContext() : ctx;
        DisplayMetrics dm = new DisplayMetrics();
        dm = mCtx.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Every later call returns the same instance and ignores its context argument.
     */
    public static BitmapCache getInstance(Context ctx) {
        if (null == instance) {
            synchronized (BitmapCache.class) {
                instance = new BitmapCache(ctx);
            }
        }
        return instance;
    }

    /**
     * Empty paths and null bitmaps are skipped, so failed decodes leave no entries.
     */
    private void putCache(String path, Bitmap bitmap) {
        if (!TextUtils.isEmpty(path) && null != bitmap)
            synchronized (bitmapCache) {
                bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
            }
    }

    public void loadImage(ImageView view, String source, String thumb) {
        loadImageSized(view, source, thumb, true);
    }

    /**
     * sized true picks source when one is given and caches under the path plus a 256256 suffix;
     * sized false always uses thumb, sampled to screen size, cached under the bare path. Example:
     * sized false with source a.jpg and thumb t.jpg decodes t.jpg and stores it under key t.jpg.
     */
    public void loadImageSized(final ImageView view, final String source,
                               final String thumb, final boolean sized) {
        if (TextUtils.isEmpty(source) && TextUtils.isEmpty(thumb)) {
            Log.e(tag, "no paths pass in");
            return;
        }
        final Object obj = view.getTag();
        if (null != obj && obj.equals(thumb))
            return;
        setPlaceholder(view);
        final String path = TextUtils.isEmpty(source) || !sized ? thumb : source;
        if (TextUtils.isEmpty(path))
            return;
        // The tag records which request this view now waits for; a later call on the same view
        // overwrites it.
        view.setTag(path);
        // 获取缓存中的图片
        SoftReference<Bitmap> reference;
        synchronized (bitmapCache) {
            reference = bitmapCache.get(sized ? path + "256256" : path);
        }
        Bitmap cache = null;
        if (null != reference
                && null != (cache = reference.get())) {
            showBitmap(view, cache, path);
            return;
        }
        // Clears any previous image so only the placeholder background shows while decoding runs.
        view.setImageBitmap(null);
        new Thread() {
            Bitmap bitmap;

            public void run() {
                try {
                    // Only a request whose path equals source decodes the whole file unsampled; if
                    // that yields null, the thumb is decoded with sampling instead.
                    if (null != path && path.equals(source)) {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                    if (null == bitmap) {
                        bitmap = decodeSampled(thumb, sized);
                    }

                } catch (Exception e) {// 任何异常下，都不要处理
                } catch (OutOfMemoryError e) {
                    // After any caught failure bitmap stays null, so nothing is cached and
                    // showBitmap later ignores it.
                    Logger.logValue(this.getName() + "OutOfMemoryError");
                }
                if (null != bitmap) {
                    // The cache is written from the worker thread while lookups run on the main
                    // thread, so access to the HashMap is synchronized on it.
                    BitmapCache.this.putCache(sized ? path + "256256" : path, bitmap);
                }
                // Posted even when decoding failed; the tag check drops results for views that
                // have since been given another path.
                handler.post(new Runnable() {
                    public void run() {
                        if (path.equals(view.getTag()))
                            showBitmap(view, bitmap, path);
                    }
                });
            }
        }.start();
    }

    /**
     * Does nothing if any argument is null; otherwise re-tags the view with the path it now shows.
     */
    private void showBitmap(ImageView view, Bitmap bitmap, String tag) {
        if (null == view || null == bitmap || null == tag)
            return;
        view.setImageBitmap(bitmap);
        view.setTag(tag);
    }

    private void setPlaceholder(ImageView view) {
        view.setBackgroundResource(R.drawable.img_bg_img);
    }

    /***
     * 按屏幕宽高或256*256的大小，以2的幂次采样解码图片
     *
     * @param path 图片路径
     * @param sized 是否按256*256的大小采样
     */
    private Bitmap decodeSampled(String path, boolean sized) throws IOException {
        // The first pass sets inJustDecodeBounds to read only the dimensions; the stream is then
        // closed and reopened for the real decode.
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(buf, null, options);
        } finally {
            buf.close();
        }
        if (sized) {
            int scale = 0;
            // scale grows until both sides fit in 256: a 1000x800 image stops at scale 2
            // (250x200), giving inSampleSize 4.
            while ((options.outWidth >> scale > 256)
                    || (options.outHeight >> scale > 256)) {
                scale++;
            }
            buf = new BufferedInputStream(new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2.0D, scale);
            options.inJustDecodeBounds = false;
            try {
                return BitmapFactory.decodeStream(buf, null, options);
            } finally {
                buf.close();
            }
        } else {
            int scale = 0;
            // With a 720x1280 screen, a 3000x4000 image needs scale 3 (375x500), giving
            // inSampleSize 8.
            while ((options.outWidth >> scale > screenWidth)
                    || (options.outHeight >> scale > screenHeight)) {
                scale++;
            }
            buf = new BufferedInputStream(new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2.0D, scale);
            options.inJustDecodeBounds = false;
            try {
                return BitmapFactory.decodeStream(buf, null, options);
            } finally {
                buf.close();
            }
        }
    }
}

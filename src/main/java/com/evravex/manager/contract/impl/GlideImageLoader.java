/*
 * Implements the app's ImageLoader on Glide. Every load and display overload ends in display,
 * which adds the CDN address to relative string models. It then sets a placeholder and error
 * drawable and keeps the downloaded source on disk. Every method returns null, so results reach
 * the view only through the SimpleTarget callbacks. A view's R.id.img_url tag, when set, decides
 * whether a finished image may still be shown in it.
 */
package com.evravex.manager.contract.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    /**
     * Glide instance for the application, used with each caller's context and to clear the memory
     * cache.
     */
    private Glide requestManager;

    public GlideImageLoader(CMYApplication application) {
        requestManager=Glide.get(application);
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> loadImage(Context context, T model, ImageView imageView) {
        loadImageWithOption(context, model, imageView, R.drawable.img_default_pic);
        return null;
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> loadImageWithFlag(Context context, final T model, final ImageView imageView, final boolean hideOnError) {
        display(context, model, imageView, R.drawable.img_default_pic, hideOnError);
        return null;
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> loadImageWithOption(Context context, T model, ImageView imageView, int imageResource) {
        display(context, model, imageView, imageResource, false);
        return null;
    }

    public <T> com.bumptech.glide.DrawableTypeRequest<T> display(Context context, final T model, final ImageView imageView,
                                                 int imageResource, final boolean hideOnError) {
        Object tmp = model;
        if (model instanceof String) {
            String tmpUrl = model.toString();
            if (!tmpUrl.toLowerCase().startsWith("http://") && !tmpUrl.toLowerCase().startsWith("https://")) {

                tmp = CMYApplication.getInstance().getEnvironmentManager().getCdnUrl() + tmpUrl;

            }
        }
        // 0 means no resource was given, so the default picture is used as both placeholder and
        // error image.
        if (imageResource == 0) {
            imageResource = R.drawable.img_default_pic;
        }
        // With a null context nothing is loaded, and the view keeps its current image.
        if (context != null) {

            // SOURCE keeps the original download on disk, so later loads of the same model at
            // another size reuse it.
            requestManager.with(context).load(tmp).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(imageResource).error(imageResource).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                    // A set tag must equal the original model, compared before the CDN prefix was
                    // added, or the image is dropped; this covers a view that was reused for
                    // another image meanwhile.
                    final Object tag = imageView.getTag(R.id.img_url);
                    if (tag == null || model.equals(tag)) {
                        imageView.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // hideOnError hides the view; otherwise the error drawable is shown and the
                    // view is made visible again.
                    if (hideOnError) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setImageDrawable(errorDrawable);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return null;
    }

    @Override
    public void clearImageCache() {
        // Clears only Glide's memory cache; the files on disk stay.
        requestManager.clearMemory();
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> displayImage(Context context, T model, ImageView imageView) {
        return loadImage(context, model, imageView);
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> displayImage(Context context, T model, ImageView imageView, int imageResource) {
        return loadImageWithOption(context, model, imageView, imageResource);
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> displayImageWithPlaceholder(Context context, T model, ImageView imageView, int imageResource) {
        return loadImageWithOption(context, model, imageView, imageResource);
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> display(Context context, T model, ImageView imageView) {
        return loadImage(context, model, imageView);
    }

    @Override
    public <T> com.bumptech.glide.DrawableTypeRequest<T> display(Context context, T model, ImageView imageView, boolean hideOnError) {
        return loadImageWithFlag(context, model, imageView, hideOnError);
    }

    @Override
    public com.bumptech.glide.DrawableTypeRequest<Integer> displayResource(Context context, int resId, ImageView imageView) {
        // The id is boxed to Integer and takes the same path as other models, so it gets no CDN
        // prefix.
        return loadImage(context, resId, imageView);
    }
}

package com.evravex.manager.contract.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    private g_2 requestManager;

    public GlideImageLoader(CMYApplication application) {
        requestManager=g_2.a(application);
    }

    @Override
    public <T> com.bumptech.glide.d_2<T> loadImage(Context context, T model, ImageView imageView) {
        loadImageWithOption(context, model, imageView, R.drawable.img_default_pic);
        return null;
    }

    @Override
    public <T> com.bumptech.glide.d_2<T> loadImageWithFlag(Context context, final T model, final ImageView imageView, final boolean hideOnError) {
        display(context, model, imageView, R.drawable.img_default_pic, hideOnError);
        return null;
    }

    @Override
    public <T> com.bumptech.glide.d_2<T> loadImageWithOption(Context context, T model, ImageView imageView, int imageResource) {
        display(context, model, imageView, imageResource, false);
        return null;
    }

    public <T> com.bumptech.glide.d_2<T> display(Context context, final T model, final ImageView imageView,
                                                 int imageResource, final boolean hideOnError) {
        Object tmp = model;
        if (model instanceof String) {
            String tmpUrl = model.toString();
            if (!tmpUrl.toLowerCase().startsWith("http://") && !tmpUrl.toLowerCase().startsWith("https://")) {

                tmp = CMYApplication.getInstance().getEnvironmentManager().getCdnUrl() + tmpUrl;

            }
        }
        if (imageResource == 0) {
            imageResource = R.drawable.img_default_pic;
        }
        if (context != null) {

            requestManager.b(context).a(tmp).a(com.bumptech.glide.load.b.b_2.SOURCE).a(imageResource).b(imageResource).a(new com.bumptech.glide.f.b.g<com.bumptech.glide.load.resource.a.b_2>() {
                @Override
                public void a(com.bumptech.glide.load.resource.a.b_2 resource, com.bumptech.glide.f.a.c_2<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
                    final Object tag = imageView.getTag(R.id.img_url);
                    if (tag == null || model.equals(tag)) {
                        imageView.setImageDrawable(resource);
                    }
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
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
        requestManager.i();
    }

}

/*
 * Pages through a list of drawable resource ids on a timer and reports taps by position.
 * setViewRes copies the ids, installs a new adapter that builds one ImageView per page, and starts
 * the timer. autoPlay then advances one page and reposts itself on the main-thread handler.
 * startAutoPlay and stopAutoPlay add or remove that single pending post, and detaching from the
 * window stops it.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of drawable images that pages by itself every few seconds until stopAutoPlay; a tap
 * reports the position of the image.
 */
public class BannerView extends ViewPager {

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }

    private static final long AUTO_PLAY_DELAY = 3000L;

    /**
     * Read by both the adapter and the timer; setViewRes replaces the contents, not the list
     * itself.
     */
    private final List<Integer> images = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBannerItemClickListener itemClickListener;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With one image or none, the runnable stops rescheduling itself, so paging ends until
            // startAutoPlay or setViewRes runs again.
            if (images.size() > 1) {
                // Paging wraps to the start: with 3 images, page 2 moves to 0.
                setCurrentItem((getCurrentItem() + 1) % images.size(), true);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewRes(List<Integer> res) {
        images.clear();
        images.addAll(res);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(images.get(position));
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // position is fixed when the page view is created, and it matches the
                            // image index because each page maps to one id.
                            itemClickListener.onBannerItemClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void startAutoPlay() {
        // Removing first keeps at most one pending post, so repeated starts do not speed up
        // paging.
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}

/*
 * Scales and fades ViewPager pages by their offset from the centre, from full size down to 85%
 * size at half opacity.
 */
package com.evravex.manager.utils.animatation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they move away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // Pages more than one page away are fully hidden.
            view.setAlpha(0);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float margin = view.getHeight() * (1 - scale) / 2;
        view.setTranslationX(position < 0 ? margin - view.getWidth() * (1 - scale) / 2 : -margin + view.getWidth() * (1 - scale) / 2);
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Alpha maps scale 0.85 to 1 onto 0.5 to 1; at position 0.1 the scale is 0.9 and alpha is
        // about 0.67.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}

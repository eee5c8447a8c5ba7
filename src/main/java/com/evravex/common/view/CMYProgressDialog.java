/*
 * A centred loading dialog, styled by its own theme, whose layout holds an image kept spinning by
 * a linear animation. A touch outside the dialog does not close it. The animation is loaded and
 * started again on every window focus change.
 */
package com.evravex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evravex.common.R;

/**
 * Loading progress indicator popup window
 */
public class CMYProgressDialog extends Dialog {

    public CMYProgressDialog(Context context) {
        super(context, R.style.CMYProgressDialog);

        setContentView(R.layout.layout_prodlg);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on gaining focus and on losing it alike, so each change restarts the spin from
        // the beginning.
        ImageView spaceshipImage = (ImageView) findViewById(R.id.prodlg_loading_iv);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_3);
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());

        if (hyperspaceJumpAnimation != null){
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            hyperspaceJumpAnimation.startNow();
        }
    }
}

/*
 * Draws two strokes on one square oval centred in the view: the full track first, then the
 * progress arc over it from the same start angle.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge: a grey 270° track from the lower left, filled clockwise in proportion to the
 * progress (0–100).
 */
public class SeekArc extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke width of 8 dp, converted to pixels with the screen density and shared by both
        // paints.
        float width = 8 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(width);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0xff, 0x8a, 0x00));
    }

    /** Sets the progress, kept within 0–100. */
    public void setProgress(int progress) {
        // Clamped, so 150 is stored as 100 and -5 as 0; each call triggers a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by one stroke width from the largest centred square, keeping the
        // stroke inside the view.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        // Angles run clockwise from three o'clock: 135 is lower left, and the 270 degree sweep
        // ends at 405, which is lower right.
        canvas.drawArc(oval, 135, 270, false, trackPaint);
        // The sweep scales with progress: 50 gives 135 degrees, ending straight up at 270.
        canvas.drawArc(oval, 135, 270 * progress / 100f, false, arcPaint);
    }
}

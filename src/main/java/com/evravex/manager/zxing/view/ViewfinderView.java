/*
 * Draws the scanner overlay as a self-repeating redraw loop. Each onDraw reads the framing
 * rectangle from CameraManager.get(), shades the four bands around it, draws eight corner bars and
 * a scan line, then posts the next redraw 20 ms later. laserTop is the only state kept between
 * draws, and drawFrame resets it so the line starts again at the top.
 */
package com.evravex.manager.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evravex.manager.zxing.camera.CameraManager;

/**
 * Overlay on the camera preview: darkens everything outside the framing square, draws its corners
 * and a scan line that moves down the square.
 */
public final class ViewfinderView extends View {

	/**
	 * Milliseconds between redraws; the scan line moves one step per redraw.
	 */
	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xFF00C060;
	private static final int LASER_COLOR = 0xFF00C060;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Display density, used to turn the fixed sizes below into pixels.
	 */
	private final float density;
	/**
	 * -1 lies above any frame, so the first draw after construction or after drawFrame puts the
	 * line at frame.top.
	 */
	private int laserTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// With no CameraManager nothing is drawn and no redraw is posted, so the loop stops until
		// something invalidates the view again.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		// The top and bottom bands span the full width and the side bands span only the frame's
		// height, so no pixel is shaded twice.
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// Each corner is two bars, len long and thick wide; at density 2 that is 40 by 8 pixels.
		int len = (int) (20 * density);
		int thick = (int) (4 * density);
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

		// The scan line steps down the square and starts over at the top.
		if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
			laserTop = frame.top;
		} else {
			// At density 2 the line moves 8 px per redraw; once its top reaches frame.bottom -
			// thick, the branch above sends it back to frame.top.
			laserTop += (int) (4 * density);
		}
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + 2 * density, paint);

		// Posting from inside onDraw is what keeps the animation running while the view stays
		// attached.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawFrame() {
		laserTop = -1;
		invalidate();
	}
}

/*
 * An ImageView that draws its drawable through a mask supplied by the subclass's createMask.
 * onDraw renders the drawable into a view-sized bitmap and keeps only the parts covered by the
 * mask. It caches the result behind a WeakReference, so it is reused until the garbage collector
 * reclaims it or invalidate clears it. invalidate also recycles the mask, so both are rebuilt on
 * the next draw. In edit mode the plain ImageView drawing is used.
 */
package com.evravex.dtd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	private static final String TAG = BaseImageView.class.getSimpleName();

	private static final Xfermode maskXfermode;
	static {
		// DST_IN keeps the already drawn image only where the mask is opaque, scaled by the mask's
		// alpha.
		maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	protected Context context;
	private Paint paint;
	private WeakReference cachedBitmap;

	private Bitmap maskBitmap;

	public BaseImageView(Context context) {
		super(context);
		initialize(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public abstract  Bitmap createMask();
	
	@Override
	public void invalidate() {
		cachedBitmap = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!this.isInEditMode()) {
			// Drawing into an offscreen layer keeps the masking from touching what lies under the
			// view; finally restores the layer even when drawing fails.
			int canvasId = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap cachedBmp = cachedBitmap != null ? (Bitmap) cachedBitmap.get() : null;
				if (cachedBmp == null || cachedBmp.isRecycled()) {
					Drawable drawable = this.getDrawable();
					if (drawable != null) {

						cachedBmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas cacheCanvas = new Canvas(cachedBmp);
						drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
						drawable.draw(cacheCanvas);

						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = createMask();
						}
						// reset clears earlier settings, including the anti-alias flag set at
						// construction; the mask is then drawn at the origin without scaling.
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(maskXfermode);
						cacheCanvas.drawBitmap(maskBitmap, 0, 0, paint);
						cachedBitmap = new WeakReference(cachedBmp);
					}
				}

				if (cachedBmp != null) {
					paint.setXfermode(null);
					canvas.drawBitmap(cachedBmp, 0, 0, paint);
				}
			} catch (Exception e) {
				System.gc();
				Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", this.getId(), e.toString()));
			} finally {
				canvas.restoreToCount(canvasId);
			}
		} else {
			super.onDraw(canvas);
		}
	}
}

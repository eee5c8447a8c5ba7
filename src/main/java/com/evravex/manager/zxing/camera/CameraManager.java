/*
 * A process-wide instance is made by init and returned by get, which returns null until init has
 * run. openDriver opens the camera and records the preview size, startPreview must follow before
 * frames or focus can be requested, and closeDriver stops the preview and releases the camera.
 * Preview frames and focus results go one at a time to the Handler named in the latest request;
 * that slot is emptied as it fires and cleared by stopPreview. The framing rectangle is computed
 * from the screen size once and reused until closeDriver.
 */
package com.evravex.manager.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the back camera for the scan screen: opens it on a preview surface, starts and stops the
 * preview, hands single preview frames to the decoder and works out the framing rectangle that the
 * viewfinder draws and the decoder crops to.
 */
public final class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 720;
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	/**
	 * Set once by init; later init calls keep the first instance and its context.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point cameraResolution;
	private Rect framingRect;
	/**
	 * Guards startPreview and stopPreview against repeated calls and gates frame and focus
	 * requests.
	 */
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// One frame per request: the handler is cleared so the next frame waits for the next
			// requestPreviewFrame.
			Handler handler = previewHandler;
			previewHandler = null;
			if (handler != null && cameraResolution != null) {
				handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
						.sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Focus is not asked for again here; the handler's message arrives 1.5 seconds later
			// so the receiver can ask again.
			Handler handler = autoFocusHandler;
			autoFocusHandler = null;
			if (handler != null) {
				handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success),
						AUTOFOCUS_INTERVAL_MS);
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera, if not already open, and shows its preview on the given surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() with no id opens the first back-facing camera and returns null when
			// there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			if (size != null) {
				cameraResolution = new Point(size.width, size.height);
			} else {
				Point screen = getScreenResolution();
				cameraResolution = new Point(screen.y, screen.x);
			}
			// Only the on-screen preview is turned to portrait; frame data stays landscape, which
			// buildLuminanceSource accounts for.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			// Dropped so it is computed again after the next open.
			framingRect = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// With the one-shot callback and both handlers cleared, no frame or focus message
			// reaches a handler once the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent to handler as message (arg1 width, arg2 height, obj data).
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// The callback fires once, so a frame has to be requested again for each decode.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Fixed-focus cameras refuse; scanning still works without focusing.
				autoFocusHandler = null;
			}
		}
	}

	/**
	 * The square in the middle of the screen where the code is to be held, in screen pixels.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			// For a 1080 by 1920 screen: side 1080*3/5 = 648, inside the 240 to 720 clamp; left
			// (1080-648)/2 = 216 and top (1920-648)/3 = 424, giving 216,424 to 864,1072.
			int side = Math.min(screen.x, screen.y) * 3 / 5;
			side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
			int left = (screen.x - side) / 2;
			// Dividing by 3 puts the square above centre: a third of the free height above it, two
			// thirds below.
			int top = (screen.y - side) / 3;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	/**
	 * Wraps a preview frame (camera orientation, landscape) and crops it to the framing square,
	 * mapped from the portrait screen onto the frame.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		Point screen = getScreenResolution();
		// The preview is rotated by 90 degrees on screen: screen y runs along frame x.
		int left = rect.top * width / screen.y;
		// Continuing the 1080 by 1920 example with a 1280 by 720 frame: left 424*1280/1920 = 282,
		// top 216*720/1080 = 144, and both crop sides come out at 432.
		int top = rect.left * height / screen.x;
		int cropWidth = rect.height() * width / screen.y;
		int cropHeight = rect.width() * height / screen.x;
		// PlanarYUVLuminanceSource rejects a crop that leaves the frame, so an out-of-range or
		// empty crop falls back to decoding the whole frame.
		if (left + cropWidth > width || top + cropHeight > height || cropWidth <= 0 || cropHeight <= 0) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
	}

	private Point getScreenResolution() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read on every call, so it follows the display's current size.
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}

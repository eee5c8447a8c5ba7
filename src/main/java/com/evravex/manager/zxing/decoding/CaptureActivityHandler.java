/*
 * A three-state loop: PREVIEW means a frame or focus request is outstanding, SUCCESS means a
 * result was delivered and requests have stopped, DONE means the loop has shut down. Each failed
 * decode asks for one more frame, each focus round asks for another, and a RESTART_PREVIEW message
 * resumes the loop after a success.
 */
package com.evravex.manager.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.evravex.manager.activity.CMYCaptureActivity;
import com.evravex.manager.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan loop on the UI thread: starts the preview, asks the camera for frames and focus,
 * and passes a decoded result to the capture screen.
 */
public final class CaptureActivityHandler extends Handler {

	static final int AUTO_FOCUS = 1;
	static final int RESTART_PREVIEW = 2;
	static final int DECODE = 3;
	static final int DECODE_SUCCEEDED = 4;
	static final int DECODE_FAILED = 5;
	static final int QUIT = 6;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CMYCaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CMYCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		// Frame requests go to this thread's handler, and getHandler waits until the thread has
		// created it.
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode take its branch and begin the first
		// round.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus is asked for again after each round while the preview runs.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			// No new frame is requested here; scanning resumes only on RESTART_PREVIEW.
			activity.handleDecode((Result) message.obj);
			break;
		case DECODE_FAILED:
			// Nothing found: the next frame is decoded.
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			}
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		// Stopping the preview first clears CameraManager's pending handlers, so no further frame
		// goes to the decode thread while it quits.
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most half a second for the decode thread to end.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results the decode thread queued before quitting, so the activity does not receive
		// them after shutdown.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		// Only from SUCCESS: in PREVIEW a round is already running, and DONE is final.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}

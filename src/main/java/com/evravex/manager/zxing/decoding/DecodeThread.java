/*
 * Runs its own Looper with a Handler that takes DECODE messages carrying preview frames and a QUIT
 * message that ends the loop. Each frame is cropped through CameraManager, binarized and passed to
 * a MultiFormatReader configured once with format and charset hints; the outcome goes back to the
 * capture handler as DECODE_SUCCEEDED with the Result, or as DECODE_FAILED. Callers reach the
 * thread only through getHandler, which waits until run has created the handler.
 */
package com.evravex.manager.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evravex.manager.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Background thread that decodes preview frames and reports each outcome to the capture handler.
 */
final class DecodeThread extends Thread {

	private final CaptureActivityHandler resultHandler;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	/**
	 * Released in run once handler exists; getHandler blocks on it.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivityHandler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.resultHandler = resultHandler;
		// Without formats from the caller, the scanner looks for QR codes and the common 1D codes.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		} else {
			// The empty check above matters here too: EnumSet.copyOf throws on an empty collection
			// that is not an EnumSet.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	Handler getHandler() {
		try {
			// If interrupted before run has made the handler, this returns null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// Must come before new Handler(), which binds to the looper of the thread that creates it.
		Looper.prepare();
		// Created on this thread and used only by its handler, so frames are decoded one after
		// another, never at once.
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case CaptureActivityHandler.DECODE:
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
					break;
				case CaptureActivityHandler.QUIT:
					// Ends Looper.loop, so run returns and the thread finishes, which
					// quitSynchronously waits for.
					Looper.myLooper().quit();
					break;
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(data, width, height)));
			rawResult = reader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// nothing found in this frame
		} catch (RuntimeException re) {
			// a frame of unexpected size: treated as not found
		} finally {
			// Reset after every frame, found or not, so no decoder state carries over to the next
			// frame.
			reader.reset();
		}
		if (rawResult != null) {
			// obj is the Result, which the capture handler casts back.
			Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}

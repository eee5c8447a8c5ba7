package com.evravex.manager.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.evravex.manager.R;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.zxing.camera.CameraManager;
import com.evravex.manager.zxing.decoding.CaptureActivityHandler;
import com.evravex.manager.zxing.decoding.InactivityTimer;
import com.evravex.manager.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.IOException;
import java.util.Vector;

public class CMYCaptureActivity extends CMYActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
	 * camera directly or must wait for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * This field and characterSet are only ever set to null, so the decode handler is always built
	 * with null format and character-set hints.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * The beep plays at 10% volume on both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Rewinds after each beep so the next start() plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_capture);
		initActionBar("扫一扫", this);
		// CameraManager must be set up here, before the get() calls made in onResume and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// 判断有无网络
		if (!(CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable())) {
			this.showToast(R.string.common_str_net_invailable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned off unless the ringer is in normal mode. Vibration is still turned on
		// below either way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			// Nulling the handler lets initCamera build a fresh one on the next resume.
			handler = null;
		}
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(Result result) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();

		// 判断有无网络
		if (!(CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable())) {
			this.showToast(R.string.common_str_net_invailable);
		} else {

			String source = result.getText();
			Intent intent;

			// Empty text shows a failure toast but still reaches the finish call below.
			if (source.equals("")) {
				Toast toast = Toast.makeText(CMYCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else {
				if (source.startsWith("cmy://cbkorder")) {
					String cmdStr = Uri.parse(source).getPath();
					final String unitePayID = cmdStr.replace("/", "");
					// 跳转到付款页面
					intent = new Intent(mContext, CMYOrderPayActivity.class);
					intent.putExtra("key_intent_type", 3);
					intent.putExtra("key_intent_unitepayid", unitePayID);
					startNewActivity(intent);
				} else {
					Toast toast = Toast.makeText(this, "非法二维码", Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
				}
			}
			// Runs for every result once the network is up, whether or not the code was usable.
			finish();
		}
	}

	/**
	 * 初始化相机
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			boolean hasCamera = AppUtils.hasPermission(mContext,
					Manifest.permission.CAMERA);
			if (!hasCamera) {
				this.showToast("请为App打开相机权限");
			}
			launchConfirmDialog(
					ActivityDialogs.ActionType.CAMERA,
					"相机权限受限! 请到设置-权限管理-安途App-允许摄像头权限",
					null);
			e.printStackTrace();
			return;
		}
		// The handler is created only if none exists. onPause clears it, so each successful reopen
		// gets a new one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated from opening the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated instead of opening the camera at once.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while paused or until the camera has opened successfully.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawFrame();
	}

	/**
	 * The player is built once and kept across resumes, but only when the beep is allowed at that
	 * moment. An IOException while loading the raw resource leaves it null, so no sound plays
	 * later.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Sound needs both playBeep and a player. Vibration depends only on vibrate, which onResume
	 * always sets to true.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}

/*
 * Runs a camera preview that scans QR codes and barcodes for the order held in the application
 * data cache, then passes a decoded result on to CMYSaInfoActivity. The camera opens in onResume
 * when the preview surface already exists, or in surfaceCreated once it appears, and it closes in
 * onPause. initCamera maps the on-screen crop frame into camera-resolution coordinates, exposes
 * them through the crop getters and creates the CaptureActivityHandler. handleDecode receives the
 * result, beeps and vibrates, then either forwards the code or shows a dialog whose dismissal
 * closes the screen.
 */
package com.evravex.dtd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.dtd.model.OrderInfo;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.pop.AppDialogListener;
import com.evravex.dtd.pop.CMYAppDialog;
import com.evravex.manager.R;
import com.zbar.lib.scan.camera.CameraManager;
import com.zbar.lib.scan.decode.CaptureActivityHandler;
import com.zbar.lib.scan.decode.InactivityTimer;

import java.io.IOException;

/**
 * 扫描二维码或者条形码
 *
 */
public class CMYCaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, AppDialogListener {

    protected TextView titleView;
    protected ImageView backButton;

    /**
     * Created in initCamera only after the camera driver opened and the crop was computed. It is
     * quit and cleared in onPause, so each resume builds a fresh one.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;

    private InactivityTimer inactivityTimer;

    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode; handleDecode checks it together with
     * mediaPlayer before starting the beep.
     */
    private boolean playBeep;
    private boolean vibrate;

    // 截取后预览框尺寸
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    // 整体区域
    private RelativeLayout captureContainer = null;
    // 裁切区域
    private RelativeLayout cropLayout = null;
    /**
     * Becomes true only after initCamera has filled the four crop fields, and nothing resets it,
     * so it stays true once set.
     */
    private boolean cropReady = false;

    public final boolean isCropReady() {
        return cropReady;
    }

    public final int getCropLeft() {
        return cropLeft;
    }

    public final int getCropTop() {
        return cropTop;
    }

    public final int getCropWidth() {
        return cropWidth;
    }

    public final int getCropHeight() {
        return cropHeight;
    }

    private OrderInfo orderInfo = null;

    /**
     * True means the next tap on tv_deng calls openLight; each tap flips it.
     */
    boolean flashOn = true;

    public CMYAppDialog appDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_qr_scan);

        titleView = (TextView) findViewById(R.id.top_action_title);
        backButton = (ImageView) findViewById(R.id.top_action_back);
        backButton.setOnClickListener(this);
        titleView.setText("二维码/条形码");

        // The same cache key is written back in handleDecode before CMYSaInfoActivity starts.
        orderInfo = (OrderInfo) CMYApplication.getInstance().getDataCache()
                .get("order_info");

        if (orderInfo == null) {
            finish();
        }

        CameraManager.init(getApplication());

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        findViewById(R.id.tv_deng).setOnClickListener(this);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);

        ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        // X stays fixed while Y runs from 0 to 90% of the parent height over 1500 ms. Infinite
        // repeats in REVERSE mode make the line sweep down and back at constant speed.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.90f);
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(animation);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_action_back:
                finish();
                break;

            case R.id.tv_deng:

                if (flashOn) {
                    flashOn = false;
                    CameraManager.get().openLight();
                } else {
                    flashOn = true;
                    CameraManager.get().closeLight();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived the pause, the camera opens directly; otherwise surfaceCreated
        // opens it once the callback fires.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
        // this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built once and reused across resumes. On IOException it is set to null, so
        // handleDecode skips the beep.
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
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and nulled before the camera driver closes, so initCamera creates
        // a new handler on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 处理结果
     */
    public final void handleDecode(String result) {
        inactivityTimer.onActivity();

        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
        // TextUtils.isEmpty treats both null and "" as empty. A non-empty code goes to
        // CMYSaInfoActivity as the extra "erweima_code", and this screen finishes. An empty code
        // opens a dialog instead, and this activity is registered as its listener so
        // onDialogDismiss finishes it.
        if (!TextUtils.isEmpty(result)) {
            CMYApplication.getInstance().getDataCache()
                    .put("order_info", orderInfo);

            Intent intent = new Intent(CMYCaptureActivity.this, CMYSaInfoActivity.class);
            intent.putExtra("erweima_code", result);
            startActivity(intent);
            finish();
        } else {
            // 对话框关闭时再结束页面
            appDialog = new CMYAppDialog(this, "该二维码没有数据！！");
            appDialog.show();
            appDialog.setCanceledOnTouchOutside(true);
            appDialog.setAppDialogListener(this);
        }
    }

    @Override
    public final void onDialogDismiss() {
        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // The resolution's x and y are swapped before scaling. Each crop value is the layout
            // position scaled by camera size over container size, multiplied first and then
            // truncated by integer division. Example: resolution 1920x1080 gives width 1080. With
            // a 720 px container and a crop at left 120, width 480, the result is cropLeft
            // 120*1080/720 = 180 and cropWidth 480*1080/720 = 720.
            int width = point.y;
            int height = point.x;

            int x = cropLayout.getLeft() * width / captureContainer.getWidth();
            int y = cropLayout.getTop() * height / captureContainer.getHeight();

            int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();

            this.cropLeft = x;
            this.cropTop = y;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            cropReady = true;
        } catch (IOException | RuntimeException ioe) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Returns null before the camera has opened successfully and after onPause.
     */
    public final Handler getHandler() {
        return captureHandler;
    }

    /**
     * Field initializers run before onCreate, so the listener is already set when onResume
     * attaches it to the player.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);
}

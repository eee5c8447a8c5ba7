/*
 * Streams a URL into a file on a background thread and reports progress to whichever sink was
 * given. A listener is called on this thread; a Handler carries the same codes to its looper. run
 * sends 0 first, then a 1 for each new whole percent, and ends with 2 or 3. The final payload is
 * the file path, or the exception message when the download threw. stopDownload may be called from
 * another thread, and the loop checks it between buffer reads.
 */
package com.evravex.manager.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on its own thread and reports each step as 0 started, 1 progress (the percent
 * as a String), 2 failed, 3 finished: to a {@link DownloadListener}, or to a Handler as msg.arg1
 * with the percent in msg.obj.
 */
public class ApkDownloadTask extends Thread {

    public interface DownloadListener {
        void onDownload(int what, Object msg);
    }

    private final String filePath;
    private final String url;
    private final DownloadListener listener;
    private final Handler handler;
    /**
     * Volatile, so a stop set from another thread is seen by the read loop without locking.
     */
    private volatile boolean stopped;

    public ApkDownloadTask(String filePath, String url, DownloadListener listener) {
        this(filePath, url, listener, null);
    }

    public ApkDownloadTask(String filePath, String url, Handler handler) {
        this(filePath, url, null, handler);
    }

    private ApkDownloadTask(String filePath, String url, DownloadListener listener, Handler handler) {
        this.filePath = filePath;
        this.url = url;
        this.listener = listener;
        this.handler = handler;
    }

    public void stopDownload() {
        stopped = true;
    }

    @Override
    public void run() {
        notify(0, null);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; the percent below then stays 0.
            long total = connection.getContentLength();
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                // Missing parent folders are created first, because FileOutputStream fails for a
                // file in a folder that does not exist.
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while (!stopped && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // Whole percent by integer division: with total 200000 and done 8192,
                // 8192*100/200000 gives 4.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Progress is sent only when the percent changes, so there are at most 101
                // progress messages whatever the number of reads.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    notify(1, String.valueOf(percent));
                }
            }
            out.close();
            in.close();
            // A stopped download ends with 2 and the partial file's path, the same code that
            // errors use.
            notify(stopped ? 2 : 3, filePath);
        } catch (Exception e) {
            DefaultsHolder.logError("download failed: " + url, e);
            notify(2, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notify(int what, Object msg) {
        if (listener != null) {
            listener.onDownload(what, msg);
        }
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.arg1 = what;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }
}

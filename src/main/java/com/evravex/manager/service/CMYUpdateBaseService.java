/*
 * Base for services that download an APK on a background ApkDownloadTask and receive its progress
 * through the DownloadListener callbacks. Subclasses start a download with startDownloadFile and
 * end it with stopSelfService or stopService. The only shared state is the current task reference.
 */
package com.evravex.manager.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.evravex.manager.utils.ApkDownloadTask;
import com.evravex.manager.utils.DefaultsHolder;

public abstract class CMYUpdateBaseService extends IntentService implements ApkDownloadTask.DownloadListener
{

    /**
     * Holds the one active download task. It is set to null after the task is stopped, so
     * isDownloadThreadRuning then returns false.
     */
    private ApkDownloadTask downloadThread = null;

    public CMYUpdateBaseService()
    {
        super("CMYUpdateBaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Overwrites the reference without stopping an earlier task. Callers check
     * isDownloadThreadRuning first so that two downloads never run at once.
     */
    void startDownloadFile(String filePath, String url)
    {
        downloadThread = new ApkDownloadTask(filePath, url, this);
        downloadThread.start();
    }

    boolean isDownloadThreadRuning()
    {
        if (downloadThread != null && downloadThread.isAlive())
        {
            DefaultsHolder.logDebug("下载进程已经存在！");
            return true;
        }
        return false;
    }

    /**
     * Ends the download task and logs the shutdown.
     */
    void stopSelfService()
    {
        killThread();
        DefaultsHolder.logInfo("关闭已有的下载服务");
    }

    @Override
    public boolean stopService(Intent name)
    {
        // 确保下载进程要关闭

        killThread();
        return super.stopService(name);
    }

    /**
     * Asks the task to stop its download and then interrupts the thread, in that order. Any
     * exception is printed and swallowed, so shutdown never throws.
     */
    private void killThread()
    {
        try
        {
            if (downloadThread != null)
            {
                downloadThread.stopDownload();
                downloadThread.interrupt();
                downloadThread = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

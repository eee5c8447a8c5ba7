/*
 * Works out where the app keeps files. The external root is the storage root plus "/evravex/" plus
 * a per-app folder name, and the app's private files directory is the fallback. FileUtil builds
 * its log and upload folders on top of the external root.
 */
package com.evravex.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evravex.common.application.LXApplication;

import java.io.File;

/**
 * @explain 目录
 */
public class StorageUtil {
    /**
     * @return 返回存放数据的目录
     */
    public static String getStoragePath() {
        String path = getExternalDownloadRoot();
        if (TextUtils.isEmpty(path)) {
            path = getInternalFilesDir();
            if (TextUtils.isEmpty(path)) {
                // An empty internal path becomes null, so callers need to test only for null.
                path = null;
            }
        }
        return path;
    }

    /**
     * SDcard内的根目录:外部存储
     * 
     * @return 目录路径
     */
    public static String getExternalDownloadRoot() {
        if (Environment.getExternalStorageDirectory() == null) {
            return null;
        }
        String externalPath = null;
        LXApplication app = LXApplication.getInstance();
        String destPath = app.getPreference().getString("download_path", "");
        // The folder name comes from the "download_path" preference. If that is empty, it comes
        // from the "app_download_path" string resource when the lookup returns a nonzero id, or
        // else from the package name minus "com.evravex.". It is then saved, so later calls reuse
        // it.
        if (TextUtils.isEmpty(destPath)) {
            int resid = JsonUtils.getResourceId(app, "string", "app_download_path");
            if (resid != 0) {
                destPath = app.getString(resid);
            } else {
                destPath = app.getPackageName().replace("com.evravex.", "");
            }
            LXApplication.getInstance().getPreference().putString("download_path", destPath);
        }
        // Only a path is built here; nothing is created.
        externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/evravex/" + destPath;
        return externalPath;
    }

    public static String getInternalFilesDir() {
        LXApplication app = LXApplication.getInstance();
        File cacheDir = app.getDir("files", Context.MODE_PRIVATE);
        if (cacheDir == null) {
            return null;
        } else {
            return cacheDir.getAbsolutePath();
        }
    }

    /**
     * @return 返回下载文件存放的根目录
     */
    public static String getDownloadPath() {
        String path = getExternalDownloadRoot();
        if (path == null) {
            return null;
        }
        return path + "/download";
    }
}

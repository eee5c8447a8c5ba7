/*
 * Resolves the app's folders from FileUtil's storage path and LXApplication's cache directory,
 * turns file or content Uris into filesystem paths, and asks a server for a file's length. The
 * storage-based getters return null instead of throwing when no storage path exists or a folder
 * cannot be made, so callers must check for null.
 */
package com.evravex.manager.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evravex.common.application.LXApplication;
import com.evravex.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * [文件目录]<br/>
 * getStoragePath、getDownloadPath 等见 StorageUtil/FileUtil。
 */
public class FileUtils extends FileUtil {

    /**
     * [缓存目录]<br/>
     * 应用自己的缓存目录，退出登录时清空。
     */
    public static File getCacheDir() {
        return LXApplication.getInstance().getCacheDir();
    }

    public static String getCacheRoot() {
        return getCacheDir().getPath();
    }

    /**
     * [压缩图片的存放根目录]<br/>
     * 其下的 upfile 目录已建好；无存储时为 null。
     */
    public static String getCachePath() {
        File upDir = getUploadDir();
        return upDir == null ? null : upDir.getParent();
    }

    /**
     * [临时目录]<br/>
     * 拍照等临时文件；无存储时为 null。
     */
    public static File getTempDir() {
        return getStorageSubDir("temp");
    }

    /**
     * [应用目录]<br/>
     * 数据存放根目录；无存储时为 null。
     */
    public static File getAppDirectory() {
        return getStorageSubDir("");
    }

    /**
     * [安装包目录]<br/>
     * 与 getDownloadPath 相同。
     */
    public static String getStorageDir() {
        return getDownloadPath();
    }

    private static File getStorageSubDir(String name) {
        String path = getStoragePath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // An empty name means the storage root itself, which is what getAppDirectory asks for.
        File dir = TextUtils.isEmpty(name) ? new File(path) : new File(path, name);
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    /**
     * [Uri对应的文件路径]<br/>
     * file:// 直接取路径，content:// 查媒体库；查不到时为 null。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column, and the catch
                // below turns that into a null result.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally so that a failing query or read does not leak the cursor.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * [服务端文件大小]<br/>
     *
     * @param url 文件地址
     * @return 响应头中的长度，未给出时为 -1
     */
    public static long getRemoteFileLength(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The timeouts must be set before getContentLength, because that call sends the
            // request.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getContentLength also gives -1 for lengths beyond int range; URL and connection
            // errors propagate as IOException.
            return conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }

}

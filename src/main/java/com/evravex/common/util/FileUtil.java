/*
 * Builds the log and upload locations under the external download root that comes from
 * StorageUtil. It creates folders as needed and returns null when there is no root or a folder
 * cannot be made.
 */
package com.evravex.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件
 * 
 */
public class FileUtil extends StorageUtil {
    /**
     * @return 返回日志文件
     */
    public static File getLogFile() {
        File file = null;
        String path = getExternalDownloadRoot();
        if (!TextUtils.isEmpty(path)) {
            File logfile = new File(path + "/Log");
            if (!logfile.exists()) {
                if (!logfile.mkdirs()) // 创建一个文件夹，如果文件夹被创建返回真，如果不能被创建返回假
                {
                    return file;
                }
            } else {
                // When the Log folder has more than five entries, the loop deletes entries, taking
                // a fresh listing on each pass, before a new file name is chosen.
                if (logfile.listFiles() != null && logfile.listFiles().length > 5) {
                    for (int i = 0; i < logfile.listFiles().length; i++) {
                        logfile.listFiles()[i].delete();
                    }
                }
            }
            // Only a File object is built here; the millisecond name gives each call its own file,
            // which is created when first written.
            file = new File(path + "/Log/" + System.currentTimeMillis() + ".txt");
        }

        return file;
    }
    
    public static File getUploadDir(){
        File file = null;
        String path = getExternalDownloadRoot();
        if(!TextUtils.isEmpty(path)){
            File upDir = new File(path + "/upfile");
            if(upDir.exists() || upDir.mkdirs()){
                file = new File(path + "/upfile");
            }
        }
        return file;
    }
}

/*
 * Decides how to deliver an app update from four string parameters: when a saved installer exists
 * and is at least as new as the requested version, a background task compares its size with the
 * remote length and opens the system installer; otherwise the saved download is discarded and
 * either the selection screen or the download service is started. requestPermissions is the entry
 * point. It stores the context and parameters in fields, and ApkVerifyTask reads them on the main
 * thread when verification fails and the update has to be restarted.
 */
package com.evravex.manager.activity.core.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.evravex.manager.activity.core.PermissionRequester;
import com.evravex.manager.aidl.IConnectServiceInterface;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.pop.SelectUpdateAppActivity;
import com.evravex.manager.service.UpdateService;
import com.evravex.manager.utils.FileUtils;

import java.io.File;

public class ApkUpdater implements PermissionRequester {

    /**
     * Set by requestPermissions before ApkVerifyTask runs; the task uses it to start the
     * installer.
     */
    private Context context ;

    /**
     * The same array passed to requestPermissions, reused to restart the update when verification
     * fails.
     */
    private String[] updateParams;

    private IConnectServiceInterface service ;

    /**
     * 开启升级：params[0] 为 "1" 时打开升级选择页，否则启动 update 服务
     */
    private void launchUpdate(Context context, String[] params) {
        // params must hold at least four entries and params[3] must parse as an int, or
        // Integer.valueOf throws out of this method.
        if (params[0].equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("key_intent_url", params[1]);
            intent.putExtra("key_intent_version", Integer.valueOf(params[3]));
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, SelectUpdateAppActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("key_intent_url", params[1]);
            intent.putExtra("key_from", params[2]);
            intent.putExtra("key_intent_version", Integer.valueOf(params[3]));
            context.startService(intent);
        }

    }

    /**
     * 检查本地已下载的安装包，决定直接安装还是重新升级
     * @param params 升级参数：[0] 是否打开选择页，[1] 下载地址，[2] 来源，[3] 版本号
     */
    @Override
    public void requestPermissions(Context context, String[] params) {

        this.context = context ;

        this.updateParams = params;

        // 升级版本号高于本地保存的版本号时删除本地apk文件，进入升级流程；否则校验本地安装包后安装
        String saveApkPath = CMYApplication.getInstance().getPreference().getString("app_apk_url","");
        // Defaults to 0, so when no version was stored any positive requested version counts as
        // newer.
        int saveVersion =  CMYApplication.getInstance().getPreference().getInt("app_versioncode", 0);

        File saveFile = new File(saveApkPath);
        if(saveFile.exists()){
            try{
                // Example: stored version 5 with params[3] "6" gives 6 > 5, so the old download is
                // discarded; "5" or lower goes to verification, and a non-numeric value lands in
                // the catch block.
                int upapkversion = Integer.valueOf(params[3])  ;
                if( upapkversion > saveVersion){
                    // Update the Apk again
                    // delete old version
                    File[] fileall = saveFile.getParentFile().listFiles();
                    if(fileall != null){
                        for(File f : fileall){
                            f.delete();
                        }
                    }
                    CMYApplication.getInstance().getPreference().remove("app_apk_url") ;
                    CMYApplication.getInstance().getPreference().remove("app_versioncode") ;

                    launchUpdate(context, params) ;
                } else {
                    // Skip to Install,需要先验证安装包的正确性
                    new ApkVerifyTask().execute(new String[]{saveFile.getAbsolutePath(), params[1]});
                }
            } catch(Exception e){
                // Update the Apk again
                launchUpdate(context, params) ;
            }
        }else{
            // Update the Apk again
            launchUpdate(context, params) ;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder to the AIDL interface and pings it once; any failure from
            // the call is only printed.
            ApkUpdater.this.service = IConnectServiceInterface.Stub.asInterface(service);
            try {
                if (ApkUpdater.this.service != null) {
                    ApkUpdater.this.service.ping();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Raw AsyncTask: verifyApkFile runs on a background thread, and its Boolean reaches
     * onVerifyResult on the main thread through onPostExecute.
     */
    class ApkVerifyTask extends AsyncTask{

        private String[] verifyArgs ;
        private File apkFile ;

        @Override
        protected Object doInBackground(Object[] params) {
            return verifyApkFile((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onVerifyResult((Boolean) result);
        }

        // 比较本地安装包大小与服务端文件大小
        protected Boolean verifyApkFile(String... params){
            boolean status = true ;
            this.verifyArgs = params ;

            this.apkFile = new File(params[0]) ;
            long length = apkFile.length() ;
            String serviceLength = params[1] ;

            // If getRemoteFileLength throws, needLength stays 0, so any non-empty local file fails
            // the comparison and the update restarts.
            long needLength = 0L ;
            try {
                needLength = FileUtils.getRemoteFileLength(serviceLength);
            } catch (Exception e) {
                e.printStackTrace() ;
            }

            if(length != needLength){
                status = false ;
            }
            return status ;
        }

        protected void onVerifyResult(Boolean result){
            super.onPostExecute(result);
            if(result){
                // install apk
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW );
                // A file Uri with the package-archive MIME type routes the file to the system
                // installer.
                intent.setDataAndType(Uri.fromFile(new File(this.apkFile.getAbsolutePath())), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                // Relies on requestPermissions having filled context and updateParams before the
                // task was executed.
                launchUpdate(ApkUpdater.this.context, ApkUpdater.this.updateParams) ;
            }
        }
    }


}

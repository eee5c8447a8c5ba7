/*
 * Keeps one static progress dialog shared by all callers. showProgress2 creates it on first use
 * with the given context and shows it only while the network is available. dismissProgress2
 * dismisses it and drops the reference, so the next show builds a fresh dialog for the caller's
 * context. The class also checks whether a context is usable and sets view backgrounds according
 * to the platform version.
 */
package com.evravex.manager.activity.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.common.application.LXApplication;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.PushConstants;
import com.evravex.common.view.CMYProgressDialog;

public class ProgressDialogUtil extends UiHelper {
	private static CMYProgressDialog progressDialog;
	
	public static boolean isInvalidContext(Context ctx){
    	
		// A null context, or one whose class name equals PushConstants.MAIN_ACTIVITY_CLASS_NAME,
		// counts as invalid.
		return ctx == null || ctx.getClass().getName().equals(PushConstants.MAIN_ACTIVITY_CLASS_NAME); 
    }
	
	/**
	 * 显示等待动画框
	 * @param context context
	 */
	public static void showProgress2(Context context) {
		// With no network the dialog is dismissed instead of shown.
		if(!LXApplication.getInstance().getNetStatusManager().isNetworkAvailable()){
			dismissProgress2();
			return;
		}
		try {
			// An existing dialog is reused even when a different context is passed, until
			// dismissProgress2 clears it.
			if (progressDialog==null) {
				progressDialog = new CMYProgressDialog(context);
			}
			if(!progressDialog.isShowing())progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether the shared progress dialog is showing (it is only ever shown on one screen).
	 */
	public static boolean isShowing(Context context) {
		return progressDialog != null && progressDialog.isShowing();
	}

	public static void dismissProgress2() {
		try {
		    if (progressDialog!=null) {
		    	progressDialog.dismiss();
			}
		} catch (Exception e) {
		} finally {
			// Runs even if dismiss throws, so a failed dismiss still leaves no stale dialog
			// behind.
			progressDialog=null;
		}
	}
	
	@SuppressLint("NewApi")
	public static void setViewBackground(View pView, int pResID){
		// View.setBackground exists only from API 16, so older devices use setBackgroundResource.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			pView.setBackground(CMYApplication.getInstance().getResources().getDrawable(pResID));
		} else {
			pView.setBackgroundResource(pResID);
		}
	}
}

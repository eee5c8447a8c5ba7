/*
 * Static UI helpers: one shared progress dialog, resource lookups through the application
 * instance, soft-keyboard control, HTML formatting and a casting view finder. The dialog is a
 * single static field, so showProgress and dismissProgress act on the same instance and their
 * order matters.
 */
package com.evravex.common.activity.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evravex.common.R;
import com.evravex.common.application.LXApplication;
import com.evravex.common.view.CMYProgressDialog;
import com.evravex.common.view.ToastManager;

import java.util.Timer;
import java.util.TimerTask;

public class UiHelper {

	/**
	 * Built lazily on show and nulled on dismiss, so the next show creates a new dialog with that
	 * call's context.
	 */
	private static CMYProgressDialog progressDialog = null;

	public static void showProgress(Context context) {
		// With no network, a toast is shown and any open dialog is dismissed instead of a dialog
		// being shown.
		if (!LXApplication.getInstance().getNetStatusManager().isNetworkAvailable()) {
			ToastManager.getInstance().show(R.string.common_str_net_invailable);
			dismissProgress();
		} else {
			try {
				if (progressDialog == null) {
					progressDialog = new CMYProgressDialog(context);
				}
				// A second show while the dialog is visible does nothing, so one dismiss closes it
				// for every caller.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			// Clearing the field in finally drops the reference even when dismiss throws, so the
			// next show starts fresh.
			progressDialog = null;
		}
	}
	
	/**
	 * The Context argument is ignored; the string is read from the application's resources.
	 */
	public static String getString2(Context c, int resId) {
		return LXApplication.getInstance().getResources().getString(resId);
	}

	public static String getString(Context c, int resId) {
		return getString2(c, resId);
	}

	public static String formatString(Context context, int resId, Object... params) {
		return getFormattedString(context, resId, params);
	}

	public static int getColor2(int resId) {
		return LXApplication.getInstance().getResources().getColor(resId);
	}

	public static String getFormattedString(Context context, int resId, Object... params) {
		return String.format(getString2(LXApplication.getInstance(), resId), params);
	}

	public static void showKeyboardDelayed(int delayMillis) {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on a new Timer thread after the delay; toggleSoftInput flips the keyboard,
				// so it hides the keyboard if it is already showing.
				InputMethodManager imm = (InputMethodManager) LXApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) LXApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view is skipped because hiding needs its window token.
		if (imm.isActive() && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static Spanned getHtml(Resources resources, int htmlId, Object... args) {
		// The Resources argument is ignored.
		return getHtml(htmlId, args);
	}

	public static Spanned getHtml(int htmlId, Object... args) {
		// The resource string is filled by String.format before HTML parsing, so placeholders such
		// as %1$s are replaced first.
		return Html.fromHtml(String.format(LXApplication.getInstance().getResources().getString(htmlId), args));
	}

	public static String[] getStringArray2(int stringArrayId) {
		return LXApplication.getInstance().getResources().getStringArray(stringArrayId);
	}

	@SuppressWarnings("unchecked")
	public static <V extends View> V findView(View root, int id) {
		return (V) root.findViewById(id);
	}
}

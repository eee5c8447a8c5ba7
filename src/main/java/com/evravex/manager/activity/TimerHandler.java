/*
 * When a message arrives, copies the code that SmsReceiver stored into the code field of the
 * find-password or quick-login screen.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Types the code that SmsReceiver read from an SMS into the code field of the find-password or
 * quick-login screen.
 */
class TimerHandler extends Handler {

	private final Activity screen;

	TimerHandler(Activity screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other screen is left untouched, and the message's content is never read.
		if (screen instanceof CMYFindPwdActivity) {
			CMYFindPwdActivity a = (CMYFindPwdActivity) screen;
			a.codeInput.setText(a.tempValue);
		} else if (screen instanceof CMYFastLoginActivity) {
			CMYFastLoginActivity a = (CMYFastLoginActivity) screen;
			a.codeEdit.setText(a.pendingCode);
		}
	}
}

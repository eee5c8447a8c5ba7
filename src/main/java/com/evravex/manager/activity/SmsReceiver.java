/*
 * Joins the text of every part of a received SMS, then lets the registering screen pull out its
 * code with that screen's own static method. A found code is stored in a field of the screen, and
 * an empty message to that screen's handler has the code typed into its field.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Reads the verify code out of an incoming SMS for the old account screen that registered it
 * (find password, register, quick login): the screen's own pattern picks the code, which is kept
 * on the screen and handed to its handler, which types it into the code field.
 */
class SmsReceiver extends BroadcastReceiver {

	private final Activity screen;

	SmsReceiver(Activity screen) {
		this.screen = screen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// A long SMS arrives in several parts, so appending them in order rebuilds the full body;
		// a null array leaves the body empty.
		for (int i = 0; messages != null && i < messages.length; i++) {
			body.append(messages[i].getMessageBody());
		}
		// Each branch overwrites its field on every SMS, null included, and signals the handler
		// only when a code was found; any other screen type ignores the SMS.
		if (screen instanceof CMYFindPwdActivity) {
			CMYFindPwdActivity a = (CMYFindPwdActivity) screen;
			a.tempValue = CMYFindPwdActivity.extractCode(a, body.toString());
			if (a.tempValue != null) {
				a.handler.sendEmptyMessage(0);
			}
		} else if (screen instanceof CMYRegisterActivity) {
			CMYRegisterActivity a = (CMYRegisterActivity) screen;
			a.lastSmsCode = CMYRegisterActivity.extractVerificationCode(a, body.toString());
			if (a.lastSmsCode != null) {
				a.smsHandler.sendEmptyMessage(0);
			}
		} else if (screen instanceof CMYFastLoginActivity) {
			CMYFastLoginActivity a = (CMYFastLoginActivity) screen;
			a.pendingCode = CMYFastLoginActivity.getSmsCode(a, body.toString());
			if (a.pendingCode != null) {
				a.timerHandler.sendEmptyMessage(0);
			}
		}
	}
}

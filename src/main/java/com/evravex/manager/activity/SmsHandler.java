/*
 * On its Looper's thread, copies the screen's lastSmsCode into codeInput; the message content is
 * ignored.
 */
package com.evravex.manager.activity;

import android.os.Handler;
import android.os.Message;

/** Types the code that SmsReceiver read from an SMS into the register screen's code field. */
class SmsHandler extends Handler {

	private final CMYRegisterActivity screen;

	SmsHandler(CMYRegisterActivity screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		screen.codeInput.setText(screen.lastSmsCode);
	}
}

/*
 * Turns the Alipay result carried by the handler's message into either the pay result screen or a
 * toast.
 */
package com.evravex.manager.activity;

import android.os.Handler;
import android.os.Message;

import com.evravex.alipay.Result;

/**
 * Receives the Alipay result string (Message.obj): status 9000 is paid and opens the pay result;
 * any other status is shown to the user, who stays on the pay screen.
 */
final class PayHandler extends Handler {
	private final CMYPayActivity<?> activity;

	PayHandler(CMYPayActivity<?> activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The result goes into Result's static fields before parseResult runs, so each later
		// payment overwrites them.
		Result.resultString = (String) msg.obj;
		Result.parseResult();
		if (Result.resultString != null && Result.resultString.contains("resultStatus={9000}")) {
			activity.launchPayResult(true);
		} else {
			// A null result, or one without the 9000 status, shows Result.getResultMessage() and
			// stays on the pay screen.
			activity.showToast(Result.getResultMessage());
		}
	}
}

/*
 * Calls AlipayPayer.pay with the order string, the screen's payHandler and the screen itself as
 * arguments, so the payment call runs off the UI thread.
 */
package com.evravex.manager.activity;

import com.evravex.alipay.AlipayPayer;

/**
 * Runs the Alipay app payment off the UI thread; the result goes to the pay screen's handler.
 */
final class PayThread extends Thread {
	private final CMYPayActivity<?> activity;
	private final String orderInfo;

	PayThread(CMYPayActivity<?> activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		new AlipayPayer().pay(orderInfo, activity.payHandler, activity);
	}
}

/*
 * Closes the pay result screen's progress dialog and then opens the member's order list from that
 * screen.
 */
package com.evravex.manager.activity;

/**
 * Runs after the pay result screen gave the server time to register a payment: the loading
 * dialog closes and the member's order list opens, where the order shows its state.
 */
final class DelayedCheckRunnable implements Runnable {
	private final CMYPayResultActivity activity;

	DelayedCheckRunnable(CMYPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopProgressDialog();
		activity.openOrderList();
	}
}

/*
 * Watches connectivity broadcasts with one receiver that lives as long as this object. clearState
 * registers it for CONNECTIVITY_ACTION on the given context, and refresh unregisters it, so calls
 * must alternate, starting with clearState. The receiver's onReceive does nothing, and the dialog
 * field is never set here.
 */
package com.evravex.manager.contract.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evravex.common.dialog.CMYDialog;
import com.evravex.common.service.impl.NetworkStatusMonitor;
import com.evravex.manager.constant.Refreshable;

public class NetworkChangeMonitor extends NetworkStatusMonitor implements Refreshable {
	private final ConnectivityReceiver receiver;
	private final Context context;
	private CMYDialog dialog = null;

	public NetworkChangeMonitor( Context context) {
		super(context);
		this.context =context;
		receiver = new ConnectivityReceiver();
	}

	@Override
	public void clearState() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(receiver, intentFilter);
	}
	@Override
	public void refresh() {
		if (receiver != null) {
			// receiver is final and set in the constructor, so this check always passes; Android
			// throws IllegalArgumentException when unregistering a receiver that is not
			// registered, so refresh must follow a clearState.
			context.unregisterReceiver(receiver);
		}
	}

	class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}

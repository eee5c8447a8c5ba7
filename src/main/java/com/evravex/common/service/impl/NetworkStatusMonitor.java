/*
 * Asks the system connectivity service on every call; nothing is cached.
 */
package com.evravex.common.service.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evravex.common.service.NetStatus;

/**
 * {@link NetStatus} read from the system's connectivity service.
 */
public class NetworkStatusMonitor implements NetStatus {
    private final Context context;

    public NetworkStatusMonitor(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active network gives false, and so does a network that is still
        // connecting.
        return info != null && info.isConnected();
    }
}

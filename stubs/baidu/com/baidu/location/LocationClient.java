// Stand-in for the Baidu location SDK: reports the position that the System property
// "stub.location" ("latitude,longitude") gives, read at start(); without it there is no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is stored but never read, so scan span, coordinate type and GPS settings change
     * nothing here. This is unlike the Baidu client, where a scan span of 1000 ms or more makes it
     * report repeatedly.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reads the setting and, when it holds a position, delivers one fix to the registered
     * listeners on the main thread, as the real client does after start().
     */
    public void start() {
        started = true;
        final BDLocation location = readSetting();
        if (location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readSetting() {
        String value = System.getProperty("stub.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

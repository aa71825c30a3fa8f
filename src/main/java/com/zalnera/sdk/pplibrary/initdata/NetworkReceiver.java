/*
 * Broadcast receiver that, on each connectivity broadcast, checks the active network and calls
 * either the connected or the disconnected method on every registered listener.
 */
package com.zalnera.sdk.pplibrary.initdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners on each connectivity change whether the device is online.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    /**
     * Copy-on-write, so a listener can add or remove listeners while onReceive is iterating; the
     * loop runs over a snapshot.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    public void addNetworkListener(NetworkListener listener) {
        // Duplicates are skipped by equals, so each listener is told once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void deleteNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        for (NetworkListener listener : listeners) {
            if (connected) {
                listener.onNetworkConnected();
            } else {
                listener.onNetworkDisconnected();
            }
        }
    }
}

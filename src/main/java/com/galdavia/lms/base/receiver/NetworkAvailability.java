package com.galdavia.lms.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galdavia.util.SMALog;

/**
 * Registers receivers for connectivity changes: each registered receiver gets the system's
 * connectivity broadcast whenever the network comes or goes.
 */
public class NetworkAvailability {

    private static NetworkAvailability instance;

    private NetworkAvailability() {
    }

    public static synchronized NetworkAvailability getInstance() {
        if (instance == null) {
            instance = new NetworkAvailability();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void registerNetworkAvailability(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkAvailability(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not registered (already unregistered): nothing to undo.
            SMALog.e(e);
        }
    }
}

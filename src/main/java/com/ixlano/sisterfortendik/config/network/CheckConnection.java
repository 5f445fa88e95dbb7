/*
 * Broadcast receiver that, on every broadcast it receives, tells one registered listener whether
 * the device has an active network. isConnectedOrConnecting returns true exactly when
 * ConnectivityManager reports an active network, and false otherwise. Wi-Fi, mobile-data and
 * airplane-mode settings are read along the way but do not change the result. The listener must be
 * set through setConnectionReceiverListener or the public field before broadcasts arrive.
 */
package com.ixlano.sisterfortendik.config.network;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

public class CheckConnection extends BroadcastReceiver {
    private static final String TAG = "CheckConnection";
    private AlertDialog.Builder builder;

    @Override
    public void onReceive(Context context, Intent arg1) {

        // Without a listener the broadcast is dropped and no connectivity check runs at all.
        if (connectionReceiverListener != null) {
            connectionReceiverListener.onNetworkConnectionChanged(isConnectedOrConnecting(context));
        }
    }

    /**
     * Check internet connection available or not
     * @return true or false according to connection availablity
     */
    public boolean isConnectedOrConnecting(Context context) {
        //Get connectivity manager
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Get network informations
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A non-null active network alone yields true; the Wi-Fi and mobile-data states are read
        // again only for the log line.
        if (activeNetwork != null) {

            if (isWifiEnabled(context) || isMobileDataEnabled(context)) {
                Log.e(TAG, "isConnectedOrConnecting: Mobile: " + isMobileDataEnabled(context) + " - " + "WIFI: " + isWifiEnabled(context));
            }

            return true;
        } else {
            if (isMobileDataEnabled(context) && !isAirplaneModeOn(context)) {
                return false;
            }
        }
        return false;
    }

    private boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether it is connected.
        return wifiManager.isWifiEnabled();

    }

    private boolean isMobileDataEnabled(Context context) {
        // Reads the mobile_data global setting, defaulting to 0 when absent; only the value 1
        // counts as enabled.
        int mobileDataEnabled = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 0);
        if (mobileDataEnabled == 1) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isAirplaneModeOn(Context context){
        // Any non-zero AIRPLANE_MODE_ON value means on; a missing setting defaults to 0, meaning
        // off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    public interface ConnectionReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    /**
     * Single listener slot; a later set replaces the earlier listener.
     */
    public ConnectionReceiverListener connectionReceiverListener;

    public void setConnectionReceiverListener(ConnectionReceiverListener connectionReceiverListener) {
        this.connectionReceiverListener = connectionReceiverListener;
    }
}

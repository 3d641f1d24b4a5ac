/*
 * Static check of the device's active network.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. Screens call it statically and through
 * instances alike.
 */
public class CheckInternetConnection {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network gives false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True means a network is connected, not that the server can be reached.
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isConnected.
     */
    public static boolean haveNetworkConnection(Context context) {
        return isConnected(context);
    }
}

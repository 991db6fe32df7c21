/*
 * Reports whether the default network is up and connected, and shows a long toast saying one is
 * needed; neither method retries or waits, so callers test areMet first and call resolve on false.
 */
package com.lorrarix.chickenrecipes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * The list and the player need a connected network.
 */
public class Requirements {

    public static boolean areMet(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network, as when there is no default network at all, counts as not met.
        return network != null && network.isConnected();
    }

    public static void resolve(Context context) {
        Toast.makeText(context, "No network connection: the recipes need one", Toast.LENGTH_LONG).show();
    }
}

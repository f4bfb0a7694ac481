package com.belbelio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The device: the MAC it was registered with, and whether it reaches the internet.
 */
public class Dispositivo {

    private static final String PREFERENCES = "Dispositivo";
    private static final String MAC = "MAC";

    /**
     * @return the MAC stored by setMac, or null when none was
     */
    public static String getMac(Context context) {
        return preferences(context).getString(MAC, null);
    }

    public static void setMac(Context context, String mac) {
        preferences(context).edit().putString(MAC, mac).apply();
    }

    /**
     * True when the active network is validated, that is, the system's connectivity check
     * against Google's servers has answered.
     */
    public static boolean verificaConexaoGoogle(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

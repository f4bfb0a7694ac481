package com.belbelio.android.utils;

/**
 * Gives the MAC that identifies this device to the server.
 */
public interface IMacConfig {
    String getMacConfig();
}

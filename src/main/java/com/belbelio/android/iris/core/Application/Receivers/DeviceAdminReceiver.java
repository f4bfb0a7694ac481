package com.belbelio.android.iris.core.Application.Receivers;

/**
 * The device-admin component of the app; it needs no callbacks of its own.
 */
public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {
}

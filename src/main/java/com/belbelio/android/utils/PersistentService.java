/*
 * A base for started services that schedule their own restart. When the app's task is removed,
 * onTaskRemoved builds an intent for the running subclass, adds the extras that subclass supplies,
 * and has the alarm manager fire it once through a one-shot pending intent after the delay.
 */
package com.belbelio.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * A started, unbound service that comes back a second after its task is removed, with the
 * extras that getExtrasOnTaskRemoved gives.
 */
public abstract class PersistentService extends Service {

    /**
     * Milliseconds on the elapsed-realtime clock that the alarm below uses.
     */
    private static final long RESTART_DELAY = 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start this service.
        return null;
    }

    protected abstract Bundle getExtrasOnTaskRemoved();

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // getClass() is the concrete subclass, so the restart targets the service that was running
        // and not this abstract base.
        Intent restart = new Intent(getApplicationContext(), getClass());
        Bundle extras = getExtrasOnTaskRemoved();
        if (extras != null) {
            restart.putExtras(extras);
        }
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, restart,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, so the restart can come later than one
        // second.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RESTART_DELAY, pendingIntent);
        super.onTaskRemoved(rootIntent);
    }
}

/*
 * Keeps retrying the FCM token upload in the background until NotificacaoBLL reports it as sent. A
 * single supervisor thread wakes every 20 000 ms and starts a new attempt thread when none is
 * running. It exits once the token is marked sent, and a successful attempt also stops the
 * service.
 */
package com.belbelio.android.iris.core.Application.Services;

import android.content.Intent;
import android.os.Bundle;

import com.belbelio.android.iris.core.Application.BLL.NotificacaoBLL;
import com.belbelio.android.utils.PersistentService;

import java.io.IOException;

public class FcmTokenService extends PersistentService {
    private static final long REPEATING_INTERVAL = 20000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // servicetask runs once per instance; a later start command leaves it running.
        this.sendFcmToken();
        return START_STICKY;
    }

    private void sendFcmToken() {
        // Calling start() twice on a Thread throws IllegalThreadStateException, so the supervisor
        // is started only while it is still NEW.
        if (servicetask.getState() == Thread.State.NEW)
            servicetask.start();
    }

    private Thread fcmSendThread;
    private final Runnable fcmSendRunnable = new Runnable() {
        public void run() {
            boolean fcmTokenEnviado = false;
            try {
                fcmTokenEnviado = NotificacaoBLL.reenviarFcmToken();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only a successful resend stops the service; a failure or IOException leaves the
            // retry to the next round.
            if(fcmTokenEnviado)
                stopSelf();
        }
    };

    private final Thread servicetask = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // At most one attempt runs at a time; an upload that is still running is left
                    // alone rather than duplicated.
                    if (fcmSendThread == null || !fcmSendThread.isAlive()) {
                        fcmSendThread = new Thread(fcmSendRunnable);
                        fcmSendThread.start();
                    }
                } catch (Exception ignored) {
                    fcmSendThread.interrupt();
                }

                try {
                    Thread.sleep(REPEATING_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupt only requests a stop, and the loop keeps running until the
                    // token is marked sent.
                    stopSelf();
                }

                if(NotificacaoBLL.isFcmTokenEnviado())
                    break;
            }
        }
    });

    @Override
    protected Bundle getExtrasOnTaskRemoved() {
        return null;
    }
}

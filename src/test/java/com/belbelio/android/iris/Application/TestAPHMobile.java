package com.belbelio.android.iris.Application;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the app's start. Robolectric creates this in place of the manifest's APHMobile
 * (its rule for a class named "Test" + the application's name), so that what a device does before
 * APHMobile.onCreate is done here first.
 */
public class TestAPHMobile extends APHMobile {
    @Override
    public void onCreate() {
        // On a device FirebaseInitProvider initialises Firebase before the application's onCreate.
        // Robolectric runs no content provider, and a former test's FirebaseApp would keep its old
        // application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        // A device's media player opens the raw sounds (sirene.wav, alarmcancelamento.wav: PCM WAVE,
        // 0.6 s). Robolectric's plays nothing and opens only the media it is told about; without it
        // RingtoneManager.getRingtone returns null.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(600, 0));
        super.onCreate();
    }
}

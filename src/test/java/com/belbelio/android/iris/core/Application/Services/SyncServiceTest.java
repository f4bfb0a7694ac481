/*
 * Starts SyncService and FcmTokenService under Robolectric and waits on their background work by
 * polling. SyncService's outcome is read from the broadcasts it sends, ACTION_COMPLETE or
 * APP_DEPRECATED, and from the LAST_SYNC date. Waits poll every 25 ms for up to 400 rounds, about
 * ten seconds. They then sleep half a second more, so a late or duplicate broadcast is still
 * counted.
 */
package com.belbelio.android.iris.core.Application.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belbelio.android.iris.core.Application.BLL.NotificacaoBLL;
import com.belbelio.android.iris.core.ServidorTest;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The services StartProcessReceiver starts, as it starts them.
 */
public class SyncServiceTest extends ServidorTest {

    /**
     * Counts rather than detects, so a test can check that a run reported exactly once.
     */
    private long transmissoes(String acao) {
        return shadowOf((Application) context).getBroadcastIntents().stream()
                .map(Intent::getAction).filter(acao::equals).count();
    }

    @Test
    public void syncRunSyncsTheTablesAndReportsCompletionOnce() throws Exception {
        verificarDispositivo(MAC_ATIVO);

        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        for (int i = 0; i < 400 && transmissoes(SyncService.ACTION_COMPLETE) == 0; i++) {
            Thread.sleep(25);
        }
        // Extra wait after the first completion: a second ACTION_COMPLETE from the same run would
        // arrive here and fail the count of one.
        Thread.sleep(500);

        assertTrue(EnumSharedPreferences.LAST_SYNC.getDate() != null);
        assertEquals(1, transmissoes(SyncService.ACTION_COMPLETE));
    }

    /** A sync run of this app version, until it reports completion or that the app is out of date. */
    private void sincronizar(String versaoApp) throws Exception {
        // Overwrites the versionName Robolectric reports for this package, so the next run sees
        // the given app version.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versaoApp;
        // Baseline of both outcomes, so the loop waits for a new one even though earlier runs in
        // the same test left broadcasts in the shadow.
        long antes = transmissoes(SyncService.ACTION_COMPLETE) + transmissoes(SyncService.APP_DEPRECATED);
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        for (int i = 0; i < 400 && transmissoes(SyncService.ACTION_COMPLETE) + transmissoes(SyncService.APP_DEPRECATED) == antes; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(500);
    }

    @Test
    public void olderAppIsSentToTheStoreWithoutCompletingTheSyncAndANewerOneSyncs() throws Exception {
        verificarDispositivo(MAC_ATIVO);

        // The server's version is 2.4.12.
        sincronizar("2.4.9");
        // The outdated run reports deprecation and stops before completing or recording a sync
        // date.
        assertEquals(1, transmissoes(SyncService.APP_DEPRECATED));
        assertEquals(0, transmissoes(SyncService.ACTION_COMPLETE));
        assertEquals(null, EnumSharedPreferences.LAST_SYNC.getDate());

        // Against 2.4.12, 2.10.0 counts as newer only if the parts are compared as numbers (10 >
        // 4); compared as text, "2.10.0" sorts below "2.4.12".
        sincronizar("2.10.0");
        assertEquals(1, transmissoes(SyncService.APP_DEPRECATED));
        assertEquals(1, transmissoes(SyncService.ACTION_COMPLETE));
        assertTrue(EnumSharedPreferences.LAST_SYNC.getDate() != null);
    }

    @Test
    public void tokenServiceStartedTwiceSendsTheStoredToken() throws Exception {
        verificarDispositivo(MAC_ATIVO);
        EnumSharedPreferences.FCM_TOKEN.putString("token-guardado");

        // Two start commands reach one service instance. The wait ends once the BLL flags the
        // token as sent, and the server must then hold the token saved in preferences.
        Robolectric.buildService(FcmTokenService.class).create().startCommand(0, 1).startCommand(0, 2);
        for (int i = 0; i < 400 && !NotificacaoBLL.isFcmTokenEnviado(); i++) {
            Thread.sleep(25);
        }

        assertEquals("token-guardado", servidor.device(MAC_ATIVO).fcmToken);
    }
}

/*
 * Drives AphFirebaseMessagingService through its FCM callbacks and checks what reaches the test
 * server. A new token is sent to the server and flagged as sent. A SINCRONIZACAO data message with
 * an id starts SyncService and confirms that notification id. The same message without an id does
 * neither.
 */
package com.belbelio.android.iris.core.Application.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belbelio.android.iris.core.Application.BLL.NotificacaoBLL;
import com.belbelio.android.iris.core.ServidorTest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AphFirebaseMessagingServiceTest extends ServidorTest {

    private AphFirebaseMessagingService servico;

    @Before
    public void configurar() throws Exception {
        verificarDispositivo(MAC_ATIVO);
        // The service is created through Robolectric's lifecycle only after the device is
        // verified, so its server calls use an active device.
        servico = Robolectric.setupService(AphFirebaseMessagingService.class);
    }

    @Test
    public void newTokenReachesServerAndIsMarkedSent() {
        servico.onNewToken("token-novo-1");

        assertEquals("token-novo-1", servidor.device(MAC_ATIVO).fcmToken);
        assertTrue(NotificacaoBLL.isFcmTokenEnviado());
    }

    @Test
    public void syncPushStartsSyncAndIsConfirmedAndOneWithoutIdIsIgnored() {
        Application app = (Application) context;
        // A sync push carrying id 42 must start SyncService and confirm 42 back to the server.
        servico.onMessageReceived(new RemoteMessage.Builder("iris@fcm.googleapis.com")
                .setMessageId("m1").addData("tipo", "SINCRONIZACAO").addData("id", "42").build());

        Intent iniciado = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), iniciado.getComponent().getClassName());
        assertEquals(42, (int) servidor.device(MAC_ATIVO).notificacoesConfirmadas.get(0));

        // Without an id the push is ignored; getNextStartedService returns null because the
        // earlier intent was already taken off the queue.
        servico.onMessageReceived(new RemoteMessage.Builder("iris@fcm.googleapis.com")
                .setMessageId("m2").addData("tipo", "SINCRONIZACAO").build());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, servidor.device(MAC_ATIVO).notificacoesConfirmadas.size());
    }
}

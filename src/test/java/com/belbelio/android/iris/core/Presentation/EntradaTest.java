/*
 * Walks the first screens of a device. Starting with an 11-character MAC keeps the app on the MAC
 * entry screen with an error on the field, while a 12-character one is stored and leads to the
 * splash. The login test waits up to 30 seconds for LoginActivity, then tries a wrong and a right
 * password for the same user. The wrong one leaves the app on the login screen once its error
 * dialog is dismissed.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belbelio.android.iris.R;
import com.belbelio.android.utils.Dispositivo;

import org.junit.Test;

/** The crew's way in: the MAC entry on a fresh device, then the login. */
public class EntradaTest extends TelaTest {

    @Test
    public void macOfOtherThanTwelveCharactersIsRefusedAndAGoodOneIsStoredAndOpensTheSplash() throws Exception {
        // Eleven characters, one short of the twelve the screen requires.
        aparelho.iniciar("A1B2C3D4E5F");

        EditText mac = ver(R.id.et_mac_address);
        assertEquals("Código MAC inválido!", String.valueOf(mac.getError()));
        assertTrue(aparelho.tela() instanceof SplashMacAddressActivity);

        digitar(R.id.et_mac_address, MAC_ATIVO);
        clicar(R.id.btn_save_mac_address);
        assertTrue(aparelho.rodar(5, SplashActivity.class));
        // The MAC must be persisted where Dispositivo reads it back, not only accepted by the
        // screen.
        assertEquals(MAC_ATIVO, Dispositivo.getMac(context));
    }

    @Test
    public void syncedUserLogsInToTheMainScreenAndAWrongPasswordIsToldAndStays() throws Exception {
        aparelho.iniciar(MAC_ATIVO);
        assertTrue(aparelho.rodar(30, LoginActivity.class));

        digitar(R.id.et_username, "ENFERMEIRA");
        digitar(R.id.et_password, "enf457");
        clicar(R.id.btn_login);
        assertTrue(dialogo().contains(context.getString(R.string.msg_error_user_password)));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(aparelho.tela() instanceof LoginActivity);

        digitar(R.id.et_password, "enf456");
        clicar(R.id.btn_login);
        assertTrue(aparelho.rodar(10, MainActivity.class));
        // Title pairs the vehicle label in brackets with the logged user's name.
        assertEquals("[ USA 01 ] Ana Paula Souza", aparelho.tela().getTitle().toString());
    }
}

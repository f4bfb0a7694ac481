/*
 * Tests the app's start from the launcher against the server that ServidorTest runs. Each test
 * drives a fresh Aparelho through MAC entry and the splash, then checks the screens reached, the
 * dialog shown, and the Usuario and Parametro rows stored on the device. With the active MAC the
 * app must reach login with the tables synced, even when it is left and resumed mid-sync. With the
 * inactive MAC it must stay on the splash with an invalid-device message and store nothing.
 */
package com.belbelio.android.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.Presentation.LoginActivity;
import com.belbelio.android.iris.core.Presentation.MainActivity;
import com.belbelio.android.iris.core.Presentation.SplashActivity;
import com.belbelio.android.iris.core.ServidorTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

public class InicioTest extends ServidorTest {

    /**
     * The screen trace goes to a null stream so it stays out of test output; telas still fills as
     * screens open.
     */
    private final Aparelho aparelho = new Aparelho(new PrintStream(OutputStream.nullOutputStream()));

    /** Rows of the reference tables Usuario and Parametro on the device. */
    private List<Integer> tabelas() throws Exception {
        // try-with-resources closes the database context once both tables are counted.
        try (NewAphContext db = new NewAphContext(context)) {
            return List.of(db.usuarioDataSet.toList().size(), db.parametroDataSet.toList().size());
        }
    }

    @Test
    public void freshActiveDeviceGoesThroughMacEntryAndSplashToLoginWithTablesSynced() throws Exception {
        aparelho.iniciar(MAC_ATIVO);

        assertTrue(aparelho.rodar(30, LoginActivity.class));
        assertEquals("SplashMacAddressActivity", aparelho.telas.get(0));
        assertTrue(aparelho.telas.contains("SplashActivity"));
        // Each expected count is the server table's size less one: a server table of 5 rows must
        // leave 4 on the device.
        assertEquals(List.of(servidor.tabela("Usuario").size() - 1, servidor.tabela("Parametro").size() - 1), tabelas());
    }

    @Test
    public void splashLeftAndComeBackToBeforeTheSyncEndsStillGoesOnToLogin() throws Exception {
        aparelho.iniciar(MAC_ATIVO);
        assertTrue(aparelho.rodar(5, SplashActivity.class));

        // This pauses and restarts the splash while the sync may still be running, so the sync's
        // end must still move the splash on to login.
        aparelho.sairEVoltar();
        assertTrue(aparelho.rodar(30, LoginActivity.class));
    }

    @Test
    public void inactiveDeviceStopsOnTheSplashSayingSo() throws Exception {
        aparelho.iniciar(MAC_INATIVO);

        // The splash stays up showing the message, then closes by itself.
        assertTrue(aparelho.ate(10, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Aparelho.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Dispositivo inválido")));
        assertTrue(aparelho.tela() instanceof SplashActivity);
        // Forty seconds is long enough for the splash to close itself; false only says that
        // neither login nor main came to the front.
        assertFalse(aparelho.rodar(40, LoginActivity.class, MainActivity.class));
        assertEquals("SplashActivity", aparelho.telas.get(aparelho.telas.size() - 1));
        assertTrue(Aparelho.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Dispositivo inválido"));
        // Both tables are empty: an inactive device receives no synced rows.
        assertEquals(List.of(0, 0), tabelas());
    }
}

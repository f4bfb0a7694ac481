/*
 * Checks device verification against the test server. An active MAC yields an active configuration
 * carrying the server's URL and auth, an inactive MAC an inactive one, and a stopped server an
 * error. verificarDispositivo returns either a Configuracao or a Throwable, hence the casts and
 * the instanceof check.
 */
package com.belbelio.android.iris.core.Infra.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.ServidorTest;

import org.junit.Test;

public class ConfiguracaoHelperTest extends ServidorTest {

    @Test
    public void activeDeviceIsConfiguredAndInactiveOneIsNot() throws Exception {
        Configuracao ativo = (Configuracao) verificarDispositivo(MAC_ATIVO);
        assertTrue(ativo.isAtivo());
        assertEquals(servidor.baseUrl(), ativo.getUrlWS());
        assertEquals(servidor.device(MAC_ATIVO).auth, ConfiguracaoHelper.getInstance().getConfiguracao().getAuth());

        // The second verification replaces what the helper's single instance holds, so its MAC
        // becomes the inactive one even though that device is not active.
        Configuracao inativo = (Configuracao) verificarDispositivo(MAC_INATIVO);
        assertFalse(inativo.isAtivo());
        assertEquals(MAC_INATIVO, ConfiguracaoHelper.getInstance().getConfiguracao().getCdMac());
    }

    @Test
    public void serverDownGivesError() throws Exception {
        servidor.stop();
        servidor = null;
        assertTrue(verificarDispositivo(MAC_ATIVO) instanceof Throwable);
    }
}

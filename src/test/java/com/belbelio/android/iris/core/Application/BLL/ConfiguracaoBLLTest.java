/*
 * Checks that ConfiguracaoBLL stores the configuration and reads it back. Removing the CONFIG
 * shared preference forces the next getConfiguracao to load it from the database, and each save
 * must replace the earlier value on both paths.
 */
package com.belbelio.android.iris.core.Application.BLL;

import static org.junit.Assert.assertEquals;

import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoBLLTest {

    @Before
    public void setUp() {
        // ContextHelper needs the application before any BLL call can reach the database or
        // preferences.
        ContextHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static Configuracao configuracao(String urlWS) {
        Configuracao config = new Configuracao();
        config.setAtivo(true);
        config.setAuth("auth-1");
        config.setUrlWS(urlWS);
        config.setCdMac("A1B2C3D4E5F6");
        return config;
    }

    @Test
    public void storedConfigurationIsReadBackFromTheDatabaseAndReplacedBySaving() {
        ConfiguracaoBLL.setConfiguracao(configuracao("http://127.0.0.1:8081/"));
        // Dropping the cached preference means the read below can only come from the database.
        EnumSharedPreferences.CONFIG.remove();

        Configuracao lida = ConfiguracaoBLL.getConfiguracao();
        assertEquals("http://127.0.0.1:8081/", lida.getUrlWS());
        assertEquals("A1B2C3D4E5F6", lida.getCdMac());

        ConfiguracaoBLL.setConfiguracao(configuracao("http://127.0.0.1:9090/"));
        EnumSharedPreferences.CONFIG.remove();

        assertEquals("http://127.0.0.1:9090/", ConfiguracaoBLL.getConfiguracao().getUrlWS());

        // With the cache left in place, the new value must still come back, so saving also updates
        // what is read first.
        ConfiguracaoBLL.setConfiguracao(configuracao("http://127.0.0.1:7070/"));
        assertEquals("http://127.0.0.1:7070/", ConfiguracaoBLL.getConfiguracao().getUrlWS());
    }
}

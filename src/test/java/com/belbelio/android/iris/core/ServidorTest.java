/*
 * Base for Robolectric tests that talk to the app's server. Before each test it initialises
 * ContextHelper and starts a DispatchServer on the port of the url_configuracao resource, and it
 * stops the server after the test. verificarDispositivo replays the splash screen's device check:
 * it stores a MAC, starts ConfiguracaoHelper with a listener that writes into resposta, and pumps
 * the main looper until that field is filled or time runs out.
 */
package com.belbelio.android.iris.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Dispositivo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DispatchServer;

/**
 * Runs the stand-in server where the app's configuration setting points, as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServidorTest {

    protected static final String MAC_ATIVO = "A1B2C3D4E5F6";
    protected static final String MAC_INATIVO = "0A0B0C0D0E0F";

    protected Context context;
    protected DispatchServer servidor;

    /** What the configuration listener got: a Configuracao or a Throwable. */
    protected Object resposta;

    @Before
    public void iniciarServidor() {
        context = RuntimeEnvironment.getApplication();
        ContextHelper.getInstance().init(context);
        // Only the port of the configured URL is used, so the server listens where the app will
        // connect.
        servidor = DispatchServer.start(Uri.parse(context.getString(R.string.url_configuracao)).getPort());
    }

    @After
    public void pararServidor() {
        // The null check covers a setup that failed before the server was assigned.
        if (servidor != null) servidor.stop();
    }

    /** The device check as the splash screen runs it. */
    protected Object verificarDispositivo(String mac) throws InterruptedException {
        Dispositivo.setMac(context, mac);
        // Cleared first, so an answer left from an earlier check is not taken for this one.
        resposta = null;
        ConfiguracaoHelper.getInstance().init(new ConfiguracaoHelper.ConfiguracaoListener() {
            @Override
            public void onGet(Configuracao config) {
                resposta = config;
            }

            @Override
            public void onError(Throwable ex) {
                resposta = ex;
            }
        });
        // At most 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper so that
        // listener callbacks posted there can run. If neither callback fires in that time, null is
        // returned.
        for (int i = 0; i < 200 && resposta == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return resposta;
    }
}

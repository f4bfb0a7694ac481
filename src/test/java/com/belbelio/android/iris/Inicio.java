package com.belbelio.android.iris;

import static org.junit.Assume.assumeTrue;

import com.belbelio.android.iris.core.Presentation.LoginActivity;
import com.belbelio.android.iris.core.Presentation.MainActivity;
import com.belbelio.android.iris.core.ServidorTest;

import org.junit.Test;

/**
 * The program's start, not a test: Robolectric plays the Android host (it creates the application
 * from the manifest), the stand-in dispatch server runs in-process, and the app's own flow goes from
 * the launcher to the login or the main screen, printing each screen. Skipped unless asked for:
 *
 *     mvn -B test -Dtest=Inicio -Dinicio=true [-Dmac=A1B2C3D4E5F6]
 */
public class Inicio extends ServidorTest {

    @Test
    public void iniciar() throws Exception {
        assumeTrue("the start runs with -Dinicio=true", Boolean.getBoolean("inicio"));
        System.out.println("[servidor] " + servidor.baseUrl());
        Aparelho aparelho = new Aparelho(System.out);
        aparelho.iniciar(System.getProperty("mac", MAC_ATIVO));
        boolean chegou = aparelho.rodar(60, LoginActivity.class, MainActivity.class);
        System.out.println((chegou ? "[fim] " : "[fim] parou em ") + aparelho.telas.get(aparelho.telas.size() - 1));
    }
}

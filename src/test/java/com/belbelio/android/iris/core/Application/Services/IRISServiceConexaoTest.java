/*
 * Runs IRISService's connectivity thread and watches FuncoesGerais.iris follow whether the server
 * answers. A check interval of "1" is synced from the parameters first. The flag is reset, and the
 * private thread is started by reflection. The test then waits for the flag to rise, stops the
 * server and waits for the flag to fall.
 */
package com.belbelio.android.iris.core.Application.Services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.ServidorTest;
import com.belbelio.android.utils.FuncoesGerais;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * IRISService's connectivity loop, started as the service starts it; its thread runs on until this
 * test's JVM ends.
 */
public class IRISServiceConexaoTest extends ServidorTest {

    /**
     * Polls up to 200 times at 25 ms each, about five seconds, and returns without failing; the
     * assertion that follows decides the outcome.
     */
    private static void aguardar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void checkLoopFollowsTheServersIndexAnswer() throws Exception {
        // The interval parameter is changed before the table sync so the service reads the short
        // interval from local data.
        servidor.alterarParametro("TEMPO_VERIFICA_INTERNET_MOBILE", "1");
        verificarDispositivo(MAC_ATIVO);
        AtualizacaoBLL.atualizarDadosTabelas();
        IRISService servico = Robolectric.setupService(IRISService.class);
        // Clearing the flag means only the loop itself can set it to true.
        FuncoesGerais.iris = false;

        // The loop thread is a private field, so it is fetched by reflection and started directly.
        Field campo = IRISService.class.getDeclaredField("verificaConexaoThread");
        campo.setAccessible(true);
        ((Thread) campo.get(servico)).start();

        aguardar(() -> FuncoesGerais.iris);
        assertTrue(FuncoesGerais.iris);
        // Once the server is stopped, its checks fail and the loop must set the flag back to
        // false.
        servidor.stop();
        servidor = null;
        aguardar(() -> !FuncoesGerais.iris);
        assertFalse(FuncoesGerais.iris);
    }
}

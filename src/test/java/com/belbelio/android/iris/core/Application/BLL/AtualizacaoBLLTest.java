/*
 * Tests AtualizacaoBLL.atualizarDadosTabelas against the test server, plus logging in with the
 * users it syncs. The number of UPDATE_PROGRESS broadcasts shows whether tables were fetched. A
 * sync with nothing changed must add none. A failed sync must leave LAST_SYNC unset so the next
 * run fetches again.
 */
package com.belbelio.android.iris.core.Application.BLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.ServidorTest;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;

import org.junit.Test;

public class AtualizacaoBLLTest extends ServidorTest {

    /**
     * Counts every broadcast sent so far with the sync progress action, as recorded by
     * Robolectric.
     */
    private long progressos() {
        return shadowOf((Application) context).getBroadcastIntents().stream()
                .map(Intent::getAction).filter("SyncService.UPDATE_PROGRESS"::equals).count();
    }

    @Test
    public void tablesAreSyncedOnceAndNothingIsFetchedWhenNothingChanged() throws Exception {
        verificarDispositivo(MAC_ATIVO);

        assertTrue(AtualizacaoBLL.atualizarDadosTabelas());

        NewAphContext db = new NewAphContext(context);
        // The local row count is expected to be one less than the size the server reports for the
        // same table.
        assertEquals(servidor.tabela("Usuario").size() - 1, db.usuarioDataSet.toList().size());
        assertEquals(servidor.tabela("Parametro").size() - 1, db.parametroDataSet.toList().size());
        db.close();
        assertEquals(servidor.device(MAC_ATIVO).idRecurso, RecursoBLL.getRecurso().Id);
        assertNotNull(EnumSharedPreferences.LAST_SYNC.getDate());
        long progressos = progressos();
        assertTrue(progressos > 0);

        // A second sync with no server changes sends no new progress broadcasts, so no table was
        // downloaded.
        assertTrue(AtualizacaoBLL.atualizarDadosTabelas());
        assertEquals(progressos, progressos());
    }

    @Test
    public void tablesTheServerFailsEndTheSyncAsFailedAndTheNextSyncFetchesThem() throws Exception {
        verificarDispositivo(MAC_ATIVO);
        // Fails every call to the table endpoint, however many times it is called.
        servidor.falhar("Atualizacao/DadosTabela", Integer.MAX_VALUE);

        // A one-element array lets the lambda hand its result back; the 30-second join keeps a
        // hung sync from blocking the test.
        boolean[] atualizado = {true};
        Thread sync = new Thread(() -> atualizado[0] = AtualizacaoBLL.atualizarDadosTabelas());
        sync.start();
        sync.join(30000);
        assertTrue(!sync.isAlive());
        assertTrue(!atualizado[0]);
        // A failed sync must not record a last-sync date, otherwise the next run could skip the
        // tables.
        assertNull(EnumSharedPreferences.LAST_SYNC.getDate());

        // A count of 0 turns the injected failure off.
        servidor.falhar("Atualizacao/DadosTabela", 0);
        assertTrue(AtualizacaoBLL.atualizarDadosTabelas());
        assertEquals(servidor.device(MAC_ATIVO).idRecurso, RecursoBLL.getRecurso().Id);
        assertNotNull(EnumSharedPreferences.LAST_SYNC.getDate());
    }

    @Test
    public void syncedUserLogsInWithHisPasswordOnly() throws Exception {
        verificarDispositivo(MAC_ATIVO);
        AtualizacaoBLL.atualizarDadosTabelas();

        // A wrong password returns null and leaves no user logged in.
        assertNull(UsuarioBLL.login(new UsuarioTO("medico", "senha124")));
        assertTrue(!UsuarioBLL.hasUsuarioLogado());

        UsuarioTO usuario = UsuarioBLL.login(new UsuarioTO("medico", "senha123"));
        assertEquals(101, usuario.PessoaId);
        assertEquals(101, UsuarioBLL.usuarioLogado().PessoaId);
    }
}

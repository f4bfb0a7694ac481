/*
 * Sends a scene by e-mail from the row's button. With no address typed or chosen, the field gets
 * an error and nothing is sent. With the patient's listed address chosen from the dropdown, the
 * server records one e-mail for that atendimento and the app returns to the main screen. Waiting
 * for the progress bar to hide lets the screen finish loading before the first tap.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.belbelio.android.iris.R;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

import standin.Chamado;

public class EnviaCenaActivityTest extends TelaTest {

    @Test
    public void chosenAddressReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        Chamado chamado = servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString(
                "{'NmPaciente':'Maria Souza','LstEmail':['familia.souza@exemplo.com.br']}").getAsJsonObject());
        entrar();
        ciclo();
        tocar("Maria Souza", R.id.btnEnviaCena);
        assertTrue(aparelho.ate(5, () -> ver(R.id.progressBarEnviaCena).getVisibility() != View.VISIBLE));

        clicar(R.id.btn_email);
        // The refusal is checked both on screen and on the server, whose list must still be empty.
        assertEquals("Informe ou selecione um e-mail.", String.valueOf(((EditText) ver(R.id.txtEmail)).getError()));
        assertTrue(servidor.device(MAC_ATIVO).emailsEnviados.isEmpty());

        escolher(R.id.ddlEmail, "familia.souza@exemplo.com.br");
        clicar(R.id.btn_email);
        assertTrue(aparelho.ate(5, () -> aparelho.tela() instanceof MainActivity));
        // The server records each send as address and atendimento number, so a list of exactly one
        // entry proves a single send.
        assertEquals(List.of("familia.souza@exemplo.com.br <- atendimento " + chamado.nrAtendimento), servidor.device(MAC_ATIVO).emailsEnviados);
    }
}

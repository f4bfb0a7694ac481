/*
 * Opens an event's list of atendimentos, then adds an offline atendimento inside it and follows it
 * to the server. The offline row first shows number 0. After the next cycle the server holds it as
 * the device's third call, tied to the event, and the device's offline counter stands at one. The
 * row then shows the server's number in place of 0.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.iris.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.Chamado;

public class EventoAtendimentoActivityTest extends TelaTest {

    @Test
    public void listsTheEventsAtendimentosAndAnOfflineOneAddedInsideAppearsAndIsSent() throws Exception {
        Chamado evento = servidor.criarEvento(MAC_ATIVO, new JsonObject());
        JsonObject campos = new JsonObject();
        // IdEvento ties this atendimento to the event so it is listed under it.
        campos.addProperty("IdEvento", evento.idEvento);
        campos.addProperty("NmPaciente", "Carlos Lima");
        Chamado carlos = servidor.criarAtendimento(MAC_ATIVO, campos);
        entrar();
        ciclo();
        tocar("Festival de Inverno", R.id.btnEventoAtendimentos);
        assertTrue(textos(), textos().startsWith("Festival de Inverno | " + carlos.nrAtendimento + " | EVENTO | Paciente: | Carlos Lima"));

        menu(R.id.menu_item_atendimento_offline);
        digitar(R.id.txtOfflineQueixaPrimaria, "Entorse no tornozelo");
        digitar(R.id.txtOfflineNmPaciente, "Bruna Alves");
        digitar(R.id.txtOfflineNrIdade, "27");
        escolher(R.id.ddlOfflineTpIdade, "A");
        escolher(R.id.ddlOfflineIdSexo, "F");
        escolher(R.id.ddlOfflinePrioridade, "3");
        clicar(R.id.btnIncluir);
        assertTrue(textos().contains("| 0 | EVENTO - (ATENDIMENTO OFFLINE) | Paciente: | Bruna Alves - 27 A |"));

        ciclo();
        // Index 2: the event and the first atendimento were created earlier, so the offline one is
        // the third the server holds.
        Chamado bruna = servidor.chamados(MAC_ATIVO).get(2);
        assertEquals("Bruna Alves " + evento.idEvento, bruna.campos.get("NmPaciente").getAsString() + " " + bruna.idEvento);
        assertEquals(1, servidor.device(MAC_ATIVO).offlineUsados);
        assertTrue(textos().contains("| " + bruna.nrAtendimento + " | EVENTO | Paciente: | Bruna Alves - 27 A |"));
    }
}

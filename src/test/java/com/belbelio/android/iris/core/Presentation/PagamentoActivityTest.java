/*
 * Pays an atendimento from its row. The payment screen shows the responsible person, address,
 * amount and an unselected type, and refuses to send while no type is chosen. With a type chosen
 * it returns to the main screen. The payment leaves the device with the next cycle, inside the
 * resource control, where the server must find the paid flag, the amount and the chosen type id.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.iris.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.Chamado;

public class PagamentoActivityTest extends TelaTest {

    @Test
    public void amountAndResponsibleShownNoTypeRefusedAndThePaymentSentWithTheResourceControl() throws Exception {
        Chamado chamado = servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString("{'NmPaciente':'Maria Souza','VlTotalPagar':150.0,"
                + "'FlCobrarAtendimentoPaciente':true,'NmResponsavelPagamento':'João Souza','DsEnderecoResponsavel':'Rua Augusta, 500'}").getAsJsonObject());
        entrar();
        ciclo();
        tocar("Maria Souza", R.id.btnPagamento);
        assertTrue(aparelho.ate(5, () -> textos().contains("João Souza | Rua Augusta, 500 | 150.0 | Selecione")));

        clicar(R.id.btn_pagamento);
        assertTrue(dialogo().contains("Selecione uma forma de pagamento."));
        assertTrue(aparelho.tela() instanceof PagamentoActivity);
        // Dismisses the error dialog so a type can be chosen on the same screen.
        clicar(R.id.btnAlert);

        escolher(R.id.ddlTipoPagamento, "4");
        clicar(R.id.btn_pagamento);
        assertTrue(aparelho.tela() instanceof MainActivity);
        // The payment is sent with the cycle, not at the tap, so the server's record is read only
        // afterwards.
        ciclo();
        JsonObject enviado = servidor.atendimento(chamado.idAtendimento).controle;
        assertEquals("true 150.0 4", enviado.get("FlPago") + " " + enviado.get("VlPago") + " " + enviado.get("IdTipoPagamento"));
    }
}

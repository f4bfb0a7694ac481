/*
 * Holds a ControleRecursoAtendimentoTO and an error list that nothing in this class assigns, so
 * both getters return null; popularObjeto does nothing and validate always returns true.
 */
package com.belbelio.android.iris.Presentation.Components;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;

import java.util.List;

public class PnlControleRecursoAtendimento {
    private ControleRecursoAtendimentoTO controleRecursoAtendimento;
    private List<String> erros;

    public List<String> getErros() {
        return erros;
    }

    public ControleRecursoAtendimentoTO getControleRecursoAtendimento() {
        return controleRecursoAtendimento;
    }

    public void popularObjeto() {

    }

    public boolean validate(){
        return true;
    }
}

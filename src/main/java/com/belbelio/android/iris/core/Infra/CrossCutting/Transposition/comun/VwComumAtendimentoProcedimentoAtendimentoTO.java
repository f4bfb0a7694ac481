/*
 * Item that VwComumAtendimentoProcedimentoTO.getNmProcedimentos groups by NmTipoProcedimento.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumAtendimentoProcedimentoAtendimentoTO {
    public int IdAtendimento;
    public String NmProcedimento, NmTipoProcedimento;
}

/*
 * Plain public-field record with no logic; RegistroCenaTO.getNmProcedimentos groups these by
 * NmTipoProcedimento and appends DsProcedimento when it is present.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class RegistroCenaAtendimentoProcedimentoTO
{
    public int IdRegistroCenaAtendimento;
    public int IdTipoProcedimento;
    public int IdProcedimento;
    public String NmProcedimento;
    public String DsProcedimento;
    public String NmTipoProcedimento;
}

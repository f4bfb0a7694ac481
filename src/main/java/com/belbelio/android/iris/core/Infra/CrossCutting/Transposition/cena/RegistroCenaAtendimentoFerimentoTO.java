/*
 * Plain public-field record with no logic; RegistroCenaTO.getNmFerimentos groups these by
 * NmLocalFerimento and prints NmFerimento.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class RegistroCenaAtendimentoFerimentoTO
{
    public int IdRegistroCenaAtendimento;
    public int IdLocalFerimento;
    public int IdFerimento;
    public String NmFerimento;
    public String DsFerimento;
    public String NmLocalFerimento;
}

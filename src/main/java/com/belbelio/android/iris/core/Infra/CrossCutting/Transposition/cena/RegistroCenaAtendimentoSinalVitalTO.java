/*
 * Plain public-field record with no logic; RegistroCenaTO.getNmSinaisVitais prints each entry's
 * NmSinalVital and DsValor.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class RegistroCenaAtendimentoSinalVitalTO
{
    public int IdRegistroCenaAtendimento;
    public int IdSinalVital;
    public String DsValor;
    public String NmSinalVital;
    public String DsRegex;
    public String DsPadrao;
}

/*
 * Plain public-field record with no logic, carrying two dates, a text and ids; RegistroCenaTO
 * keeps a list of these in Evolucoes.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class CenaAtendimentoEvolucaoTO
{
    public int IdCenaAtendimento;
    public Date DtEvolucao;
    public int IdFuncao;
    public int IdPessoa;
    public String DsCenaEvolucao;
    public Date DtRegistro;

}

/*
 * Plain public-field record with no logic that ties an IdCenaAtendimento to an IdEstabelecimento;
 * RegistroCenaTO keeps a list of these in RegulacaoVagas.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class CenaAtendimentoRegulacaoVagaTO
{
    public int IdCenaAtendimentoRegulacaoVaga;
    public int IdCenaAtendimento;
    public Date DtRegistro;
    public int IdPessoaRegistro;
    public int IdEstabelecimento;
}

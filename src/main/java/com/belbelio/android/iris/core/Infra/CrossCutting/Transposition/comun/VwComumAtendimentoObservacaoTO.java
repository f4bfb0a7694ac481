/*
 * One entry of VwComumAtendimentoTO.Observacoes; its ids are ints that default to 0, beside a
 * name, a text and a Date.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;

public class VwComumAtendimentoObservacaoTO {
    public int IdAtendimento;
    public int IdObservacao;
    public int IdPessoaInclusao;
    public String NmPessoa;
    public String DsObservacao;
    public Date DtInclusao;
}

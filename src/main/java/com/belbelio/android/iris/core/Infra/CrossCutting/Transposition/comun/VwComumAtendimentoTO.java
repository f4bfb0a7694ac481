/*
 * Public-field record for one atendimento: numeric ids, dates, priority and establishment names,
 * guide fields, a list of VwComumAtendimentoObservacaoTO and event flags. It has no logic, so the
 * int and boolean fields default to 0 or false, and every other field defaults to null.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;
import java.util.List;

public class VwComumAtendimentoTO {
    public int IdAtendimento;
    public int NrAtendimento;
    public int IdTipoAtendimento;
    public Date DtRegistroAtendimento;
    public Date DtInicioAtendimento;
    public String NmTipoSolicitante;
    public String NmPrioridade;
    public String CdCorPrioridade;
    /**
     * FlContratoIntegracao is a nullable Boolean, whereas FlEvento below is a primitive that
     * defaults to false.
     */
    public Boolean FlContratoIntegracao;
    public String NmEstabelecimentoOrigem;
    public String NmEstabelecimentoDestino;
    public String NmUsuarioAberturaAtendimento;
    public String DsAtendente;
    /**
     * NrGuia and NrSenha are strings, so they are not limited to numeric values.
     */
    public String NrGuia;
    public String NrSenha;
    public Date DtAutorizacaoGuia;
    public List<VwComumAtendimentoObservacaoTO> Observacoes;
    public boolean FlEvento;
    public String NmEvento;
}

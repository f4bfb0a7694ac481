/*
 * Public-field holder that gathers text, dates and numbers into one record, nesting two
 * EnderecoComumTO values and a list of AtendimentoCancelamentoComumTO entries. It has no methods
 * or constructor, so every reference field starts as null and IdTipoAtendimento starts at 0.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;
import java.util.List;

public class AtendimentoComumTO {

    public int IdTipoAtendimento;
    public String NmTipoAtendimento;
    public String NmSolicitante;
    public String NmEstabelecimento;
    public String NmEstabelecimentoOrigem;
    public EnderecoComumTO EnderecoOrigem;
    public EnderecoComumTO EnderecoDestino;
    public String NmPessoaArm;
    public Date DtRegistroAtendimento;
    public String NmTipoSolicitante;
    /**
     * These boxed Integer and Long fields, unlike the int IdTipoAtendimento, can be null, so check
     * them before unboxing.
     */
    public Integer IdPessoaPaciente;
    public String NmPessoaPaciente;
    public Integer NrIdadePessoaPaciente;
    public String TpIdadePessoaPaciente;
    public String NmContratoPessoaPaciente;
    public String IdSexoPessoaPaciente;
    public Long NrTelefoneSolicitante;
    public String ObsArm;
    public String DsTelComplemento;
    public String DsAtendente;
    public List<AtendimentoCancelamentoComumTO> LstCancelamento;
}

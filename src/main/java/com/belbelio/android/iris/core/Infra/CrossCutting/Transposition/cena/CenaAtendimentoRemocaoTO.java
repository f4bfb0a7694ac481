/*
 * Plain public-field record with no logic, listed in RegistroCenaTO.Remocoes. IdMotivoVagaNegada
 * and NrVaga are Integer, so they can be null when unset. The int and boolean fields default to 0
 * and false instead, so a zero there cannot be told apart from a missing value.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class CenaAtendimentoRemocaoTO
{
    public int IdCenaAtendimentoRemocao;
    public int IdCenaAtendimento;
    public boolean FlVagaZero;
    public boolean FlNecessitaApoio;
    public String DsOutroMotivoVagaNegada;
    public Integer IdMotivoVagaNegada;
    public Integer NrVaga;
    public String DsProfissionalRemocao;
    public String NrConselhoProfissional;
    public String DsSetor;
    public String NrTelefonePaciente;
    public String NmResponsavel;
    public String ImAssinatura;
    public String DsObservacaoArm;
    public Date DtRegistro;
    public Date DtLigacao;
    public int IdTipoVeiculo;
    public int IdPessoaRegistro;
    public String NmEstabelecimento;
    public int IdEstabelecimento;
}

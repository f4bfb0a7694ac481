/*
 * Contingency details of a resource-control record. kmRodado is boxed and may be null, while the
 * other numeric fields default to 0.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

public class ControleRecursoAtendimentoContingencia {

    public int idContingencia;

    public String dsContato;

    public int idControleRecursoAtendimento;

    public int idtipoVeiculo;

    public Integer kmRodado;

    public int tempoAtendimento;

    public int idPerimetro;

    public int hrParada;

}

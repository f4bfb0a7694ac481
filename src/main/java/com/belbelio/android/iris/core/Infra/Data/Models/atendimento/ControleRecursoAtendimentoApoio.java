/*
 * Support resource of a resource-control record; its boxed idTipoVeiculo may be null.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

public class ControleRecursoAtendimentoApoio {
    public int id;
    public int idApoio;
    public String dsContato;
    public Integer idTipoVeiculo;
}

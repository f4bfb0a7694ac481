/*
 * Plain public-field record with no logic, held as
 * ControleRecursoAtendimentoTO.ControleRecursoAtendimentoVeiculo.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class ControleRecursoAtendimentoVeiculoTO
{
    public int IdControleRecursoAtendimento;
    public int IdVeiculo;
    public int IdTipoVeiculo;
    public int IdBaseAtendimento;
    public boolean FlEstatico;
}

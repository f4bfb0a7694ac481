/*
 * Vehicle and base of a resource-control record, with lists of the team and retained equipment,
 * which stay null until assigned.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import java.util.List;

public class ControleRecursoAtendimentoVeiculo {

    public int idBaseAtendimento;

    public int idControleRecursoAtendimento;

    public int idTipoVeiculo;

    public int idVeiculo;

    public List<EquipeAtendimento> equipeAtendimento;

    public List<EquipamentoAtendimento> equipamentosRetido;

}

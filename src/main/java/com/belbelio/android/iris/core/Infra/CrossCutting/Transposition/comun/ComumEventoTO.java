/*
 * Aggregates an event view with VwComumAtendimentoTO, VwComumOcorrenciaTO, a patient-contract view
 * and two VwComumEnderecoTO values, as public fields without logic.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class ComumEventoTO {
    public VwComumAtendimentoEventoTO Evento;
    public VwComumAtendimentoTO Atendimento;
    public VwComumOcorrenciaTO Ocorrencia;
    public VwComumPacienteContratoTO PacienteContrato;
    public VwComumEnderecoTO Endereco, EnderecoDestino;
}

/*
 * Same layout as ComumEventoTO but with a VwComumAtendimentoProcedimentoTO; reading
 * Procedimento.getNmProcedimentos() needs Procedimento to be non-null.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class ComumProcedimentoTO {
    public VwComumAtendimentoTO Atendimento;
    public VwComumAtendimentoProcedimentoTO Procedimento;
    public VwComumOcorrenciaTO Ocorrencia;
    public VwComumEnderecoTO Endereco, EnderecoDestino;
    public VwComumPacienteContratoTO PacienteContrato;
}

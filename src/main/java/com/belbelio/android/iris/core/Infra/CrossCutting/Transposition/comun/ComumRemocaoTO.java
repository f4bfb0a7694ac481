/*
 * Wraps a VwComumAtendimentoRemocaoTO with the atendimento, ocorrencia, patient-contract and two
 * address views as public, unchecked fields.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class ComumRemocaoTO {
    public VwComumAtendimentoRemocaoTO Remocao;
    public VwComumAtendimentoTO Atendimento;
    public VwComumOcorrenciaTO Ocorrencia;
    public VwComumPacienteContratoTO PacienteContrato;
    public VwComumEnderecoTO Endereco, EnderecoDestino;
}

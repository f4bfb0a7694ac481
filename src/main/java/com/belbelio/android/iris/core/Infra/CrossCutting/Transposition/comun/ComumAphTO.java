/*
 * Bundles five view objects, including two VwComumEnderecoTO values, into one record; every field
 * starts null and nothing checks them.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class ComumAphTO {
    public VwComumAtendimentoAphTO Aph;
    public VwComumAtendimentoTO Atendimento;
    public VwComumOcorrenciaTO Ocorrencia;
    public VwComumEnderecoTO Endereco, EnderecoDestino;
    public VwComumPacienteContratoTO PacienteContrato;
}

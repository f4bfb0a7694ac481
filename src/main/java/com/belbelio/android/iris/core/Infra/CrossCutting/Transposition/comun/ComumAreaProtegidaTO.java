/*
 * Groups an area view with atendimento, ocorrencia and two address views; unlike its sibling
 * bundles it holds no VwComumPacienteContratoTO.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class ComumAreaProtegidaTO {
    public VwComumAtendimentoAreaProtegidaTO AreaProtegida;
    public VwComumAtendimentoTO Atendimento;
    public VwComumOcorrenciaTO Ocorrencia;
    public VwComumEnderecoTO Endereco, EnderecoDestino;
}

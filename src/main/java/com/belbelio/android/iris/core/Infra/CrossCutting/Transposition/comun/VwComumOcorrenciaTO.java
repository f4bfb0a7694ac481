/*
 * Public-field record for one ocorrencia that holds ids, names, two Dates and requester contact
 * text, with no logic. IdOcorrencia and IdUnidadeAtendimento default to 0; all other fields
 * default to null.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;

public class VwComumOcorrenciaTO {
    public int IdOcorrencia;
    public int IdUnidadeAtendimento;
    /**
     * IdContrato, IdCliente, IdPaciente and IdTipoOcorrencia are boxed, so null is possible and
     * must be checked before unboxing.
     */
    public Integer IdContrato;
    public Integer IdCliente;
    public Integer IdPaciente;
    public String CdPacienteContrato;
    public Integer IdTipoOcorrencia;
    public String NmTipoOcorrencia;
    public String NmUnidadeAtendimento;
    public String NmContrato;
    public String NmCliente;
    public Date DtOcorrencia;
    public Date DtRegistroOcorrencia;
    public String NmSolicitante;
    public String NmArm;
    public String NmPessoa;
    /**
     * NrTelSolicitante is text here, whereas AtendimentoComumTO holds a Long
     * NrTelefoneSolicitante.
     */
    public String NrTelSolicitante;
    public String DsTelComplemento;
    public String DsObservacao;
}

/*
 * Public-field record for one IdAtendimento that holds patient text, priority values, event names
 * and dates, plus the Protocolo and Questionario lists, with no logic.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;
import java.util.List;

public class VwComumAtendimentoEventoTO {
   public int IdAtendimento, IdContrato, IdPrioridade, IdQueixa;
   public String NmPessoaPaciente, NmSexoPaciente, NmQueixa, NmPrioridade, CorPrioridade;
    public Integer QtVitimas;
    public String QtAltura, QtPeso, NmTipoIdade, NmVeiculo, NmTipoVeiculo, NmEvento, NmSetorEvento, NmDistanciaPaciente;
    /**
     * DtInicio and DtFim default to null, as do both lists below.
     */
    public Date DtInicio, DtFim;
    public List<VwComumProtocoloTO> Protocolo;
    public List<VwComumQuestionarioTO> Questionario;

}

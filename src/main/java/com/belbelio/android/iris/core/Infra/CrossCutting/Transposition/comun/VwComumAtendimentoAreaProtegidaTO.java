/*
 * Public-field record for one IdAtendimento that holds patient text, priority values, area names
 * and the Protocolo and Questionario lists, with no methods.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.List;

public class VwComumAtendimentoAreaProtegidaTO {
   public int IdAtendimento, IdContrato, IdPrioridade, IdQueixa;
   public String NmPessoaPaciente, NmSexoPaciente, NmQueixa, NmPrioridade, CorPrioridade, NmDistanciaPaciente;
    public Integer QtVitimas;
    /**
     * QtAltura and QtPeso are strings, so any numeric use needs parsing; QtVitimas is the only
     * nullable Integer here.
     */
    public String QtAltura, QtPeso, NmTipoIdade, NmVeiculo, NmTipoVeiculo, NmAreaProtegida, NmSetorAreaProtegida;
    public List<VwComumProtocoloTO> Protocolo;
    public List<VwComumQuestionarioTO> Questionario;

}

/*
 * Public-field record keyed by IdAtendimento that carries lists of VwComumProtocoloTO and
 * VwComumQuestionarioTO rows; both lists stay null unless something assigns them.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.List;

public class VwComumAtendimentoAphTO {
   public int IdAtendimento, IdPrioridade, IdQueixa;
   public String NmQueixa, NmPrioridade, CorPrioridade, NmLocalAtendimento, NmDistanciaPaciente;
   public List<VwComumProtocoloTO> Protocolo;
   public List<VwComumQuestionarioTO> Questionario;
}

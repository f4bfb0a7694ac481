/*
 * Public-field record for one IdAtendimento with three nullable Dates, a Boolean flag, name
 * strings and a VwComumQuestionarioTO list.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;
import java.util.List;

public class VwComumAtendimentoRemocaoTO {
    public int IdAtendimento;
    public Date DtInicioAgendamento, DtRemocao, DtFimAgendamento;
    /**
     * FlSaidaDestino is a boxed Boolean, so it can be null, and unboxing null throws
     * NullPointerException.
     */
    public Boolean FlSaidaDestino;
    public String NmMotivoSolicitacao, NmTipoPercurso, NmTipoVeiculo, NmTipoOrigemDestino, NmRecurso;
    public List<VwComumQuestionarioTO> Questionario;
}

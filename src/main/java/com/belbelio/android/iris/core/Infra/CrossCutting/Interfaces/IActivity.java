/*
 * Lets code read the current AtendimentoTO and two boolean state checks from an activity.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;

public interface IActivity {
    AtendimentoTO getAtendimento();
    boolean isEncerramentoSemAtendimento();
    boolean isRemocaoPreenchida();
}

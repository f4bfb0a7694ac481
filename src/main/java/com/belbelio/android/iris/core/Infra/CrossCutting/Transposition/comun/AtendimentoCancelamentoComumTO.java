/*
 * Plain public-field holder with four strings and a Date; AtendimentoComumTO keeps a list of
 * these.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;

public class AtendimentoCancelamentoComumTO {
    public String DsMotivoCancelamento, DsNome, DsJustificativa, NmPessoa;
    public Date DtCancelamento;
}

/*
 * Identifies a finished atendimento by id, mobile UUID and MAC string.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

import java.util.UUID;

public class AtendimentoFinalizadoTO {
    public int IdAtendimento;
    public UUID IdMobile;
    public String Mac;
}

/*
 * Carries the atendimento id, professional id and email used to sign a record.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

public class AssinarFichaTO {
    public int IdAtendimento;
    public int IdProfissional;
    public String Email;
}

/*
 * One retained equipment item with its release date, responsible person and retained flag.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import java.util.Date;

public class EquipamentoRetido {
    public String idEquipamento;
    public String nmEquipamento;
    public Date dtLiberacao;
    public String nmResponsavel;
    public boolean flRetido;
}

/*
 * Read-only view of one atendimento as a list row. It holds display strings, priority, id,
 * finished and deleted flags, the EnumTipoAtendimento type and an error message.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces;

import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;

public interface IGridAtendimento {

    public String getStrDtAtendimento();
    public int getIdAtendimento();
    public int getPrioridade();
    public String getNoAtendimento();
    public boolean getFlFinalizado();
    public boolean getFlExcluido();
    EnumTipoAtendimento getTipoAtendimento();
    public String getNmSolicitante();
    public String getNmPaciente();
    public String getQueixa();
    public String getEndereco();
    public String getHorarioVtr();
    public String getErrorMessage();

    String getEnderecoDestino();
}

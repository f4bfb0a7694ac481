/*
 * Plain public-field record with no logic. ControleRecursoAtendimentoTO keeps a list of these, and
 * its isExisteDataSolicitacao checks the first entry.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class ControleRecursoAtendimentoControleDataTO
{
    public int IdControleData;
    public int IdControleRecursoAtendimento;
    public int IdOperadorRecurso;
    public Date DtRegistro;
    public int VlKm;

}

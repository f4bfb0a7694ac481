/*
 * One dated control entry of a resource-control record, with its operator id and an integer
 * kilometre value.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import java.util.Date;

public class ControleRecursoAtendimentoControleData {

    public int idControleRecursoAtendimento;

    public int idOperadorRecurso;

    public int idControleData;

    public int vlKm;

    public Date dtRegistro;
}

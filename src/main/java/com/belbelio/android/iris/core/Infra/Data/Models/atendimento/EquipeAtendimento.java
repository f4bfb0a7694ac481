/*
 * Ties a professional and their function to a resource-control record by integer ids.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

/**
 * Equipe de atendimento.
 */

public class EquipeAtendimento {

    public int idControleRecursoAtendimento;

    public int idPessoaProfissional;

    public int idFuncao;
}

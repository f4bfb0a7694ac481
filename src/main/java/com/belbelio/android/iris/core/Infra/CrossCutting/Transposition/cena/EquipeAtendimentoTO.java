/*
 * Plain public-field record with no logic; ControleRecursoAtendimentoTO.EquipeAtendimento holds a
 * list of these.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class EquipeAtendimentoTO
{
    public int IdPessoaProfissional;
    public int IdControleRecursoAtendimento;
    public int IdFuncao;
}

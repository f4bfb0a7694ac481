/*
 * Compact atendimento record keyed by several ids plus a mobile UUID. IdPessoaPaciente is an
 * Integer so it can be null, unlike the int ids.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

import java.util.UUID;

public class AtendimentoCompactoTO {
    public int IdControleRecursoAtendimento;
    public int IdAtendimento;
    public int NrAtendimento;
    public UUID IdMobile;
    public int IdEvento;
    public int IdTipoAtendimento;
    public boolean FlEvento;
    public Integer IdPessoaPaciente;

}

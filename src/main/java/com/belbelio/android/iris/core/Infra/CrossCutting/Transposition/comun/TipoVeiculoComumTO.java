/*
 * Pairs NmTipoVeiculo with an int QtRecurso that defaults to 0.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class TipoVeiculoComumTO {
    public String NmTipoVeiculo;
    public int QtRecurso;
}

/*
 * Item of TiposVeiculo; getNmTiposVeiculo prints NmTipoVeiculo followed by NrQuantidadeRecurso in
 * parentheses.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumRegulacaoMedicaTipoVeiculoTO {
    public int IdRegulacaoMedica;
    public String NmTipoVeiculo;
    public int NrQuantidadeRecurso;
}

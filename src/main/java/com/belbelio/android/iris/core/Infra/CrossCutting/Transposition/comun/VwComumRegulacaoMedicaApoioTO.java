/*
 * Item of Apoios; getNmApoios joins the NmRecurso values with commas.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumRegulacaoMedicaApoioTO {
    public int IdRegulacaoMedica;
    public String NmRecurso;
}

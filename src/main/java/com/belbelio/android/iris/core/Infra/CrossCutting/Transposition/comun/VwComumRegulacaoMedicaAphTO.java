/*
 * Item of VwComumRegulacaoMedicaTO.Aphs; getNmAphs groups the NmAph values by NmTipoAph.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumRegulacaoMedicaAphTO {
    public int IdRegulacaoMedica;
    public String NmTipoAph;
    public String NmAph;
    public String DsAph;
}

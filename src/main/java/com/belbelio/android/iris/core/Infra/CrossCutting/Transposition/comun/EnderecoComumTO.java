/*
 * Holder with no logic; NrLogradouro, CdLat and CdLng may be null, while IdCidade defaults to 0.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class EnderecoComumTO {

    public String CdCep, NmLogradouro, DsComplemento, NmBairro, NmCidade, NmEstado, NmLocalReferencia;
    public Integer NrLogradouro;
    public Double CdLat, CdLng;
    public int IdCidade;
}

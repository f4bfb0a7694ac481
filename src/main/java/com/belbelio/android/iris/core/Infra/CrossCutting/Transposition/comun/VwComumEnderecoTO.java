/*
 * Provides the same IEndereco mapping as VwComumEnderecoDestinoTO and adds the IdEvento and
 * NmEstabelecimento fields. Getters return their fields unchanged. The exceptions are getCep,
 * which replaces null with "", and getNrLogradouro, which converts the nullable Integer to text.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IEndereco;

public class VwComumEnderecoTO implements IEndereco {
    /**
     * IdAtendimento and IdEvento are ints that default to 0.
     */
    public int IdAtendimento, IdEvento;
    public String CepAtendimento;
    public String DsComplementoAtendimento;
    public String LatitudeAtendimento;
    public String LongitudeAtendimento;
    public Integer NrLogradouro;
    public String NmLogradouroAtendimento;
    public String NmBairroAtendimento;
    public String NmCidade;
    public String NmEstado;
    /**
     * No getter here returns NmEstabelecimento, so callers must read the field directly.
     */
    public String NmLocalReferencia, NmEstabelecimento;
    public String DsLocalPaciente;
    public String DsSetor;
    public String NrTelefonePaciente;
    public String NmResponsavel;

    /**
     * The only getter that substitutes for null: a null CepAtendimento gives "", so callers never
     * receive null from getCep.
     */
    @Override
    public String getCep() {
        return CepAtendimento != null ? CepAtendimento : "";
    }

    @Override
    public String getDsComplemento() {
        return DsComplementoAtendimento;
    }

    @Override
    public String getLatitude() {
        return LatitudeAtendimento;
    }

    @Override
    public String getLongitude() {
        return LongitudeAtendimento;
    }

    /**
     * A value of 7 returns "7"; a null NrLogradouro returns null rather than an empty string.
     */
    @Override
    public String getNrLogradouro() {
        return (NrLogradouro != null) ? NrLogradouro.toString() : null;
    }

    @Override
    public String getNmLogradouro() {
        return NmLogradouroAtendimento;
    }

    @Override
    public String getNmBairro() {
        return NmBairroAtendimento;
    }

    @Override
    public String getNmCidade() {
        return NmCidade;
    }

    @Override
    public String getNmEstado() {
        return NmEstado;
    }

    /**
     * Returns the raw NmLocalReferencia, null included.
     */
    @Override
    public String getNmLocalReferencia() {

        return NmLocalReferencia;
    }

    /**
     * Backed by DsLocalPaciente, despite the shorter getter name.
     */
    @Override
    public String getLocalPaciente() {
        return DsLocalPaciente;
    }

    @Override
    public String getDsSetor() {
        return DsSetor;
    }

    @Override
    public String getNrTelefonePaciente() {
        return NrTelefonePaciente;
    }

    @Override
    public String getNmResponsavel() {
        return NmResponsavel;
    }
}

/*
 * Exposes public address fields through IEndereco, so code written against that interface can read
 * this object and VwComumEnderecoTO alike. Each getter returns its field unchanged, except
 * getNrLogradouro, which turns the nullable Integer into text. Unlike VwComumEnderecoTO.getCep,
 * getCep here passes null through rather than substituting an empty string.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IEndereco;

public class VwComumEnderecoDestinoTO implements IEndereco {
    public int IdAtendimento;
    public String CepAtendimento;
    public String DsComplementoAtendimento;
    /**
     * Latitude and longitude are held as strings, so callers that need numbers must parse them.
     */
    public String LatitudeAtendimento;
    public String LongitudeAtendimento;
    /**
     * NrLogradouro is the only non-String field, and getNrLogradouro converts it.
     */
    public Integer NrLogradouro;
    public String NmLogradouroAtendimento;
    public String NmBairroAtendimento;
    public String NmCidade;
    public String NmEstado;
    public String NmLocalReferencia;
    public String DsLocalPaciente;
    public String DsSetor;
    public String NrTelefonePaciente;
    public String NmResponsavel;

    /**
     * Returns the raw field, so a null CepAtendimento comes back as null.
     */
    @Override
    public String getCep() {
        return CepAtendimento;
    }

    /**
     * Maps the interface name onto the field with the Atendimento suffix; the getters below do the
     * same for latitude, longitude, street and district.
     */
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
     * Integer.toString gives the plain decimal form, e.g. 42 becomes "42"; a null field yields
     * null, not "" or "null".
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

    @Override
    public String getNmLocalReferencia() {
        return NmLocalReferencia;
    }

    /**
     * getLocalPaciente is backed by DsLocalPaciente; the getter name drops the Ds prefix.
     */
    @Override
    public String getLocalPaciente() {
        return DsLocalPaciente;
    }

    @Override
    public String getDsSetor() {
        return DsSetor;
    }

    /**
     * The phone value is stored and returned as text, with no formatting.
     */
    @Override
    public String getNrTelefonePaciente() {
        return NrTelefonePaciente;
    }

    @Override
    public String getNmResponsavel() {
        return NmResponsavel;
    }
}

/*
 * Read-only view of an address as strings: street, number, reference, district, city, state,
 * postal code, coordinates, and the patient's phone, responsible person and location.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces;

public interface IEndereco {

    public String getNmLogradouro();
    public String getNrLogradouro();
    public String getNmLocalReferencia();
    public String getDsSetor();
    public String getCep();
    public String getNmBairro();
    public String getNmCidade();
    public String getNmEstado();
    public String getDsComplemento();
    public String getLatitude();
    public String getLongitude();
    String getNrTelefonePaciente();
    String getNmResponsavel();
    String getLocalPaciente();


}

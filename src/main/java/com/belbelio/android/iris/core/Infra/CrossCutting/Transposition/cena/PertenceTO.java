/*
 * Plain public-field record with no logic. RegistroCenaTO.getPertence and setPertence copy its
 * five fields to and from flat fields.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class PertenceTO
{
    public Date DtEntregaPertence;
    public String NmReceptorPertence;
    public String DsCargoReceptorPertence;
    public String DsPertence;
    public String DsLocalPertence;
}

/*
 * Plain public-field record with no logic, keyed by a String IdCid10 rather than an int, and
 * listed in RegistroCenaTO.Cids.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class CenaAtendimentoCid10TO
{
    public String IdCid10;
    public String NmCid10;
    public int IdCenaAtendimento;
    public Date DtRegistro;
    public int IdPessoa;

}

/*
 * Plain public-field record with no logic. RegistroCenaTO.getObito builds one from its flat
 * fields, and setObito copies one back into them.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class ObitoTO
{
    public boolean FlAtestouObito;
    public int IdProfissionalObito;
    public int IdTipoObito;
    public Date DtObito;
    public String NmTipoObito;
    public String NmProfissionalObito;
    public String CdAtestado;
}

/*
 * Plain public-field holder with four strings and one Date, and no logic.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;

public class AphComumTO {
    public String NmAph, DsAph, NmTipoAph, NmPessoa;
    public Date DtRegistro;
}

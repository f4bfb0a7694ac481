/*
 * Plain public-field holder with three strings and one Date, and no logic.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

import java.util.Date;

public class Cid10ComumTO {
    public String IdCid10,NmCid10, NmPessoa;
    public Date DtRegistro;

}

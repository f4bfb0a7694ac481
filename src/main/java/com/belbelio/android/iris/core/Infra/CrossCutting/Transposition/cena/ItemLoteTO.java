/*
 * Plain public-field record with no logic. IdItemLote is a UUID while IdLote is a String.
 * DtValidade and DtValidadeFormatado are separate fields that nothing here keeps in step.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;
import java.util.UUID;

public class ItemLoteTO
{
    public  UUID IdItemLote;
    public int IdItem;
    public String NmItem;
    public int IdAlmoxarifado;
    public double QtItem;
    public int  IdKit;
    public String IdLote;
    public Date DtValidade;
    public String NmTipoItem;
    public String NmUnidadeMedida;
    public long NrCodigoBarras;
    public String DtValidadeFormatado;
}

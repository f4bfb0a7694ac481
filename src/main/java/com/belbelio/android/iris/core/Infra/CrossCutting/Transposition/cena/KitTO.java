/*
 * Plain public-field record with no logic, holding four identifying fields.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class KitTO
{
    public int IdKit;
    public int IdGrupoKit;
    public String NmKit;
    public int IdAlmoxarifado;
}

/*
 * Maps the TipoVeiculoEvolucaoObrigatoria table, whose two integer columns, TipoVeiculoId and
 * FuncaoId, are both annotated as primary key, so the key is the pair of values.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(name = "TipoVeiculoEvolucaoObrigatoria")
public class TipoVeiculoEvolucaoObrigatoria {
    @Column(name = "TipoVeiculoId")
    @PrimaryKey
    private int tipoVeiculoId;

    @Column(name = "FuncaoId")
    @PrimaryKey
    private int funcaoId;
}

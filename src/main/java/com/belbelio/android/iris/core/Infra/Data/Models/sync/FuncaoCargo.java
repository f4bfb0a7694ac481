/*
 * Maps a link row between a Funcao and a cargo id. Both fields carry @PrimaryKey, so the two ids
 * together form the row key. funcaoId also declares a foreign key to Funcao.Id, and the related
 * Funcao object can be held beside the ids.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.ForeignKey;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = FuncaoCargo.TABLE
)
public class FuncaoCargo {

    protected static final String TABLE = "FuncaoCargo";
    protected static final String FUNCAO_ID_COLUMN = "FuncaoId";
    protected static final String CARGO_ID_COLUMN = "CargoId";

    /**
     * Part of the two-column key; the foreign-key annotation ties this column to the Id column of
     * the Funcao table.
     */
    @Column(name = FUNCAO_ID_COLUMN)
    @ForeignKey(fk = "FuncaoId", pk = "Id", reference = "Funcao", name = "FK_FuncaoCargo_Funcao")
    @PrimaryKey
    private int funcaoId;
    @Column(name = CARGO_ID_COLUMN)
    @PrimaryKey
    private int cargoId;

    /**
     * Holds the Funcao whose Id matches funcaoId. Neither constructor sets it, so it stays null
     * until setFuncao is called.
     */
    @HasOne(fk = "FuncaoId", pk = "Id", reference = "Funcao")
    private Funcao funcao;

    public  FuncaoCargo(int funcaoId, int cargoId)
    {
        setFuncaoId(funcaoId);
        setCargoId(cargoId);
    }

    /**
     * Leaves both ids at 0 and funcao null.
     */
    public FuncaoCargo() {

    }

    public int getFuncaoId() {
        return funcaoId;
    }

    public void setFuncaoId(int funcaoId) {
        this.funcaoId = funcaoId;
    }

    public int getCargoId() {
        return cargoId;
    }

    public void setCargoId(int cargoId) {
        this.cargoId = cargoId;
    }

    public Funcao getFuncao() {
        return funcao;
    }

    public void setFuncao(Funcao funcao) {
        this.funcao = funcao;
    }
}

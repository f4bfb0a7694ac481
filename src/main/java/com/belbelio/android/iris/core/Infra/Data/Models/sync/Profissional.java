/*
 * Maps a professional row with an int key, a description and a cargo id. No object relation is
 * declared, so the cargo is reached only through the id value.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Profissional.TABLE
)
public class Profissional
{
    protected static final String TABLE = "Profissional";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";
    protected static final String CARGO_ID_COLUMN = "CargoId";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;

    /**
     * Plain int, so an unset cargo reads as 0.
     */
    @Column(name = CARGO_ID_COLUMN)
    private int cargoId;

    /**
     * Sets only the id; descricao stays null and cargoId stays 0.
     */
    public Profissional(int id) {
        setId(id);
    }


    /**
     * For example, Profissional(9, "x", 4) sets id 9, descricao "x" and cargoId 4.
     */
    public Profissional(int id, String descricao, int cargoId) {
        setId(id);
        setDescricao(descricao);
        setCargoId(cargoId);
    }

    /**
     * Every field keeps its default: id 0, descricao null, cargoId 0.
     */
    public Profissional() {

    }

        public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getCargoId() {
        return cargoId;
    }

    public void setCargoId(int cargoId) {
        this.cargoId = cargoId;
    }
}

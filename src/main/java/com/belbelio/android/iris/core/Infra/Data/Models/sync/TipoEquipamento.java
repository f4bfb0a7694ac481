/*
 * Maps one row of the TipoEquipamento table for the sys4orm annotations: an integer Id primary key
 * and its Descricao text, read and written through plain getters and setters.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the TipoEquipamento table, referenced by Equipamento through TipoEquipamentoId. Id is the
 * primary key.
 */
@Table(name = "TipoEquipamento")
public class TipoEquipamento {
    /**
     * An int, so a row built with the empty constructor has id 0 until it is set.
     */
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;

    public TipoEquipamento() {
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
}

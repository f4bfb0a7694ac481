package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the AxKits table, filled locally from the kits sent with an attendance. Id is the primary
 * key, and equals/hashCode compare only Id so addOrModify can find an existing kit.
 */
@Table(name = "AxKits")
public class AxKits {
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;

    public AxKits() {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((AxKits) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the Antecedente table, a synced lookup of medical history entries. Id is the primary key.
 */
@Table(name = "Antecedente")
public class Antecedente {
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;

    public Antecedente() {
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

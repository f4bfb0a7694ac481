package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the Cid10 table. Id is the text CID code (for example "A00"), not a number, and is the
 * primary key.
 */
@Table(name = "Cid10")
public class Cid10 {
    @Column(name = "Id")
    @PrimaryKey
    private String id;
    @Column(name = "Descricao")
    private String descricao;

    public Cid10() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}

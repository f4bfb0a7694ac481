package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the Parametro table, a synced system parameter. Id is the text key (for example
 * "URL_BASE") and Valor holds the raw value.
 */
@Table(name = "Parametro")
public class Parametro {
    @Column(name = "Id")
    @PrimaryKey
    private String id;
    @Column(name = "Valor")
    private String valor;

    public Parametro() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}

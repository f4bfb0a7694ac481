/*
 * Maps a row of the TipoPagamento table through sys4orm annotations: an integer primary key Id, a
 * Descricao text and a FlAtivo flag, each read and written through its own getter and setter.
 * Every constructor only calls the matching setters, so any field it does not take keeps its Java
 * default: 0 for id, null for descricao, false for flAtivo.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(name = "TipoPagamento")
public class TipoPagamento{
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;

    @Column(name = "FlAtivo")
    private boolean flAtivo;

    public TipoPagamento(int id) {
        setId(id);
    }

    public TipoPagamento(String descricao) {
        setDescricao(descricao);
    }

    public TipoPagamento(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    public TipoPagamento() {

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

    /**
     * The flag's getter is named getFlAtivo rather than isFlAtivo, so code or tools that look for
     * the usual boolean accessor name will not find one.
     */
    public boolean getFlAtivo() {
        return flAtivo;
    }

    public void setFlAtivo(boolean flAtivo) {
        this.flAtivo = flAtivo;
    }
}

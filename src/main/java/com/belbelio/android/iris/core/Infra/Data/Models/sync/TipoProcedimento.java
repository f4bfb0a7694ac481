/*
 * Maps a row of the TipoProcedimento table through sys4orm annotations, with an integer primary
 * key Id and a Descricao text behind plain getters and setters. Each constructor only calls the
 * matching setters, so a field it does not take stays at 0 or null; the empty constructor leaves
 * both unset.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(name = "TipoProcedimento")
public class TipoProcedimento {
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;

    public TipoProcedimento(int id) {
        setId(id);
    }

    public TipoProcedimento(String descricao) {
        setDescricao(descricao);
    }

    public TipoProcedimento(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    public TipoProcedimento(int id, String descricao, String s) {
        setId(id);
        setDescricao(descricao);
    }

    public TipoProcedimento() {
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

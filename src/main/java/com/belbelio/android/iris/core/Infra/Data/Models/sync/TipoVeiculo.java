/*
 * Maps a row of the TipoVeiculo table through sys4orm annotations, with an integer key, a
 * description and two flags read from the FlEstatico and FlAvancado columns. It implements
 * IUIItem, so code that handles IUIItem values gets this type's id and description through the
 * overridden accessors. Constructors set only the id, the description or both, so both flags start
 * false until setters change them.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.iris.core.Utils.IUIItem;
import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(name = "TipoVeiculo")
public class TipoVeiculo implements IUIItem {
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;

    @Column(name = "FlEstatico")
    private boolean flEstatico;

    @Column(name = "FlAvancado")
    private boolean flAvancado;

    public TipoVeiculo(int id) {
        setId(id);
    }

    public TipoVeiculo(String descricao) {
        setDescricao(descricao);
    }

    public TipoVeiculo(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    public TipoVeiculo() {
    }

    /**
     * The four overridden accessors are the only link to IUIItem; renaming or removing one breaks
     * the interface contract.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean getFlEstatico() {
        return flEstatico;
    }

    public void setFlEstatico(boolean flEstatico) {
        this.flEstatico = flEstatico;
    }

    public boolean getFlAvancado() {
        return flAvancado;
    }

    public void setFlAvancado(boolean flAvancado) {
        this.flAvancado = flAvancado;
    }
}

/*
 * Maps a type row with an int key and a description. It also declares a one-to-many relation to
 * AphTipoAph rows, with TipoAphId as the foreign key and Id as the primary key.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasMany;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.List;

@Table(
        name = TipoAph.TABLE
)
public class TipoAph
{
    protected static final String TABLE = "TipoAph";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;

    /**
     * Starts null, and no constructor or method in this class assigns it.
     */
    @HasMany(fk = "TipoAphId", pk = "Id", reference = "AphTipoAph")
    private List<AphTipoAph> lstAphTipoAph;

    public TipoAph(int id) {
        setId(id);
    }

    /**
     * Sets only the description; id stays 0.
     */
    public TipoAph(String descricao) {
        setDescricao(descricao);
    }
    public TipoAph(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }
    public TipoAph() {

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

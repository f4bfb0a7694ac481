/*
 * Maps a procedure row with an int key, a description and a procedure-type id. It can also hold
 * the TipoProcedimento object that the @HasOne relation links through that id.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Procedimento.TABLE
)
public class Procedimento {

    protected static final String TABLE = "Procedimento";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";
    protected static final String TIPO_PROCEDIMENTO_ID_COLUMN = "TipoProcedimentoId";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;

    /**
     * Plain int, so an unset type reads as 0; the relation below uses this column as its foreign
     * key.
     */
    @Column(name = TIPO_PROCEDIMENTO_ID_COLUMN)
    private int tipoProcedimentoId;

    /**
     * No constructor sets it, and changing tipoProcedimentoId does not update it.
     */
    @HasOne(fk = "TipoProcedimentoId", pk = "Id", reference = "TipoProcedimento")
    private TipoProcedimento tipoProcedimento;

    public Procedimento(int id) {
        setId(id);
    }

    /**
     * Sets only the description; id and tipoProcedimentoId stay 0.
     */
    public Procedimento(String descricao) {
        setDescricao(descricao);
    }
    public Procedimento(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    /**
     * For example, Procedimento(12, "x", 3) sets id 12, descricao "x" and tipoProcedimentoId 3.
     */
    public Procedimento(int id, String descricao, int tipoProcedimentoId) {
        setId(id);
        setDescricao(descricao);
        setTipoProcedimentoId(tipoProcedimentoId);
    }

    /**
     * Leaves both ints at 0 and descricao null.
     */
    public Procedimento(){}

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

    public int getTipoProcedimentoId() { return tipoProcedimentoId; }

    public void setTipoProcedimentoId(int tipoProcedimentoId) { this.tipoProcedimentoId = tipoProcedimentoId; }
}

/*
 * Maps a medication row with an int key, a description and a medication type id. Its four
 * constructors each fill a different subset of those fields and leave the rest at their defaults.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Medicamento.TABLE
)
public class Medicamento
{
    protected static final String TABLE = "Medicamento";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";
    protected static final String TIPO_MEDICAMENTO_ID_COLUMN = "TipoMedicamentoId";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;

    /**
     * Plain int, so an unset type reads as 0 rather than null; this class declares no object
     * relation for it.
     */
    @Column(name = TIPO_MEDICAMENTO_ID_COLUMN)
    private int tipoMedicamentoId;

    public Medicamento(int id) {
        setId(id);
    }

    /**
     * Sets only the description; id stays 0, so the instance has no distinct key until setId is
     * called.
     */
    public Medicamento(String descricao) {
        setDescricao(descricao);
    }
    public Medicamento(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    /**
     * For example, Medicamento(5, "x", 2) sets id 5, descricao "x" and tipoMedicamentoId 2.
     */
    public Medicamento(int id, String descricao, int tipoMedicamentoId) {
        setId(id);
        setDescricao(descricao);
        setTipoMedicamentoId(tipoMedicamentoId);
    }

    /**
     * Leaves id and tipoMedicamentoId at 0 and descricao null.
     */
    public Medicamento(){}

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

    public int getTipoMedicamentoId() { return tipoMedicamentoId; }

    public void setTipoMedicamentoId(int tipoMedicamentoId) { this.tipoMedicamentoId = tipoMedicamentoId; }
}

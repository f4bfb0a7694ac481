/*
 * Maps a link table that pairs a MedicamentoId with a UnidadeMedicamentoId, both annotated as
 * primary key, so a row is identified by the pair. The two-argument constructor sets both through
 * the setters; the empty one leaves both at 0.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(name = "UnidadeMedicamentoMedicamento")
public class UnidadeMedicamentoMedicamento {
    @Column(name = "MedicamentoId")
    @PrimaryKey
    private int medicamentoId;
    @Column(name = "UnidadeMedicamentoId")
    @PrimaryKey
    private int unidadeMedicamentoId;

    /**
     * The argument order is medicamentoId first, then unidadeMedicamentoId; swapping them stores a
     * different pair without any error.
     */
    public UnidadeMedicamentoMedicamento(int medicamentoId, int unidadeMedicamentoId) {
        setMedicamentoId(medicamentoId);
        setUnidadeMedicamentoId(unidadeMedicamentoId);
    }

    public UnidadeMedicamentoMedicamento() {

    }

    public int getMedicamentoId() {
        return medicamentoId;
    }

    public void setMedicamentoId(int medicamentoId) {
        this.medicamentoId = medicamentoId;
    }

    public int getUnidadeMedicamentoId() {
        return unidadeMedicamentoId;
    }

    public void setUnidadeMedicamentoId(int unidadeMedicamentoId) {
        this.unidadeMedicamentoId = unidadeMedicamentoId;
    }
}

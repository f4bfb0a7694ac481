/*
 * Lists the UnidadeMedicamento entries linked to one medicine id through
 * UnidadeMedicamentoMedicamento, sorted by description, and maps rows with the inherited
 * cursorToEntity.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.UnidadeMedicamento;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

import java.util.ArrayList;
import java.util.List;

public class UnidadeMedicamentoDataSet extends Sys4webDataSet<UnidadeMedicamento> {

    public UnidadeMedicamentoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, UnidadeMedicamento.class);
    }


    public List<UnidadeMedicamento> listarUnidadeMedicamentoPorMedicamento(int idMedicamento) {
        List<UnidadeMedicamento> resultado = new ArrayList<UnidadeMedicamento>();

        // An id of 0 returns an empty list and skips the query.
        if (idMedicamento == 0)
            return resultado;

        // Only the unit's Descricao and Id are selected, and these are the columns cursorToEntity
        // gets to fill each entity from.
        String query = "SELECT UnidadeMedicamento.Descricao,UnidadeMedicamento.Id " +
                "FROM UnidadeMedicamento " +
                "INNER JOIN UnidadeMedicamentoMedicamento ON UnidadeMedicamento.Id = UnidadeMedicamentoMedicamento.UnidadeMedicamentoId " +
                "WHERE UnidadeMedicamentoMedicamento.MedicamentoId = ? " +
                "ORDER BY UnidadeMedicamento.Descricao";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(idMedicamento)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UnidadeMedicamento s = cursorToEntity(cursor, UnidadeMedicamento.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failed query is printed, not thrown, and the list read so far is returned.
            e.printStackTrace();
        }

        return resultado;
    }
}

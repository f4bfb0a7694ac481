/*
 * Lists the Procedimento rows of one procedure type, sorted by Descricao. It queries the
 * Procedimento table directly and maps rows with the inherited cursorToEntity.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Procedimento;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

import java.util.ArrayList;
import java.util.List;

public class ProcedimentoDataSet extends Sys4webDataSet<Procedimento> {

    public ProcedimentoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Procedimento.class);
    }


    public List<Procedimento> listarProcedimentoPorTipo(int idProcedimentoTipo) {
        List<Procedimento> resultado = new ArrayList<Procedimento>();

        // A type of 0 yields an empty list and runs no query.
        if (idProcedimentoTipo == 0)
            return resultado;

        // TipoProcedimentoId is selected as well, so mapped entities keep their type alongside
        // Descricao and Id.
        String query = "SELECT Descricao,Id,TipoProcedimentoId " +
                "FROM Procedimento " +
                "WHERE TipoProcedimentoId = ? " +
                "ORDER BY Descricao ";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(idProcedimentoTipo)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Procedimento s = cursorToEntity(cursor, Procedimento.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and the caller sees the rows read so far.
            e.printStackTrace();
        }

        return resultado;
    }
}

/*
 * Lists the Ferimento entries linked to a given LocalFerimento id through the
 * FerimentoLocalFerimento join table, sorted by description, and maps each row with the inherited
 * cursorToEntity.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Ferimento;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

import java.util.ArrayList;
import java.util.List;

public class FerimentoDataSet extends Sys4webDataSet<Ferimento> {

    public FerimentoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Ferimento.class);
    }


    public List<Ferimento> listarFerimentoPorLocal(int localFerimentoId) {
        List<Ferimento> resultado = new ArrayList<Ferimento>();

        // An id of 0 returns an empty list without running a query.
        if (localFerimentoId == 0)
            return resultado;

        String query = "SELECT Ferimento.Descricao,Ferimento.Id " +
                "FROM Ferimento " +
                "INNER JOIN FerimentoLocalFerimento ON Ferimento.Id = FerimentoLocalFerimento.FerimentoId " +
                "WHERE FerimentoLocalFerimento.LocalFerimentoId = ? " +
                "ORDER BY Ferimento.Descricao";
        try {
            // The id is bound in its string form, and only Descricao and Id are selected for
            // cursorToEntity to fill.
            Cursor cursor = getReadableDB().rawQuery(query, new String[]{String.valueOf(localFerimentoId)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Ferimento s = cursorToEntity(cursor, Ferimento.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failed query is printed, and the partial or empty list is still returned.
            e.printStackTrace();
        }

        return resultado;
    }
}

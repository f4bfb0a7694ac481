/*
 * Lists the Aph entries linked to a given type through the AphTipoAph join table, sorted by
 * description, on top of the inherited data set behaviour.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Aph;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

import java.util.ArrayList;
import java.util.List;

public class AphDataSet extends Sys4webDataSet<Aph> {

    public AphDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Aph.class);
    }


    public List<Aph> listAphPorTipo(int idTipoAph) {
        List<Aph> resultado = new ArrayList<Aph>();

        // An id of 0 returns the empty list at once and never touches the database.
        if (idTipoAph == 0)
            return resultado;

        String query = "SELECT Aph.Descricao,Aph.Id " +
                "FROM Aph " +
                "INNER JOIN AphTipoAph ON Aph.Id = AphTipoAph.AphId " +
                "WHERE AphTipoAph.TipoAphId = ? " +
                "ORDER BY Aph.Descricao";
        try {
            // Only Descricao and Id are selected, so cursorToEntity has just those two columns to
            // fill each Aph from.
            Cursor cursor = getReadableDB().rawQuery(query, new Object[]{idTipoAph});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Aph s = cursorToEntity(cursor, Aph.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets the rows read before it,
            // possibly none.
            e.printStackTrace();
        }

        return resultado;
    }
}

/*
 * Searches Cid10 entries by text and returns at most ten whose Id or Descricao contains the search
 * string.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Cid10;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.ArrayList;
import java.util.List;

public class Cid10DataSet extends Sys4webDataSet<Cid10> {
    public Cid10DataSet(Sys4webContext s4wContext) {
        super(s4wContext, Cid10.class);
    }


    public List<Cid10> searchcid10(String searchText) {
        List<Cid10> resultado = new ArrayList<Cid10>();

        // Null or empty input returns an empty list instead of a pattern that would match every
        // row.
        if (FuncoesGerais.isNullOrEmpty(searchText))
            return resultado;

        // Wrapping the text in % turns LIKE into a substring match: "A0" becomes "%A0%", and the
        // same pattern is bound to both placeholders.
        String pattern = "%" + searchText + "%";

        // Descricao comes back as the Id, a hyphen and the description, so mapped entities carry
        // the combined label. Ordering by Id before LIMIT 10 decides which ten rows are returned.
        String query = "SELECT Id ||'-' || Descricao AS Descricao,Id " +
                "FROM Cid10 " +
                "WHERE Descricao like ? OR Id like ? " +
                "ORDER BY Id " +
                "LIMIT 10 ";
        try {
            Cursor cursor = getReadableDB().rawQuery(query, new Object[]{pattern, pattern});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Cid10 s = cursorToEntity(cursor, Cid10.class);
                    resultado.add(s);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }
}

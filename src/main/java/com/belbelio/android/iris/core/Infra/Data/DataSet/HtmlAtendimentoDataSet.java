/*
 * Changes how HtmlAtendimento records are located. The no-argument query() returns null, and a
 * single-key lookup runs a filtered query on the key column. findEntry reloads the stored row by
 * IdAtendimento so that a tracked entry is replaced with a fresh UNCHANGED one.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import android.database.Cursor;

import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.HtmlAtendimento;
import com.belbelio.android.sys4orm.Entity;
import com.belbelio.android.sys4orm.EntityState;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class HtmlAtendimentoDataSet extends Sys4webDataSet<HtmlAtendimento> {

    public HtmlAtendimentoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, HtmlAtendimento.class);
    }

    @Override
    public Cursor query() {
        // Returns null instead of a cursor, so this data set exposes no unfiltered cursor.
        return null;
    }

    @Override
    protected HtmlAtendimento findSinglePk(Object value) throws Exception {
        // Only a single-column key is supported; a composite key throws.
        if (primaryKey.size() > 1)
            throw new Exception("Multiples Primary Key");

        // Filters on the first key column using the value's string form and maps only the first
        // row returned; the result is null when no row matches.
        Cursor c = query(getColumnName(primaryKey.get(0)) + " = ?", new String[]{String.valueOf(value)});

        HtmlAtendimento s = null;
        if (c != null) {
            if (c.moveToNext()) {
                s = cursorToEntity(c, getClassType());
            }
            c.close();
        }
        return s;
    }


    @Override
    protected Entity<HtmlAtendimento> findEntry(HtmlAtendimento entity) {
        // When the base lookup finds an entry, the row is reloaded using the entity's
        // IdAtendimento as the key and returned as UNCHANGED. If no row is found, or the reload
        // fails, the base entry is returned unchanged.
        Entity entry = super.findEntry(entity);
        if (entry != null) {
            try {
                Object pk = entity.getIdAtendimento();
                HtmlAtendimento s = findSinglePk(pk);
                if (s != null) {
                    return new Entity<HtmlAtendimento>(s, EntityState.UNCHANGED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entry;
    }
}

/*
 * Binds the Recurso model to the ORM base data set with no added queries, so all access goes
 * through inherited methods.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Recurso;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class RecursoDataSet extends Sys4webDataSet<Recurso> {
    public RecursoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Recurso.class);
    }
}

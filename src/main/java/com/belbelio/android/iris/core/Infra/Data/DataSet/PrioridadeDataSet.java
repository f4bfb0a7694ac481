/*
 * Binds the Prioridade model to the ORM base data set; it defines no queries, so every lookup and
 * write uses inherited methods.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Prioridade;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class PrioridadeDataSet extends Sys4webDataSet<Prioridade> {
    public PrioridadeDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Prioridade.class);
    }
}

/*
 * Binds the TipoPagamento model to the ORM base data set with no added queries; all access goes
 * through inherited methods.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoPagamento;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class TipoPagamentoDataSet extends Sys4webDataSet<TipoPagamento> {

    public TipoPagamentoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, TipoPagamento.class);
    }
}

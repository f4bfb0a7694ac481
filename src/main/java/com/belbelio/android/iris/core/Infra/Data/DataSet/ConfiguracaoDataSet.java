/*
 * Binds the Configuracao model to the ORM base data set; it adds no queries, so all access uses
 * inherited methods.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class ConfiguracaoDataSet extends Sys4webDataSet<Configuracao> {
    public ConfiguracaoDataSet(Sys4webContext s4wContext) {
        super(s4wContext, Configuracao.class);
    }
}

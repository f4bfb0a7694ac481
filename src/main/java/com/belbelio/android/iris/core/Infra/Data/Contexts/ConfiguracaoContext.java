/*
 * Declares a separate encrypted database for configuration records: the base constructor gets its
 * own name and version, initEntities registers its one dataset, and getPassword supplies the key.
 */
package com.belbelio.android.iris.core.Infra.Data.Contexts;

import android.content.Context;

import com.belbelio.android.iris.core.Infra.Data.DataSet.ConfiguracaoDataSet;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class ConfiguracaoContext extends Sys4webContext {

    private static final String DB_NAME = "Configuracao";
    private static final String PSWD = "CONFIGURACAO_DB_PASSWORD_PLACEHOLDER";
    private static final int DB_VERSION = 2;

    public Sys4webDataSet<Configuracao> configuracaoDataSet;

    public ConfiguracaoContext(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }

    @Override
    protected void initEntities() {
        // The field is assigned here rather than in the constructor, so it stays null until
        // initEntities has run.
        this.addEntity(configuracaoDataSet = new ConfiguracaoDataSet(this));
    }

    @Override
    public String getPassword() {
        return PSWD;
    }
}

/*
 * Keeps the app's single configuration row in the local database and mirrors it in shared
 * preferences under CONFIG. Reads normally come from preferences and fall back to the database
 * only when nothing is stored there.
 */
package com.belbelio.android.iris.core.Application.BLL;

import com.belbelio.android.iris.core.Infra.Data.Contexts.ConfiguracaoContext;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.log.Erro;
import com.belbelio.android.utils.log.Log;

import java.util.List;

public abstract class ConfiguracaoBLL {

    /**
     * Only the first row is used, and it is copied into preferences. An empty table or any error
     * returns null, and the context is closed either way.
     */
    public static Configuracao carregarConfiguracao(){
        ConfiguracaoContext configuracaoContext = new ConfiguracaoContext(ContextHelper.getApplicationContext());

        try {
            List<Configuracao> lst = configuracaoContext.configuracaoDataSet.toList();
            int qtd = lst.size();

            if(qtd > 0) {
                Configuracao config = lst.get(0);
                EnumSharedPreferences.CONFIG.putObject(config);
                return config;
             }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
        } finally {
            configuracaoContext.close();
        }
        return null;
    }

    public static Configuracao getConfiguracao(){
        Configuracao config = EnumSharedPreferences.CONFIG.getObject(Configuracao.class);
        if(config == null){
            config = carregarConfiguracao();
        }

        return config;
    }

    /**
     * Replaces every stored row with this one and ignores null. Preferences are updated only after
     * saveChanges succeeds, so a failed save leaves the preferences copy unchanged.
     */
    public static void setConfiguracao(Configuracao config){
        if(config != null) {
            ConfiguracaoContext context = new ConfiguracaoContext(ContextHelper.getApplicationContext());
            try {
                context.configuracaoDataSet.cleanAll();
                context.configuracaoDataSet.add(config);
                context.saveChanges();
                EnumSharedPreferences.CONFIG.putObject(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Receives the reply of IConfiguracao.getConfig, where Gson fills params from the JSON member
 * carregarConfiguracaoSistemaResult, exposed by the accessors as a string-to-string dictionary.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Entities;

import com.google.gson.annotations.SerializedName;
import com.belbelio.android.utils.Lists.Dictionary;

public class ResponseDispositivoAtivo{
    @SerializedName("carregarConfiguracaoSistemaResult") private Dictionary<String, String> params;

    public Dictionary<String, String> getConfiguracao(){
        return params;
    }

    public void setConfiguracao(Dictionary<String, String> params){
        this.params = params;
    }
}

/*
 * Posts a RequestConfiguracao to carregarConfiguracaoSistema and reads a ResponseDispositivoAtivo;
 * with no leading slash the path is resolved against the base URL's own path, not the host root.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces;

import com.belbelio.android.iris.core.Infra.Data.WebService.Entities.RequestConfiguracao;
import com.belbelio.android.iris.core.Infra.Data.WebService.Entities.ResponseDispositivoAtivo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IConfiguracao{
    @POST("carregarConfiguracaoSistema")
    Call<ResponseDispositivoAtivo> getConfig(@Body RequestConfiguracao requestConfiguracao);
}

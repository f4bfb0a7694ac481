/*
 * Handles video calls: polling for new incoming calls, starting one toward a user id, answering or
 * refusing a VideoChamadaTO, watching a call's state by UUID and finishing it.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.VideoChamadaTO;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IVideoChamada {
    @GET("/api/VideoChamada/VerificarNovasChamadas")
    Call<VideoChamadaTO> verificarNovasChamadas();

    /**
     * The UUID goes into the query string as its text form; the reply is an Integer status code.
     */
    @GET("/api/VideoChamada/MonitorarChamada")
    Call<Integer> monitorarChamada(@Query("idChamada") UUID idChamada);

    @GET("/api/VideoChamada/MonitorarChamadaEmAndamento")
    Call<Integer> monitorarChamadaEmAndamento(@Query("idChamada") UUID idChamada);

    /**
     * Posts the target user id as a bare int body instead of a query parameter or wrapper object.
     */
    @POST("/api/VideoChamada/IniciarChamada")
    Call<VideoChamadaTO> iniciarChamada(@Body int idUsuarioDestino);

    @POST("/api/VideoChamada/Recusar")
    Call<Boolean> recusar(@Body VideoChamadaTO chamadaTO);

    @POST("/api/VideoChamada/Atender")
    Call<VideoChamadaTO> atender(@Body VideoChamadaTO to);

    /**
     * Unlike the monitor calls, the call id here is posted as the request body rather than as a
     * query parameter.
     */
    @POST("/api/VideoChamada/Finalizar")
    Call<Boolean> finalizar(@Body UUID idChamada);
}

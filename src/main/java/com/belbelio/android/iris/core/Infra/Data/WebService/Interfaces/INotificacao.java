/*
 * Registers the device's FCM token by posting it as the request body, and confirms one
 * notification by id as a GET query parameter; both read back a Boolean.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface INotificacao{
    @POST("/api/Notificacao/RegistrarTokenFcm")
    Call<Boolean> enviarFcmToken(@Body String fcmToken);

    @GET("/api/Notificacao/ConfirmarRecebimento")
    Call<Boolean> confirmarRecebimento(@Query("idNotificacao") int idNotificacao);
}

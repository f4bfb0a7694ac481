/*
 * Registers the device's Firebase Cloud Messaging token with the server and confirms that
 * notifications were received. The token and whether it reached the server are kept in shared
 * preferences (FCM_TOKEN, FCM_TOKEN_SENT), so reenviarFcmToken can send the stored token again
 * later. Server calls run synchronously through service(), which waits for a configuration with a
 * non-empty getCdMac() value.
 */
package com.belbelio.android.iris.core.Application.BLL;

import com.google.firebase.messaging.FirebaseMessaging;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces.INotificacao;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Data.WebService.ServiceGenerator;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.FuncoesGerais;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Response;

public class NotificacaoBLL {

    /**
     * A single worker thread, so Firebase token callbacks are handled one after another.
     */
    private static final Executor envio = Executors.newSingleThreadExecutor();

    public static boolean enviarFcmToken(String token) throws IOException {
        boolean isEnviado = false;

        // With no token given, the current one is fetched from Firebase asynchronously and this
        // method is called again with it. This call itself returns false at once.
        if(FuncoesGerais.isNullOrEmpty(token)) {
            // The listener sends the token over the network, so it runs off the main thread.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(envio, newToken -> {
                try {
                    if(!FuncoesGerais.isNullOrEmpty(newToken)) {
                        enviarFcmToken(newToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }else{
            EnumSharedPreferences.FCM_TOKEN.putString(token);
            // The token is saved and marked unsent before the request. If sending is skipped or
            // fails, the flag stays false, and reenviarFcmToken can retry later.
            EnumSharedPreferences.FCM_TOKEN_SENT.putBoolean(false);

            Configuracao configuracao = ConfiguracaoHelper.getInstance().getConfiguracao();

            // Nothing is sent until a configuration with a non-empty getCdMac() value exists; the
            // token stays stored as unsent until then.
            if(configuracao != null && !FuncoesGerais.isNullOrEmpty(configuracao.getCdMac())){
                Response<Boolean> response = service().enviarFcmToken(token).execute();
                if(response.isSuccessful() && response.body()) {
                    isEnviado = true;
                }

                EnumSharedPreferences.FCM_TOKEN_SENT.putBoolean(isEnviado);
            }
        }
        return isEnviado;
    }

    public static boolean reenviarFcmToken() throws IOException {
        return enviarFcmToken(getFcmToken());
    }

    public static boolean isFcmTokenEnviado(){
        return EnumSharedPreferences.FCM_TOKEN_SENT.getBoolean();
    }

    public static void setFcmTokenEnviado(boolean value){
        EnumSharedPreferences.FCM_TOKEN_SENT.putBoolean(value);
    }

    public static String getFcmToken(){
        return EnumSharedPreferences.FCM_TOKEN.getString();
    }

    /**
     * Returns true only when the server answers successfully with true for this notification id.
     */
    public static boolean confirmarRecebimento(int id) throws IOException {
        Response<Boolean> response = service().confirmarRecebimento(id).execute();

        return response.isSuccessful() && response.body();
    }

    /**
     * Re-reads the configuration every 500 ms until one with a non-empty getCdMac() exists, so
     * callers block until then. An interrupted sleep is printed and the wait continues.
     */
    private static INotificacao service(){
        Configuracao config = null;
        while(config == null || FuncoesGerais.isNullOrEmpty(config.getCdMac())){
            config = ConfiguracaoHelper.getInstance().getConfiguracao();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ServiceGenerator.createService(ContextHelper.getApplicationContext(), config.getUrlWS(), INotificacao.class, config.getAuth());
    }

}

/*
 * Starts the app's background services after boot or on any other broadcast it gets, but only when
 * a configuration with a MAC code exists. Each check below runs on its own, so one intent can
 * start several services. On boot, IRISService is requested twice and FcmTokenService can be as
 * well; what a repeated start does depends on those services.
 */
package com.belbelio.android.iris.core.Application.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbelio.android.iris.core.Application.BLL.NotificacaoBLL;
import com.belbelio.android.iris.core.Application.Services.FcmTokenService;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Application.Services.SyncService;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.Objects;

public class StartProcessReceiver extends BroadcastReceiver {
    public final static String INTENT_START_PROCESS = "com.belbelio.android.iris.core.INTENT_START_PROCESS";
    public final static String INTENT_STARTED_BY_S4TM_PROCESS = "com.belbelio.s4tm.INTENT_STARTED_BY_S4TM_PROCESS";

    @Override
    public void onReceive(Context context, Intent intent) {
        Configuracao configuracao = ConfiguracaoHelper.getInstance().getConfiguracao();

        if (configuracao == null || FuncoesGerais.isNullOrEmpty(configuracao.getCdMac())){
            // Nova instalação, dispositivo não possui cadastro.
            return;
        }

        // Boot starts the token, sync and IRIS services together.
        if (Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            FuncoesGerais.startServiceBackGround(ContextHelper.getApplicationContext(),
                    FcmTokenService.class, null);
            FuncoesGerais.startService(context, SyncService.class, null);
            FuncoesGerais.startService(context, IRISService.class, null);
        }

        // Runs on every intent, including boot, while the FCM token has not been sent, so the
        // token is retried on each broadcast.
        if(!NotificacaoBLL.isFcmTokenEnviado()){
            FuncoesGerais.startServiceBackGround(ContextHelper.getApplicationContext(),
                    FcmTokenService.class, null);
        }

        // Only INTENT_START_PROCESS adds a sync start outside of boot.
        if (intent.getAction().equals(INTENT_START_PROCESS)) {
            FuncoesGerais.startService(context, SyncService.class, null);
        }

        // The configuration is read again, and when it is present IRISService is requested for
        // every action that got past the registration check.
        if (ConfiguracaoHelper.getInstance().getConfiguracao() != null){
            FuncoesGerais.startService(context, IRISService.class, null);
        }
    }
}

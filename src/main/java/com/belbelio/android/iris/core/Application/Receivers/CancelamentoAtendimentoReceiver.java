/*
 * Handles the cancellation confirmation broadcast: it sets IRISService.stopSync to false and stops
 * the cancellation siren, and ignores any other action.
 */
package com.belbelio.android.iris.core.Application.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbelio.android.iris.core.Application.Services.IRISService;

public class CancelamentoAtendimentoReceiver extends BroadcastReceiver {
    public static final String CONFIRMAR_CANCELAMENTO = "com.belbelio.android.iris.core.CONFIRMAR_CANCELAMENTO";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CONFIRMAR_CANCELAMENTO.equals(intent.getAction())){
            IRISService.stopSync = false;
            IRISService.stopSireneCancelamento();
        }
    }
}

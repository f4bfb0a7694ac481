/*
 * Builds the patient history HTML on a background thread, choosing the integration or the
 * attendance query by the EXTRA_IS_INTEGRACAO flag. It then loads the result into the WebView from
 * the main thread.
 */
package com.belbelio.android.iris.core.Presentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;

import java.util.concurrent.Executors;

/**
 * The patient's history as HTML: the integration history kept on the device
 * (EXTRA_IS_INTEGRACAO true) or the attendance history asked of the server.
 */
public class ComumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras give 0 and false, so an intent without them runs the attendance query for
        // id 0.
        int idAtendimento = getIntent().getIntExtra("EXTRA_ID_ATENDIMENTO", 0);
        boolean isIntegracao = getIntent().getBooleanExtra("EXTRA_IS_INTEGRACAO", false);

        IAppIoc ioc = (IAppIoc) getApplicationContext();
        setContentView(ioc.getActivity_comumId());
        WebView webView = findViewById(ioc.getWv_comumId());

        Handler handler = new Handler(Looper.getMainLooper());
        // A new executor for each screen creation keeps the query off the main thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            String html = isIntegracao
                    ? AtendimentoBLL.consultarHistorioPacienteIntegracao(idAtendimento)
                    : AtendimentoBLL.consultarHistorioPacienteAtendimento(idAtendimento);

            handler.post(() -> {
                // The result can arrive after the user has left; it is dropped for a destroyed
                // screen.
                if (isDestroyed()) return;
                // Loaded as UTF-8 data, so accented text in the HTML shows as written.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            });
        });
    }
}

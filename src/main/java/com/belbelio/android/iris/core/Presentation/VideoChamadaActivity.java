/*
 * Drives one video call whose state is held in idChamada and sala. tratar reads them from the
 * intent and picks a panel or an action. atender, recusar, finalizar and iniciarChamada each call
 * VideoChamadaBLL on a single background thread and come back to the views through a main-thread
 * handler. An outgoing call is registered as in progress, then polled every three seconds until
 * the central answers, refuses or misses it. onDestroy cancels pending posts, stops the executor,
 * and clears the stored call only when the screen is finishing after it handled an action.
 */
package com.belbelio.android.iris.core.Presentation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.belbelio.android.iris.core.Application.BLL.VideoChamadaBLL;
import com.belbelio.android.iris.core.Application.Receivers.VideoChamadaReceiver;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.VideoChamadaTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumVideoChamadaStatus;
import com.belbelio.android.utils.log.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A video call with the central. The intent's action (or, from the notification tap, its
 * EXTRA_ACTION) says what to do: NEW_VIDEO_CALL offers to call the central, INCOMING_VIDEO_CALL
 * offers to accept or refuse, ACCEPT_CALL and REFUSE_CALL do so at once. An answered call opens
 * its room (URL_VIDEO_CHAMADA followed by the room name) in the WebView. Leaving the screen
 * always clears the call stored as in progress, so IRISService can ring for the next one.
 */
public class VideoChamadaActivity extends BaseActivity {

    /**
     * Milliseconds between status checks, so one check every three seconds.
     */
    private static final long INTERVALO_MONITORAMENTO = 3000;

    /**
     * One thread, so this screen's BLL calls never overlap and run in the order queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every view change returns through this main-thread handler; onDestroy clears it so no
     * delayed poll outlives the screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WebView webView;
    private View pnlCall;
    private View btnAccept;
    private View btnRefuse;
    private View btnFinish;
    private View btnCall;

    /**
     * Set from the intent's extras or from the call iniciarChamada creates; each action sends
     * whatever it holds at tap time, null included.
     */
    private UUID idChamada;
    /**
     * The room name from the intent or the started call; when set, it takes precedence over the
     * room that atender gets back.
     */
    private String sala;
    /**
     * False only for a start without any action, which this screen ignores.
     */
    private boolean tratouChamada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MainActivity's menu also starts this screen with only a room name; when that start
        // does not reach the instance already open, the extra instance closes itself.
        if (acao(getIntent()) == null) {
            finish();
            return;
        }

        IAppIoc ioc = (IAppIoc) getApplicationContext();
        setContentView(ioc.getActivity_video_conferenceId());

        webView = findViewById(ioc.getWv_video_conferenceId());
        pnlCall = findViewById(ioc.getPnlCallId());
        btnAccept = findViewById(ioc.getBtnAcceptId());
        btnRefuse = findViewById(ioc.getBtnRefuseId());
        btnFinish = findViewById(ioc.getBtnFinishId());
        btnCall = findViewById(ioc.getBtnCallId());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the room start its audio and video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain client keeps links and redirects inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Camera and microphone for the room's WebRTC.
                request.grant(request.getResources());
            }
        });

        btnAccept.setOnClickListener(v -> atender());
        btnRefuse.setOnClickListener(v -> recusar());
        btnFinish.setOnClickListener(v -> finalizar());
        btnCall.setOnClickListener(v -> iniciarChamada());

        // Runs last, because tratar shows and hides the views found above and may call atender or
        // recusar at once.
        tratar(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without an action leaves the current intent and call untouched.
        if (acao(intent) == null) return;
        // Stored so that getIntent reflects the action now being handled.
        setIntent(intent);
        tratar(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending poll or result post before the views go away.
        handler.removeCallbacksAndMessages(null);
        // A BLL call already running may still finish, but no new task is accepted.
        executor.shutdown();
        if (webView != null) webView.destroy();
        // Only a real exit clears the call. A destroy for a configuration change, or of a screen
        // that never handled an action, leaves it stored.
        if (tratouChamada && isFinishing())
            VideoChamadaBLL.limparVideoChamadaEmAndamento(getApplicationContext());
        super.onDestroy();
    }

    private static String acao(Intent intent) {
        // The action wins over the extra; a notification intent with no action but with
        // EXTRA_ACTION set uses the extra.
        return intent.getAction() != null ? intent.getAction() : intent.getStringExtra(VideoChamadaReceiver.EXTRA_ACTION);
    }

    private void tratar(Intent intent) {
        tratouChamada = true;
        // Without the id extra, the earlier idChamada and sala are kept, so a later intent acts on
        // the call already known.
        if (intent.hasExtra(VideoChamadaReceiver.EXTRA_VIDEOCHAMADA_ID)) {
            idChamada = (UUID) intent.getSerializableExtra(VideoChamadaReceiver.EXTRA_VIDEOCHAMADA_ID);
            // May be null here; atender then uses the room the server returns.
            sala = intent.getStringExtra(VideoChamadaReceiver.EXTRA_SALA);
        }

        String acao = acao(intent);
        // An action matching none of the four only sets tratouChamada and leaves the views as they
        // are.
        if (VideoChamadaReceiver.NEW_VIDEO_CALL.equals(acao)) {
            mostrarPainel(btnCall);
        } else if (VideoChamadaReceiver.INCOMING_VIDEO_CALL.equals(acao)) {
            mostrarPainel(btnAccept, btnRefuse);
        } else if (VideoChamadaReceiver.ACCEPT_VIDEO_CALL.equals(acao)) {
            atender();
        } else if (VideoChamadaReceiver.REFUSE_VIDEO_CALL.equals(acao)) {
            recusar();
        }
    }

    /**
     * The call panel with only the given buttons.
     */
    private void mostrarPainel(View... botoes) {
        // Everything is hidden first, then the given buttons are shown. Called with no buttons, it
        // shows an empty panel while a request is in flight.
        webView.setVisibility(View.GONE);
        pnlCall.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnRefuse.setVisibility(View.GONE);
        btnCall.setVisibility(View.GONE);
        btnFinish.setVisibility(View.GONE);
        for (View botao : botoes)
            botao.setVisibility(View.VISIBLE);
    }

    private void abrirSala(String salaChamada) {
        pnlCall.setVisibility(View.GONE);
        btnFinish.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        // Plain concatenation, so the base URL must end where the room name begins.
        webView.loadUrl(VideoChamadaBLL.getUrlVideoChamada() + salaChamada);
    }

    /**
     * Says why the call ended; the screen closes with the message.
     */
    private void encerrar(String mensagem) {
        AlertDialog dialog = alertDialog("Vídeo chamada", mensagem);
        // finish runs however the dialog closes, by OK or by Back.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    private void atender() {
        // An empty panel hides the buttons, so they cannot be pressed again while answering.
        mostrarPainel();
        // Copied so the background call uses the id held when the tap happened.
        UUID id = idChamada;
        executor.execute(() -> {
            VideoChamadaTO atendida = null;
            try {
                atendida = VideoChamadaBLL.atender(id);
            } catch (Exception e) {
                Log.RegistraErro(getApplicationContext(), e);
            }
            VideoChamadaTO resposta = atendida;
            handler.post(() -> {
                if (isDestroyed()) return;
                // The alarm stops whether or not answering worked.
                VideoChamadaBLL.stopAlarm(getApplicationContext());
                if (resposta == null) {
                    encerrar("Não foi possível atender a chamada.");
                } else {
                    abrirSala(sala != null ? sala : resposta.SalaVideoChamada);
                }
            });
        });
    }

    private void recusar() {
        mostrarPainel();
        UUID id = idChamada;
        executor.execute(() -> {
            try {
                // Exceptions are logged, and the screen closes anyway.
                VideoChamadaBLL.recusar(id);
            } catch (Exception e) {
                Log.RegistraErro(getApplicationContext(), e);
            }
            handler.post(this::finish);
        });
    }

    private void finalizar() {
        mostrarPainel();
        UUID id = idChamada;
        executor.execute(() -> {
            try {
                VideoChamadaBLL.finalizar(id);
            } catch (Exception e) {
                Log.RegistraErro(getApplicationContext(), e);
            }
            handler.post(this::finish);
        });
    }

    /**
     * Calls the central, then asks every few seconds whether it answered.
     */
    private void iniciarChamada() {
        mostrarPainel();
        executor.execute(() -> {
            VideoChamadaTO chamada = null;
            try {
                chamada = VideoChamadaBLL.iniciarChamada();
                // Registered as in progress only when the server returned a call, so onDestroy has
                // that call to clear.
                if (chamada != null)
                    VideoChamadaBLL.registrarVideoChamadaEmAndamento(chamada);
            } catch (Exception e) {
                Log.RegistraErro(getApplicationContext(), e);
            }
            VideoChamadaTO iniciada = chamada;
            handler.post(() -> {
                if (isDestroyed()) return;
                if (iniciada == null) {
                    encerrar("Não foi possível chamar a central.");
                    return;
                }
                // Replaces any id and room from the intent, so polling, Finish and the room all
                // use the new call.
                idChamada = iniciada.IdChamada;
                sala = iniciada.SalaVideoChamada;
                // Only Finish stays visible while the central is being called.
                mostrarPainel(btnFinish);
                monitorarChamada();
            });
        });
    }

    private void monitorarChamada() {
        UUID id = idChamada;
        // The delay is kept on the main handler and only the status request runs on the executor,
        // so waiting never holds the background thread.
        handler.postDelayed(() -> executor.execute(() -> {
            EnumVideoChamadaStatus status = null;
            try {
                status = VideoChamadaBLL.monitorarChamada(id);
            } catch (Exception e) {
                Log.RegistraErro(getApplicationContext(), e);
            }
            EnumVideoChamadaStatus atual = status;
            handler.post(() -> {
                // Also checks isFinishing, so a poll that returns after a close has started
                // neither opens the room nor schedules another check.
                if (isFinishing() || isDestroyed()) return;
                if (atual == EnumVideoChamadaStatus.Atendida) {
                    abrirSala(sala);
                } else if (atual == EnumVideoChamadaStatus.Recusada) {
                    encerrar("A central recusou a chamada.");
                } else if (atual == EnumVideoChamadaStatus.Perdida) {
                    encerrar("A central não atendeu a chamada.");
                } else {
                    // Any other status, or a failed request that leaves status null, schedules the
                    // next check in three seconds; polling ends on Atendida, Recusada or Perdida,
                    // or when the screen goes away.
                    monitorarChamada();
                }
            });
        }), INTERVALO_MONITORAMENTO);
    }
}

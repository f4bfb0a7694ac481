/*
 * Waits on a background executor until the sync flag clears, loads the atendimento, fills the
 * e-mail combo from its LstEmail, and only then attaches the send button's listener. Sending takes
 * the typed address, or else the combo's selection, and runs AtendimentoBLL.enviaEmail on the same
 * single-thread executor. On success the screen closes; on failure it shows an alert. Results
 * return to the views through one main-thread handler, each time checking that the screen still
 * exists.
 */
package com.belbelio.android.iris.core.Presentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumPacienteContratoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.log.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the care record of the atendimento in "EXTRA_ID_MOBILE" by e-mail: to the typed address,
 * or else to the one picked from the atendimento's list.
 */
public class EnviaCenaActivity extends BaseActivity {

    /**
     * One thread, so the load and each send run one at a time, in the order queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AtendimentoTO atendimento;
    private ProgressBar progressBar;
    private ComboBox ddlEmail;
    private EditText txtEmail;
    private Button btnEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The atendimento's UUID, passed as a Serializable extra.
        UUID idMobile = (UUID) getIntent().getExtras().get("EXTRA_ID_MOBILE");

        IAppIoc ioc = (IAppIoc) getApplicationContext();
        setContentView(ioc.getActivity_EnviaCenaId());

        Toolbar toolbar = findViewById(ioc.getEnviaCenaToolBarId());
        setSupportActionBar(toolbar);

        progressBar = findViewById(ioc.getProgressEnviarCenaId());
        ddlEmail = findViewById(ioc.getDdlEmailId());
        txtEmail = findViewById(ioc.getTxtEmailEnviaCenaId());
        btnEnviar = findViewById(ioc.getBtn_EnviarCenaId());

        executor.execute(() -> {
            // Waits, as the other screens do, for the background sync to finish.
            while (IRISService.isInSync) {
                try {
                    // Polls every 100 ms. An interrupt is only logged, and the loop keeps waiting
                    // while the flag stays set.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the wait, so it reads the data as the finished sync left it; the result
            // may be null.
            AtendimentoTO carregado = AtendimentoBLL.buscarAtendimento(idMobile);

            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                if (isDestroyed()) return;

                atendimento = carregado;
                // Each address is used as both key and value.
                Dictionary<String, String> emails = new Dictionary<>();
                // A null atendimento or e-mail list leaves the combo empty, so the user has to
                // type an address.
                if (atendimento != null && atendimento.LstEmail != null) {
                    for (String email : atendimento.LstEmail)
                        emails.put(email, email);
                }
                UiUtils.CarregarComboString(this, ddlEmail, emails);

                // Attached only after the load, so a tap before then does nothing.
                btnEnviar.setOnClickListener(v -> enviar());
            });
        });
    }

    private void enviar() {
        hideKeyboard();

        String digitado = txtEmail.getText().toString().trim();
        String email = digitado.isEmpty() ? ddlEmail.getSelectedValue() : digitado;
        if (email.isEmpty()) {
            txtEmail.setError("Informe ou selecione um e-mail.");
            return;
        }

        // Disabled until the send ends, so a second tap cannot queue a duplicate e-mail.
        btnEnviar.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            boolean enviado = false;
            try {
                // The service's query names: masterId, then idAtendimento.
                VwComumPacienteContratoTO paciente = atendimento.getVwComumPacienteContratoTO();
                // A missing patient contract gives masterId 0.
                int masterId = paciente != null ? paciente.MasterId : 0;
                enviado = AtendimentoBLL.enviaEmail(masterId, atendimento.IdAtendimento, email);
            } catch (Exception e) {
                // Any failure counts as not sent, after it is logged.
                Log.RegistraErro(getApplicationContext(), e);
            }

            final boolean ok = enviado;
            handler.post(() -> {
                // A screen destroyed during the send is left alone.
                if (isDestroyed()) return;
                progressBar.setVisibility(View.GONE);
                btnEnviar.setEnabled(true);

                if (ok) {
                    Toast.makeText(this, "Ficha enviada para " + email, Toast.LENGTH_LONG).show();
                    // Closes only on success; after a failure the button is enabled again so the
                    // user can retry.
                    finish();
                } else {
                    alertDialog("Atenção", "Não foi possível enviar a ficha por e-mail. Verifique sua conexão e tente novamente.").show();
                }
            });
        });
    }
}

/*
 * Shows the payment form for one service record and saves the chosen payment type. onCreate reads
 * the record's UUID from the launching intent and builds the layout from ids supplied by the
 * application object. A single background thread waits while IRISService.isInSync is true, then
 * loads and checks the record, and posts back to the main thread to hide the progress bar and fill
 * the views. The save button runs salvarPagamento, which validates, marks the record paid, saves
 * it through AtendimentoBLL and closes the screen. The alertDialog field holds the dialog
 * currently shown, so the shared click handlers can dismiss it.
 */
package com.belbelio.android.iris.core.Presentation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.TextBox;
import com.belbelio.android.utils.log.Log;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PagamentoActivity extends BaseActivity {
    private AlertDialog alertDialog;

    /**
     * Written on the worker thread in onCreate and read later on the main thread by bindElements
     * and salvarPagamento, which therefore depend on loading having finished.
     */
    private AtendimentoTO atendimento;

    /**
     * Comes from the "EXTRA_ID_MOBILE" extra; it must be a UUID or the cast in onCreate throws.
     */
    public UUID IdMobile;
    private ProgressBar progressBar;
    private ComboBox ddlTipoPagamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling get on a null bundle throws, so the launching intent must carry extras.
        IdMobile = (UUID) getIntent().getExtras().get("EXTRA_ID_MOBILE");

        // Every layout and view id in this class comes from the application object, so the
        // application class must implement IAppIoc or each cast fails.
        setContentView(((IAppIoc)getApplicationContext()).getActivity_PagamentoId());

        Toolbar toolbar = (Toolbar)findViewById(((IAppIoc)getApplicationContext()).getPagamentoToolBarId());
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar)findViewById(((IAppIoc)getApplicationContext()).getProgressBar_PagamentoId());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // Loading runs off the main thread so the UI stays responsive while the sync flag is
        // polled.
        executor.execute(() -> {

            // Wait until the background sync finishes before loading the record
            while (IRISService.isInSync) {
                try {
                    // Polls every 100 ms; an interruption is only printed and the loop keeps
                    // polling until the flag clears.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            atendimento = AtendimentoBLL.buscarAtendimento(IdMobile);

            try {
                // A failing check is only printed, so binding still runs with whatever record was
                // loaded.
                AtendimentoBLL.checkAtendimentos(atendimento.IdAtendimento);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Views may only be touched on the main thread, hence the post through the main-looper
            // handler.
            handler.post(() -> {
                progressBar.setVisibility(View.GONE);
                // The progress bar is hidden first in every case, and binding is skipped if the
                // activity was destroyed during the wait.
                if (isDestroyed()) return;
                try {
                    bindElements();
                } catch (Exception e) {
                    Log.RegistraErro(getBaseContext(), e);
                }
            });
        });
    }

    /**
     * Must run on the main thread after atendimento is loaded. Any exception stops the remaining
     * steps and is only printed, so later views, including the save button's listener, may stay
     * unset.
     */
    public void bindElements() {
        try {
            TextView lblResponsavelPagamento = (TextView) findViewById(((IAppIoc) getApplicationContext()).getLblResponsavelPagamentoId());
            lblResponsavelPagamento.setText(atendimento.NmResponsavelPagamento);

            TextView lblEnderecoResponsavel = (TextView) findViewById(((IAppIoc) getApplicationContext()).getLblEnderecoResponsavelId());
            lblEnderecoResponsavel.setText(atendimento.DsEnderecoResponsavel);

            TextBox txtValorPagamento = (TextBox) findViewById(((IAppIoc) getApplicationContext()).getTxtValorPagamentoId());
            // Double.toString gives the plain double text, e.g. a total of 150 shows as "150.0".
            txtValorPagamento.setText(Double.toString(atendimento.VlTotalPagar));

            ddlTipoPagamento = (ComboBox) findViewById(((IAppIoc) getApplicationContext()).getDdlTipoPagamentoId());
            UiUtils.CarregarCombo(this, ddlTipoPagamento, AtendimentoBLL.carregarTiposPagamento());

            // Only a stored positive type is preselected; 0 or less leaves the combo on its first
            // loaded entry.
            if (atendimento.IdTipoPagamento > 0) {
                ddlTipoPagamento.setSelectedValue(atendimento.IdTipoPagamento);
            }

            Button btnSalvarPagamento = ((Button) findViewById(((IAppIoc) getApplicationContext()).getBtn_SalvarPagamentoId()));
            // The listener is attached only when the layout contains the button.
            if (btnSalvarPagamento != null)
                btnSalvarPagamento.setOnClickListener(v -> salvarPagamento());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Confirming finishes the screen and discards the entry; OK only dismisses the dialog.
     */
    private void cancelar() {
        alertDialog = UiUtils.alert_info(this, "Atenção",
                "Os dados preenchidos durante o registro de cena serão descartados, deseja continuar?",
                btnConfirmaCancelamento_Click(), btnOk_Click());

    }

    /**
     * Checks run in order: a missing record offers to discard, a zero total is refused, the
     * placeholder type is refused, and only then does the save run. The progress bar is hidden
     * again on every exit path.
     */
    private void salvarPagamento() {

        if (atendimento == null) {
            PagamentoActivity.this.cancelar();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        // Exact comparison with 0d: a total of 0.0 is refused, while 0.01 passes.
        if (atendimento.VlTotalPagar == 0d) {
            alertDialog = UiUtils.alert_danger(this, "Atenção", "O valor a pagar não pode ser R$0,00.",
                    btnOk_Click());
            progressBar.setVisibility(View.GONE);
            return;
        }

        // The placeholder's value "0" means no payment type was picked.
        if (!"0".equals(ddlTipoPagamento.getSelectedValue())) {

            salvarAtendimentoBd(true);

        } else
            alertDialog = UiUtils.alert_danger(this, "Atenção", "Selecione uma forma de pagamento.",
                    btnOk_Click());
        progressBar.setVisibility(View.GONE);

    }

    /**
     * fechar only changes the wording of the failure message; salvarPagamento always passes true,
     * so the message says "finalizar".
     */
    private void salvarAtendimentoBd(boolean fechar) {
        try {
            // A non-numeric selected value makes parseInt throw; the exception is printed, the
            // paid fields stay unchanged and the save below still runs.
            atendimento.IdTipoPagamento = Integer.parseInt(ddlTipoPagamento.getSelectedValue());

            // A positive type marks the record paid for its full total, e.g. a total of 80.0 sets
            // VlPago to 80.0 with the current date.
            if (atendimento.IdTipoPagamento > 0) {
                atendimento.FlPago = true;
                atendimento.VlPago = atendimento.VlTotalPagar;
                atendimento.DtPagamento = Calendar.getInstance().getTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The screen closes only when the save returns without throwing; otherwise it stays
            // open behind the error dialog and the error is logged.
            AtendimentoBLL.salvarControleRecursoAtendimento(atendimento);
            PagamentoActivity.this.finish();
        } catch (Exception e) {
            UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao " + (fechar ? "finalizar" : "salvar") + " o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
            Log.RegistraErro(this, e);
        }

    }

    /**
     * Each call returns a new listener; it dismisses and clears the field only while the dialog is
     * showing.
     */
    private View.OnClickListener btnOk_Click() {
        return v -> {
            try {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Same dismissal as btnOk_Click, but it then always finishes the activity, even when no dialog
     * is showing.
     */
    private View.OnClickListener btnConfirmaCancelamento_Click() {
        return v -> {
            try {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PagamentoActivity.this.finish();
        };
    }

}

/*
 * Opens one atendimento, chosen by the UUID passed as the EXTRA_ID_MOBILE intent extra, and lets
 * the user record control times, team and cena records before saving, finalizing, cancelling or
 * deleting it. The atendimento is looked up on a background thread, first in IRISService.items and
 * then through AtendimentoBLL. Back on the main thread, the screen either asks whether to register
 * the vehicle's saída or calls concluiCarregamento. concluiCarregamento binds the resource, team
 * and atendimento sections at once, and one second later builds the cena panels. The static flags
 * IRISService.stopSync and IRISService.isOpeningAtendimento are shared with the service, and menu,
 * back, new-patient, resume and pause handling all check isOpeningAtendimento. Saving copies the
 * panels' data back into the atendimento and hands it to
 * AtendimentoBLL.salvarControleRecursoAtendimento, while flExcluirCancelarFinalizar tells onPause
 * whether to save on its own.
 */
package com.belbelio.android.iris.Presentation.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoAphComponents;
import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoAreaProtegidaComponents;
import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoEventoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoProcedimentoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoRemocaoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumControleRecursoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumEnderecoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumPacienteComponents;
import com.belbelio.android.iris.Presentation.Components.ComumRegulacaoMedicaComponents;
import com.belbelio.android.iris.Presentation.Components.PnlCenaAtendimento;
import com.belbelio.android.iris.Presentation.Components.PnlControleRecursoAtendimentoControleData;
import com.belbelio.android.iris.Presentation.Components.PnlEquipeAtendimento;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.ControleRecursoBLL;
import com.belbelio.android.iris.core.Application.BLL.RecursoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IActivity;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumEnderecoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumPacienteContratoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumRegulacaoMedicaTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumControleData;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoPercurso;
import com.belbelio.android.iris.core.Infra.Data.Models.RegistroHorario;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoVeiculo;
import com.belbelio.android.iris.core.Presentation.BaseActivity;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ExpandedView;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CenaActivity extends BaseActivity implements IActivity {

    /**
     * Set to true by back, the voltar and finalizar menu items, and the cancel and delete
     * confirmations. While it is true, onPause skips the automatic save and only clears stopSync.
     */
    public boolean flExcluirCancelarFinalizar = false;
    /**
     * A one-element guard shared by the two buttons of the saída dialog. Each handler sets it
     * while it runs and clears it in finally.
     */
    private final boolean[] finalizaProximoRecurso = {false};
    /**
     * This class never assigns this field. It only returns it from isEncerramentoSemAtendimento().
     */
    public boolean isEncerramentoSemAtendimento = false;
    /**
     * Zero means no user is known. It is filled from UsuarioBLL in onCreate or by a successful
     * login in alert_NovoLogin, and salvarAtendimentoBd refuses to save while it is zero.
     */
    public int IdUsuarioLogado;
    /**
     * Assigned only when the atendimento type is EVENTO, from the vehicle data of the atendimento.
     */
    public int IdTipoVeiculo;
    /**
     * Key of the atendimento to open, read from the intent in onCreate and matched against
     * IRISService.items.
     */
    public UUID IdMobile;
    /**
     * Cena panels currently on screen. It is created or cleared in bindElementsAtendimento, or
     * created lazily when the first panel is added. onResume and the validation loops iterate it
     * without a null check.
     */
    public List<PnlCenaAtendimento> cenas;
    public TextView lblProgress;
    private ComumAtendimentoAphComponents comumAtendimentoAph;
    private ComumAtendimentoEventoComponents comumAtendimentoEvento;
    private ComumAtendimentoAreaProtegidaComponents comumAtendimentoAreaProtegida;
    private ComumAtendimentoProcedimentoComponents comumAtendimentoProcedimento;
    private ComumAtendimentoRemocaoComponents comumAtendimentoRemocao;
    private NestedScrollView scroll_view_cena;
    /**
     * Written on the executor thread in onCreate and read on the main thread only after
     * handler.post. Every bind, save and validation step works directly on this object.
     */
    private AtendimentoTO atendimento;
    private RelativeLayout layout_cena;
    private ProgressBar progressBar;
    private ExpandedView section_cena_atendimento;
    private ComumEnderecoComponents comumEnderecoOrigem;
    private ComumEnderecoComponents comumEnderecoDestino;
    private PnlControleRecursoAtendimentoControleData pnlControleRecursoAtendimentoControleData;
    private PnlEquipeAtendimento pnlEquipeAtendimento;
    private LinearLayout btnNovoPaciente;
    /**
     * Rebuilt on each call to validarAtendimentoCompleto and turned into text by getErrorMessage.
     */
    private List<String> erros;
    /**
     * The dialog most recently stored by this class. The click handlers dismiss whatever this
     * field holds at click time, so a later assignment changes which dialog they close.
     */
    private AlertDialog alertDialog;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why concluiCarregamento checks it before
     * changing item visibility.
     */
    private Menu menu_cena;

    /**
     * Sets the shared service flags before super.onCreate, reads the atendimento key and hides the
     * content. The lookup then runs on a background thread, so the screen shows only the progress
     * label until concluiCarregamento makes the scroll view visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Para a Sirene quando o usuário abrir o atendimento
        IRISService.stopSireneAudio();

        // stopSync stays true while this screen is open and is cleared in onPause.
        // isOpeningAtendimento blocks user actions until the delayed cena load in
        // concluiCarregamento sets it back to false.
        IRISService.stopSync = true;
        IRISService.isOpeningAtendimento = true;
        super.onCreate(savedInstanceState);

        // The intent must carry extras holding a UUID under this key. getExtras() returns null
        // when the intent has no extras, and the cast requires a UUID value.
        IdMobile = (UUID) getIntent().getExtras().get("EXTRA_ID_MOBILE");

        setContentView(R.layout.activity_cena);

        layout_cena = findViewById(R.id.layout_cena);
        progressBar = findViewById(R.id.progressBar);
        lblProgress = findViewById(R.id.lblCenaProgress);

        scroll_view_cena = findViewById(R.id.scroll_view_cena);
        Toolbar toolbar = findViewById(R.id.cena_toolbar);
        setSupportActionBar(toolbar);

        // On any touch-down inside the scroll view, the focused view loses focus and the soft
        // keyboard is hidden. Returning false leaves the event unconsumed, so scrolling and clicks
        // still work.
        scroll_view_cena.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (view != null) {
                    try {
                        view.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch (Exception ex) {
                        Log.RegistraErro(getBaseContext(), ex);
                    }
                }
            }
            return false;
        });
        // Kept hidden until concluiCarregamento has bound the sections.
        scroll_view_cena.setVisibility(View.GONE);

        // With no logged-in user, IdUsuarioLogado stays 0. The re-login dialog then appears after
        // loading and again when a save is attempted.
        UsuarioTO usuario = UsuarioBLL.usuarioLogado();
        if (usuario != null)
            IdUsuarioLogado = usuario.PessoaId;

        // A single worker thread does the lookup, and the main-looper Handler brings the result
        // back to the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {

            // The loop does not break, so if two items share the same IdMobile, the last one wins.
            for (AtendimentoTO item : IRISService.items) {
                if (item.IdMobile.equals(IdMobile)) atendimento = item;
            }

            atualizaLblProgress("Buscando dados do atendimento.");

            // Only when the atendimento is not in memory: if a sync is running, the thread waits a
            // single 100 ms before reading from storage. It does not wait until the sync ends.
            if (atendimento == null) {

                if (IRISService.isInSync) {
                    try {
                        atualizaLblProgress("Aguardando finalizar sincronia.");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                atendimento = AtendimentoBLL.buscarAtendimento(IdMobile);
            }

            // If atendimento is still null, the field access below throws. The catch only prints
            // the stack trace, so the UI post still runs.
            try {
                Thread.sleep(100);
                AtendimentoBLL.checkAtendimentos(atendimento.IdAtendimento);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Runs on the main thread once the lookup is done.
            handler.post(() -> {

                // The user may have left the screen while the lookup ran. In that case nothing is
                // bound.
                if (isDestroyed()) return;

                boolean temSaida = false;

                // temSaida becomes true if some entry is SAIDA_VTR, or, for a static vehicle, as
                // soon as any entry exists, because the FlEstatico test sits inside the loop. An
                // empty list therefore leaves it false even for a static vehicle. A null list
                // throws, which is logged, and loading goes on to concluiCarregamento.
                try {
                    for (ControleRecursoAtendimentoControleDataTO item : atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData) {
                        if (item.IdControleData == EnumControleData.SAIDA_VTR.getId() || atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico) {
                            temSaida = true;
                            break;
                        }
                    }

                    if (!temSaida) {

                        // Without a saída, only the question dialog is shown. Both of its buttons
                        // call concluiCarregamento themselves, so this path returns without
                        // loading.
                        saidaRecurso();
                        return;
                    }

                } catch (Exception exception) {
                    Log.RegistraErro(getBaseContext(), exception);
                }

                try {
                    concluiCarregamento();
                } catch (Exception exception) {
                    Log.RegistraErro(getBaseContext(), exception);
                }


            });
        });
    }

    /**
     * Keeps the inflated menu so that concluiCarregamento can show or hide items once the
     * atendimento is known. This callback can run before or after loading finishes.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_cena, menu);
        menu_cena = menu;
        return true;
    }

    /**
     * Runs on the main thread in two phases. The first phase binds the resource, team and
     * atendimento sections, reveals the content and checks whether the resource was removed. The
     * second phase is posted one second later, builds the cena panels and ends the opening state.
     */
    private void concluiCarregamento() {
        try {
            // finish() does not return. With a null atendimento the next bind throws, the catch
            // logs it, and the isFinishing() check after the finally block stops the second phase.
            if (atendimento == null) finish();

            atualizaLblProgress("Carregando dados do recurso.");
            bindElementsRecurso();

            atualizaLblProgress("Carregando dados da equipe.");
            bindElementsEquipe();

            atualizaLblProgress("Carregando dados do atendimento.");
            bindElementsAtendimento();

            // The first refresh happens before any cena panel is built, so the loop over cenas
            // inside it has nothing to update yet.
            refreshControleData(null, null);

            atualizaLblProgress("Finalizando carregamento da tela.");

            bindEvents();

            initInterface();

            layout_cena.setBackground(null);
            scroll_view_cena.setVisibility(View.VISIBLE);

            // region Verificar exclusão/remoção do atendimento

            RecursoTO recurso = RecursoBLL.getRecurso();

            // RecursoRemovido is true when the device has no resource, the atendimento has no
            // resource, or the two resource ids differ.
            Integer IdRecursoAtendimento = atendimento.ControleRecursoAtendimento.IdRecurso;

            boolean RecursoRemovido = recurso == null || IdRecursoAtendimento == null || atendimento.ControleRecursoAtendimento.IdRecurso != recurso.Id;

            // The Excluir item is hidden only when the setting returns "1" and the resource still
            // matches. For example, with "1" and matching ids it is hidden, but with "1" and a
            // removed resource it stays visible, so the user can delete.
            boolean RemoveBotaoExcluir = "1".equals(AtendimentoBLL.getRemoveBotaoExcluirMobile());

            boolean DesabilitaExclusao = RemoveBotaoExcluir && !RecursoRemovido;

            // If the menu has not been created yet, this step is skipped and the items keep the
            // visibility given by the menu resource.
            if (menu_cena != null) {
                menu_cena.findItem(R.id.menu_cena_finalizar).setVisible(true);
                menu_cena.findItem(R.id.menu_cena_excluir).setVisible(!DesabilitaExclusao);
                menu_cena.findItem(R.id.menu_cena_cancelar).setVisible(true);
                menu_cena.findItem(R.id.menu_cena_voltar).setVisible(true);
            }

            // A removed resource on an atendimento that has a positive IdAtendimento offers
            // deletion through the exclusion handler, and Ok only dismisses. Otherwise, a missing
            // user gets the login dialog. Neither dialog is shown once the activity is finishing.
            if (RecursoRemovido && atendimento != null && atendimento.IdAtendimento > 0 && !isFinishing()) {
                alertDialog = UiUtils.alert_info(this, getString(R.string.RecursoRemovido), getString(R.string.RemoverAtendimento), btnConfirmaExclusao_Click(), btnOk_Click(), false);
            } else if (IdUsuarioLogado == 0 && !isFinishing())
                alertDialog = alert_NovoLogin();

            //endregion Verificar exclusão/remoção do atendimento
        } catch (Exception ex) {
            Log.RegistraErro(getBaseContext(), ex);
            ex.printStackTrace();
        } finally {

            // Stops the siren again once the first phase ends, whether it succeeded or threw.
            IRISService.stopSireneAudio();

        }

        // Covers the finish() calls above, so no cena panels are built for a closing screen.
        if (isFinishing()) return;

        try {
            atualizaLblProgress("Carregando dados da cena.");
            // The cena panels are built with abreCena true. The control data is refreshed again,
            // now that isRemocaoPreenchida can see the panels. Last, the progress views are hidden
            // and the opening flag is cleared, which enables the menu, the automatic save and the
            // new-patient button.
            Runnable loadCena = () -> {
                try {
                    // With no stored cena records, one blank first panel is built. Otherwise, one
                    // panel is built for each IdCenaMobile found in the records.
                    if (atendimento.ControleRecursoAtendimento == null || atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento == null || atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento.size() == 0) {
                        bindElementsPrimeiraCena(true);
                    } else bindElementsCenaExistente(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // idControleData takes the id of the last control entry, or stays 0 when the list
                // is null or empty.
                int idControleData = 0;

                if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null) {
                    int lastIndex = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size() - 1;
                    if (lastIndex >= 0) {
                        idControleData = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(lastIndex).IdControleData;
                    }
                }

                // The ternary has type Boolean, so its null branch stays null. preAtendimento is
                // null only when the last entry is LIBERACAO_RECURSO, and false in every other
                // case, for example when the last entry is SAIDA_VTR.
                Boolean preAtendimento = idControleData != EnumControleData.LIBERACAO_RECURSO.getId() ? false : null;
                refreshControleData(preAtendimento, null);
                progressBar.setVisibility(View.GONE);
                lblProgress.setVisibility(View.GONE);
                // From here on, onPause saves automatically and onOptionsItemSelected acts on
                // taps.
                IRISService.isOpeningAtendimento = false;
            };

            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The cena panels are built 1000 ms after the first phase, on the main thread.
            mainHandler.postDelayed(loadCena, 1000);

        } catch (Exception ex) {
            Log.RegistraErro(getBaseContext(), ex);
            ex.printStackTrace();
        }
    }

    /**
     * isStaticoControleData is set on the panel before its data is loaded. For a static vehicle,
     * the panel is hidden unless LIBERACAO_DESTINO_MOBILE is enabled, and in that case the stored
     * control list is not loaded into it.
     */
    private void bindElementsRecurso() {
        pnlControleRecursoAtendimentoControleData = findViewById(R.id.pnlControleRecursoAtendimentoControleData);
        pnlControleRecursoAtendimentoControleData.bindElements(1);
        pnlControleRecursoAtendimentoControleData.isStaticoControleData = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico;
        if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico && !ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE())
            pnlControleRecursoAtendimentoControleData.setVisibility(View.GONE);
        else
            pnlControleRecursoAtendimentoControleData.carregarDados(atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData, atendimento.ControleRecursoAtendimento.IdPercurso, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico);
    }

    /**
     * The team panel is filled only when MOSTRA_EQUIPE_MOBILE is enabled, otherwise it is hidden.
     * salvarAtendimentoBd reads the team back from this panel in either case.
     */
    private void bindElementsEquipe() {
        pnlEquipeAtendimento = findViewById(R.id.pnlEquipeAtendimento);
        if (!CenaAtendimentoBLL.MOSTRA_EQUIPE_MOBILE()) pnlEquipeAtendimento.setVisibility(View.GONE);
        else pnlEquipeAtendimento.carregarDados(atendimento.ControleRecursoAtendimento.EquipeAtendimento);
    }

    /**
     * The new-patient button is hidden for atendimentos with an IdEvento. Later steps can show it
     * again by type and hide it again when the panels are built.
     */
    private void bindElementsAtendimento() {
        btnNovoPaciente = findViewById(R.id.btnNovoPaciente);

        if (atendimento != null && atendimento.IdEvento > 0) {
            btnNovoPaciente.setVisibility(View.GONE);
        }

        // An atendimento without a positive IdAtendimento keeps only the button setup. cenas stays
        // untouched here, so it may remain null until a panel is added lazily.
        if (atendimento == null || atendimento.IdAtendimento <= 0) return;

        // These component objects are not referenced again after construction. Only the views they
        // are given stay on screen.
        ComumControleRecursoComponents sectionControleRecursoAtendimento = new ComumControleRecursoComponents(findViewById(R.id.section_atendimento_controle_recurso), atendimento.ControleRecursoAtendimento);
        ExpandedView section_atendimento = findViewById(R.id.section_atendimento);
        section_atendimento.setVisibility(View.VISIBLE);
        VwComumAtendimentoTO vwComumAtendimentoTO = atendimento.getVwComumAtendimentoTO();
        ComumAtendimentoComponents sectionAtendimento = new ComumAtendimentoComponents(section_atendimento, vwComumAtendimentoTO, atendimento.getVwComumOcorrenciaTO());

        ComumPacienteComponents sectionPaciente = new ComumPacienteComponents(section_atendimento, atendimento.getVwComumPacienteContratoTO(), this, atendimento.IdAtendimento, vwComumAtendimentoTO.FlContratoIntegracao);

        LinearLayout pnlEndereco = section_atendimento.findViewById(R.id.pnlEndereco);
        // The origin address is always added. The destination panel is added only when the
        // atendimento has a destination address.
        comumEnderecoOrigem = new ComumEnderecoComponents(getApplicationContext(), atendimento.getObjEndereco(), true);
        pnlEndereco.addView(comumEnderecoOrigem);

        VwComumEnderecoTO objEndereco = atendimento.getObjEnderecoDestino();

        if (objEndereco != null) {
            comumEnderecoDestino = new ComumEnderecoComponents(getApplicationContext(), objEndereco, false);
            pnlEndereco.addView(comumEnderecoDestino);
        }

        ExpandedView sectionRegulacao = findViewById(R.id.section_atendimento_comum_regulacao);

        // One regulação view is appended for each entry in LstComumRegulacaoMedica.
        if (atendimento != null && atendimento.LstComumRegulacaoMedica != null)
            for (VwComumRegulacaoMedicaTO regulacaoMedica : atendimento.LstComumRegulacaoMedica)
                sectionRegulacao.addView(new ComumRegulacaoMedicaComponents(getApplicationContext(), regulacaoMedica));


        LinearLayout pnlComumPorTipoAtendimento = section_atendimento.findViewById(R.id.pnlComumPorTipoAtendimento);

        // Only the panel for the current type is created, so at most one of the type-specific
        // fields is non-null. AREA_PROTEGIDA and EVENTO make the new-patient button visible again.
        // When cena panels are built, an IdEvento above 0 hides it once more.
        switch (atendimento.getTipoAtendimento()) {
            case REMOCAO:
                comumAtendimentoRemocao = new ComumAtendimentoRemocaoComponents(getApplicationContext(), atendimento.ComumRemocao.Remocao);
                pnlComumPorTipoAtendimento.addView(comumAtendimentoRemocao);
                break;
            case PROCEDIMENTO:
                comumAtendimentoProcedimento = new ComumAtendimentoProcedimentoComponents(getApplicationContext(), atendimento.ComumProcedimento.Procedimento);
                pnlComumPorTipoAtendimento.addView(comumAtendimentoProcedimento);
                break;
            case APH_OMT:
                comumAtendimentoAph = new ComumAtendimentoAphComponents(getApplicationContext(), atendimento.ComumAph.Aph);
                pnlComumPorTipoAtendimento.addView(comumAtendimentoAph);
                break;
            case AREA_PROTEGIDA:
                comumAtendimentoAreaProtegida = new ComumAtendimentoAreaProtegidaComponents(getApplicationContext(), atendimento.ComumAreaProtegida.AreaProtegida);
                pnlComumPorTipoAtendimento.addView(comumAtendimentoAreaProtegida);
                btnNovoPaciente.setVisibility(View.VISIBLE);
                break;
            case EVENTO:
                comumAtendimentoEvento = new ComumAtendimentoEventoComponents(getApplicationContext(), atendimento.ComumEvento.Evento);
                pnlComumPorTipoAtendimento.addView(comumAtendimentoEvento);
                btnNovoPaciente.setVisibility(View.VISIBLE);
                this.IdTipoVeiculo = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo;
                break;
            default: break;
        }

        // The list is emptied before cenas are rebuilt. With abreCena false, the call below adds
        // no panel, so cenas stays empty until the delayed load.
        if (cenas == null) cenas = new ArrayList<>();
        else cenas.clear();

        // Calling with abreCena false still runs the type-specific preparation. For existing
        // cenas, it copies IdTipoPercurso onto the stored records, and for a first cena, it fills
        // a record that is then dropped.
        try {
            if (atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento == null || atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento.size() == 0) {
                bindElementsPrimeiraCena(false);
            } else bindElementsCenaExistente(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one new record with fresh ids and prefills it by atendimento type. Only when abreCena
     * is true is the record placed, as a one-item list, into a new panel on screen.
     */
    private void bindElementsPrimeiraCena(boolean abreCena) {
        RegistroCenaTO primeiraCena = newRegistroCenaTO();

        switch (atendimento.getTipoAtendimento()) {
            case REMOCAO:
                // The remoção stops are created only when the signature setting returns "1". The
                // list holds origin then destination, and IDA_VOLTA adds the origin again, so a
                // round trip yields three entries: origem, destino, origem.
                if ("1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile())) {
                    primeiraCena.IdTipoPercurso = atendimento.IdTipoPercurso;

                    if (primeiraCena.Remocoes == null || primeiraCena.Remocoes.size() == 0) {
                        primeiraCena.Remocoes = new ArrayList<>();

                        CenaAtendimentoRemocaoTO cenaRemocaoOrigem = new CenaAtendimentoRemocaoTO();
                        CenaAtendimentoRemocaoTO cenaRemocaoDestino = new CenaAtendimentoRemocaoTO();


                        cenaRemocaoOrigem.IdCenaAtendimento = primeiraCena.IdCenaAtendimento;
                        cenaRemocaoOrigem.NmEstabelecimento = atendimento.ComumRemocao.Atendimento.NmEstabelecimentoOrigem;
                        primeiraCena.Remocoes.add(cenaRemocaoOrigem);

                        cenaRemocaoDestino.IdCenaAtendimento = primeiraCena.IdCenaAtendimento;
                        cenaRemocaoDestino.NmEstabelecimento = atendimento.ComumRemocao.Atendimento.NmEstabelecimentoDestino;
                        primeiraCena.Remocoes.add(cenaRemocaoDestino);

                        // Ida e volta: retorno ao estabelecimento de origem
                        if (atendimento.IdTipoPercurso == EnumTipoPercurso.IDA_VOLTA.getId()) {
                            CenaAtendimentoRemocaoTO cenaRemocaoSegundoDestino = new CenaAtendimentoRemocaoTO();
                            cenaRemocaoSegundoDestino.IdCenaAtendimento = primeiraCena.IdCenaAtendimento;
                            cenaRemocaoSegundoDestino.NmEstabelecimento = atendimento.ComumRemocao.Atendimento.NmEstabelecimentoOrigem;
                            primeiraCena.Remocoes.add(cenaRemocaoSegundoDestino);
                        }
                    }
                }
                break;
            case APH_OMT:
            case AREA_PROTEGIDA:
            case EVENTO:
                try {
                    // For APH_OMT, the patient prefill runs only when
                    // EDITAR_DADOS_PACIENTE_CENA_APH is enabled. AREA_PROTEGIDA and EVENTO always
                    // prefill.
                    if (atendimento.getTipoAtendimento() == EnumTipoAtendimento.APH_OMT && (atendimento.getTipoAtendimento() != EnumTipoAtendimento.APH_OMT || !CenaAtendimentoBLL.EDITAR_DADOS_PACIENTE_CENA_APH()))
                        break;
                    VwComumPacienteContratoTO vwComumPacienteContratoTO = atendimento.getVwComumPacienteContratoTO();
                    primeiraCena.NmPaciente = vwComumPacienteContratoTO.NmPessoaPaciente;
                    // NmTipoIdade is split on spaces into a number and a unit, and the first
                    // letter of the unit is kept. For example, "12 Meses" gives NrIdade 12 and
                    // TpIdade "M". A letter other than D, M or A becomes "N".
                    String[] InformacoesIdade = vwComumPacienteContratoTO.NmTipoIdade.split(" ");
                    primeiraCena.NrIdade = Integer.parseInt(InformacoesIdade[0]);
                    primeiraCena.TpIdade = InformacoesIdade[1].substring(0, 1);
                    if (!primeiraCena.TpIdade.equals("D") && !primeiraCena.TpIdade.equals("M") && !primeiraCena.TpIdade.equals("A")) {
                        primeiraCena.TpIdade = "N";
                    }
                    // Only the first letter of the sex is kept, and any letter other than F or M
                    // becomes "N".
                    primeiraCena.IdSexo = vwComumPacienteContratoTO.NmSexoPaciente.substring(0, 1);
                    if (!primeiraCena.IdSexo.equals("F") && !primeiraCena.IdSexo.equals("M")) {
                        primeiraCena.IdSexo = "N";
                    }
                } catch (Exception ex) {
                    // A null field, a missing unit or a non-numeric age lands here. Age falls back
                    // to 0 with unit "N", and any fields already set before the failure keep their
                    // values.
                    primeiraCena.NrIdade = 0;
                    primeiraCena.TpIdade = "N";
                }
                break;
            default:
                break;
        }

        List<RegistroCenaTO> CenaRegistrosCena = new ArrayList<>();
        CenaRegistrosCena.add(primeiraCena);
        if (abreCena) {
            // If the cena section cannot be found, the user is told to try again and the screen
            // closes without building the panel.
            section_cena_atendimento = findViewById(R.id.section_cena_atendimento);
            if (section_cena_atendimento == null) {
                Toast.makeText(getApplicationContext(), "Não foi possível abrir a cena, aguarde e tente novamente.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            PnlCenaAtendimento cena = new PnlCenaAtendimento(this, CenaRegistrosCena, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo, atendimento.IdTipoAtendimento, atendimento.getDtAtendimento(), atendimento.LstEstabelecimentoBaseAtendimento);
            cena.FlIgnoraRegulacaoVaga = atendimento.FlIgnoraRegulacaoVaga;
            // The first cena panel never offers the delete-record button.
            cena.btnExcluirRegistroCena.setVisibility(View.GONE);

            // Hiding these buttons here runs after bindElementsAtendimento has set the button by
            // type, so this decision is the one that stays.
            if (atendimento != null && atendimento.IdEvento > 0) {
                cena.btnNovoRegistroCena.setVisibility(View.GONE);
                btnNovoPaciente.setVisibility(View.GONE);
            }

            section_cena_atendimento.addView(cena);

            if (cenas == null) cenas = new ArrayList<>();
            cenas.add(cena);
        }
    }

    /**
     * Groups the stored records into one list per IdCenaMobile, then builds one panel per group
     * when abreCena is true. Only the first group's panel loses the delete button.
     */
    private void bindElementsCenaExistente(boolean abreCena) {
        Dictionary<UUID, List<RegistroCenaTO>> registrosByCena = new Dictionary<>();
        for (RegistroCenaTO registroCenaTO : atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento) {
            // For remoção with signatures enabled, every stored record gets the atendimento's
            // IdTipoPercurso, even when no panel is built.
            if (atendimento.getTipoAtendimento() == EnumTipoAtendimento.REMOCAO && "1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile())) {
                registroCenaTO.IdTipoPercurso = atendimento.IdTipoPercurso;
            }

            boolean IdCenaExists = false;
            if (registrosByCena.size() > 0) {
                for (KeyValuePair<UUID, List<RegistroCenaTO>> keyValuePair : registrosByCena) {
                    // Keys are compared by their string form, in a linear scan for each record. A
                    // record with a null IdCenaMobile throws, and the callers only print the
                    // exception.
                    if (keyValuePair.getKey().toString().equals(registroCenaTO.IdCenaMobile.toString())) {
                        IdCenaExists = true;
                        break;
                    }
                }
            }
            // An existing group gets the record appended, and a new IdCenaMobile starts a one-item
            // list.
            if (IdCenaExists) registrosByCena.getByToStringKey(registroCenaTO.IdCenaMobile).getValue().add(registroCenaTO);
            else {
                List<RegistroCenaTO> newList = new ArrayList<>();
                newList.add(registroCenaTO);
                registrosByCena.put(registroCenaTO.IdCenaMobile, newList);
            }
        }

        // Counts groups as they are iterated. Only the group counted 0 hides its delete-record
        // button.
        int IdCena = 0;
        for (KeyValuePair<UUID, List<RegistroCenaTO>> keyValuePair : registrosByCena) {
            if (abreCena) {
                section_cena_atendimento = findViewById(R.id.section_cena_atendimento);
                if (section_cena_atendimento == null) {
                    Toast.makeText(getApplicationContext(), "Não foi possível abrir a cena, aguarde e tente novamente.", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                PnlCenaAtendimento cena = new PnlCenaAtendimento(this, keyValuePair.getValue(), atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo, atendimento.IdTipoAtendimento, atendimento.getDtAtendimento(), atendimento.LstEstabelecimentoBaseAtendimento);
                cena.FlIgnoraRegulacaoVaga = atendimento.FlIgnoraRegulacaoVaga;

                if (IdCena == 0) {
                    cena.btnExcluirRegistroCena.setVisibility(View.GONE);
                }

                if (atendimento.IdEvento > 0) {
                    cena.btnNovoRegistroCena.setVisibility(View.GONE);
                    btnNovoPaciente.setVisibility(View.GONE);
                }

                section_cena_atendimento.addView(cena);
                if (cenas == null) cenas = new ArrayList<>();
                cenas.add(cena);
            }

            IdCena++;
        }
    }

    private void bindEvents() {
        btnNovoPaciente.setOnClickListener(btnNovoPaciente_Click());
    }

    /**
     * Sets the resource-control title for remoção from IdPercurso. Any other IdPercurso value
     * leaves the title as it was.
     */
    private void initInterface() {
        if (atendimento.getTipoAtendimento() == EnumTipoAtendimento.REMOCAO) {
            ExpandedView pnlControleRecursoTitle = findViewById(R.id.pnlControleRecursoTitle);
            if (atendimento.ControleRecursoAtendimento.IdPercurso == EnumTipoPercurso.IDA.getId())
                pnlControleRecursoTitle.setTitleText("CONTROLE DE RECURSOS DO ATENDIMENTO (IDA)");
            if (atendimento.ControleRecursoAtendimento.IdPercurso == EnumTipoPercurso.VOLTAR.getId())
                pnlControleRecursoTitle.setTitleText("CONTROLE DE RECURSOS DO ATENDIMENTO (VOLTA)");
            if (atendimento.ControleRecursoAtendimento.IdPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                pnlControleRecursoTitle.setTitleText("CONTROLE DE RECURSOS DO ATENDIMENTO (IDA E VOLTA)");
        }
    }

    /**
     * A non-null tipoVeiculo is written both to the panel and to the atendimento's vehicle, so
     * later saves and checks use the new static flag. The panel is then refreshed, and each cena
     * panel's pertence and regulação-vaga areas are shown or hidden.
     */
    public void refreshControleData(Boolean preAtendimento, TipoVeiculo tipoVeiculo) {
        if(tipoVeiculo != null)
        {
            pnlControleRecursoAtendimentoControleData.isStaticoControleData = tipoVeiculo.getFlEstatico();
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo = tipoVeiculo.getId();
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico = tipoVeiculo.getFlEstatico();
        }

        // isRemocaoPreenchida can remove destination horários from the panel's list before this
        // refresh uses its result.
        pnlControleRecursoAtendimentoControleData.refresh(preAtendimento, isRemocaoPreenchida());

        if (cenas != null) {
            for (PnlCenaAtendimento cena : cenas) {
                // When CENA_PERTENCE is enabled, a panel shows its pertence area only while
                // remoção is selected in it.
                if(CenaAtendimentoBLL.CENA_PERTENCE())
                    cena.changePnlPertenceVisibility(cena.isRemocaoSelecionado());
                // The regulação-vaga area is managed only when the setting returns "1" and the
                // type is not REMOCAO. It is shown for non-static vehicles and hidden for static
                // ones.
                if ("1".equals(AtendimentoBLL.getRegulacaoVagaEstabelecimento()) && atendimento.getTipoAtendimento().getId() != EnumTipoAtendimento.REMOCAO.getId())
                    cena.changePnlRegulacaoVagaPertenceVisibility(!atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico);
            }
        }
    }

    /**
     * Returns the panel's current control list, not the stored one in the atendimento.
     */
    public List<ControleRecursoAtendimentoControleDataTO> returnControleData() {
        return pnlControleRecursoAtendimentoControleData.getControleRecursoAtendimentoControleData();
    }

    /**
     * The flag is set first so that the onPause that follows does not save a second time. While
     * loading, the screen closes without saving. Otherwise salvar may stay open to show a
     * validation dialog.
     */
    @Override
    public void onBackPressed() {
        flExcluirCancelarFinalizar = true;
        if (!IRISService.isOpeningAtendimento) salvar(false);
        else finish();
    }

    /**
     * Every item is ignored until the delayed cena load finishes. Cancelar and excluir only open
     * confirmations, and their confirm buttons set the flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (IRISService.isOpeningAtendimento) return false;
        switch (item.getItemId()) {

            case R.id.menu_cena_cancelar:
                cancelar();
                return true;
            case R.id.menu_cena_excluir:
                excluir();
                return true;
            case R.id.menu_cena_finalizar:
                flExcluirCancelarFinalizar = true;
                finalizar();
                return true;
            case R.id.menu_cena_voltar:
                flExcluirCancelarFinalizar = true;
                if (!IRISService.isOpeningAtendimento) salvar(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the keyboard, then, for each panel, removes from historicoRegistros the records whose
     * IdRegistroCenaMobile is the same UUID object as that of the panel's registroCena. ==
     * compares references, not UUID values. A null cenas throws here and is only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
        try {
            if (!IRISService.isOpeningAtendimento) {
                for (PnlCenaAtendimento cena : cenas) {
                    List<RegistroCenaTO> registroCenaRemove = new ArrayList<>();

                    for (RegistroCenaTO to : cena.getRegistrosCena()) {
                        if (to.IdRegistroCenaMobile == cena.registroCena.IdRegistroCenaMobile) {
                            registroCenaRemove.add(to);
                        }
                    }

                    cena.historicoRegistros.removeAll(registroCenaRemove);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen any other way saves automatically with FlPausa true. Validation
        // errors are ignored and the activity stays open. The finally block clears stopSync and
        // the flag even when the save throws. Leaving by a way that set the flag (back, return,
        // cancel, delete, finalize) skips the save and only clears stopSync.
        if (!flExcluirCancelarFinalizar) {
            if (!IRISService.isOpeningAtendimento) {
                try {
                    salvar(true);
                } catch (Exception ex) {
                    Log.RegistraErro(getBaseContext(), ex);
                } finally {
                    IRISService.stopSync = false;
                    flExcluirCancelarFinalizar = false;
                }
            }
        } else IRISService.stopSync = false;
    }

    /**
     * Each new record gets new random cena and record ids and starts as neither saved nor synced,
     * which is what verificarExisteCenaSemSalvar and finalization check.
     */
    private RegistroCenaTO newRegistroCenaTO() {
        RegistroCenaTO to = new RegistroCenaTO();
        to.IdCenaMobile = UUID.randomUUID();
        to.IdRegistroCenaMobile = UUID.randomUUID();
        to.FlCenaSalva = false;
        to.FlSyncCena = false;
        return to;
    }

    /**
     * Appends a panel holding one blank record. Unlike the first-cena path, it does not copy
     * FlIgnoraRegulacaoVaga or hide any buttons on the new panel.
     */
    private void NovoPaciente() {
        RegistroCenaTO primeiraCena = newRegistroCenaTO();
        List<RegistroCenaTO> CenaRegistrosCena = new ArrayList<>();

        CenaRegistrosCena.add(primeiraCena);

        PnlCenaAtendimento cena = new PnlCenaAtendimento(this, CenaRegistrosCena, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo, atendimento.IdTipoAtendimento, atendimento.getDtAtendimento(), atendimento.LstEstabelecimentoBaseAtendimento);
        section_cena_atendimento.addView(cena);
        cenas.add(cena);
    }

    /**
     * The confirm button records a saída and the other button continues without one. Both continue
     * into concluiCarregamento.
     */
    private void saidaRecurso() {
        try {
            alertDialog = UiUtils.alert_info(this, "Atenção", "Deseja informar saída do recurso?", btnSaidaRecurso_Click(), btnOkProximoRecurso_Click(), false);
        } catch (Exception ex) {
            Log.RegistraErro(getBaseContext(), ex);
        }
    }

    /**
     * Only asks for confirmation. Discarding happens in btnConfirmaCancelamento_Click, which
     * closes without saving.
     */
    private void cancelar() {
        alertDialog = UiUtils.alert_info(this, "Atenção", "Os dados preenchidos durante o registro de cena serão descartados, deseja continuar?", btnConfirmaCancelamento_Click(), btnOk_Click());

    }

    private void excluir() {
        alertDialog = UiUtils.alert_info(this, "Atenção", "Deseja confirmar a exclusão do atendimento? Está ação não poderar ser desfeita!", btnConfirmaExclusao_Click(), btnOk_Click());
    }

    /**
     * Validates the control times and saves without finalizing. FlPausa true is used from onPause:
     * an invalid result still saves and the screen stays open. FlPausa false shows the errors
     * first, and the dialog's Ok button saves and closes anyway.
     */
    private void salvar(boolean FlPausa) {
        if (atendimento == null) {
            cancelar();
            return;
        }

        boolean ControleValido = false;

        try {
            if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null) {
                // When the first stored entry has IdControleData 1, its DtRegistro is passed to
                // validate, otherwise null. An empty list throws on get(0) and, like any failure
                // here, counts as invalid. A null list also leaves the result invalid.
                ControleRecursoAtendimentoControleDataTO ControleAtual = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0);

                if (ControleAtual != null && ControleAtual.IdControleData == 1) {
                    ControleValido = pnlControleRecursoAtendimentoControleData.validate(ControleAtual.DtRegistro);
                } else {
                    ControleValido = pnlControleRecursoAtendimentoControleData.validate(null);
                }
            }
        } catch (Exception ex) {
            ControleValido = false;
        }

        if (!ControleValido && !FlPausa) {
            try {
                // The panel's error text is joined into one message. If building this dialog
                // throws, the fallbacks below show fixed messages chosen by whether the panel or
                // its errors are null.
                alertDialog = UiUtils.alert_danger(this, "Atenção", pnlControleRecursoAtendimentoControleData.getErros() + " Pressione ok para salvar e voltar", btnOk_SalvarEFecharClick());
            } catch (Exception ex) {
                Log.RegistraErro(this, ex);
                try {
                    if (pnlControleRecursoAtendimentoControleData == null) {
                        alertDialog = UiUtils.alert_danger(this, "Atenção", "Nenhuma data preenchida!  Pressione ok para salvar e voltar", btnOk_SalvarEFecharClick());
                    } else if (pnlControleRecursoAtendimentoControleData.getErros() == null) {
                        alertDialog = UiUtils.alert_danger(this, "Atenção", "Verifique o preenchimento das datas e kms e tente novamente! Pressione ok para salvar e voltar", btnOk_SalvarEFecharClick());
                    } else {
                        alertDialog = UiUtils.alert_danger(this, "Atenção", "Verifique o preenchimento das datas e kms e tente novamente! Pressione ok para salvar e voltar", btnOk_SalvarEFecharClick());
                    }
                } catch (Exception erro) {
                    Log.RegistraErro(this, erro);
                }
            }

            // Returning here skips the save only for FlPausa false. The dialog's Ok button does
            // the save.
            return;
        }
        try {
            salvarAtendimentoBd(false, FlPausa);
        } catch (Exception ex) {
            Log.RegistraErro(this, ex);
            alertDialog = UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao salvar o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
        }
    }

    /**
     * Finalization needs full validation. If some panel holds unsaved cena data, the user must
     * confirm, because only saved records are kept when finalizing.
     */
    private void finalizar() {
        if (atendimento == null) {
            cancelar();
            return;
        }
        if (validarAtendimentoCompleto()) {
            if (verificarExisteCenaSemSalvar()) {
                alertDialog = UiUtils.alert_info(this, "Atenção", "Existem Registros de Cena que ainda não forão salvos, deseja realmente finalizar o atendimento? Os registros não salvos serão descartados!", btnConfirmaFinalizacao_Click(), btnOk_Click());
            } else
                salvarAtendimentoBd(true, false);
        } else {
            alertDialog = UiUtils.alert_danger(this, "Atenção", getErrorMessage(), btnOk_Click());
        }
    }

    /**
     * Copies the screen's data into the atendimento and saves it. FlFinalizado is set before the
     * user check, so an early return for login still leaves it changed. The pause flag decides
     * whether the screen closes after a successful save.
     */
    private void salvarAtendimentoBd(boolean flFinalizado, boolean FlPausa) {

        atendimento.FlFinalizado = flFinalizado;

        List<ControleRecursoAtendimentoControleDataTO> controleRecursoAtendimentoControleData = new ArrayList<>();

        // A stored first entry with IdControleData 1 is kept at the head of the new list. The
        // panel's entries follow it.
        if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null && atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size() > 0) {
            ControleRecursoAtendimentoControleDataTO dataChange = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0);
            if (dataChange.IdControleData == 1) {
                controleRecursoAtendimentoControleData.add(dataChange);
            }
        }

        controleRecursoAtendimentoControleData.addAll(pnlControleRecursoAtendimentoControleData.getControleRecursoAtendimentoControleData());

        // Entries with no operator get the logged-in user. For example, with user 42, operators 0
        // and 7 become 42 and 7. With no user and an entry at 0, the login dialog opens and
        // nothing is saved.
        for (ControleRecursoAtendimentoControleDataTO data : controleRecursoAtendimentoControleData) {

            if (data.IdOperadorRecurso == 0 && IdUsuarioLogado == 0) {
                alertDialog = alert_NovoLogin();
                return;
            } else if (data.IdOperadorRecurso == 0 && IdUsuarioLogado > 0) data.IdOperadorRecurso = IdUsuarioLogado;
        }

        // Even when every entry already has an operator, saving still needs a logged-in user for
        // the resource control itself.
        if (IdUsuarioLogado != 0) atendimento.ControleRecursoAtendimento.IdOperadorRecurso = IdUsuarioLogado;
        else {
            alertDialog = alert_NovoLogin();
            return;
        }

        atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = controleRecursoAtendimentoControleData;

        atendimento.ControleRecursoAtendimento.EquipeAtendimento = pnlEquipeAtendimento.getEquipeAtendimento();

        // The stored cena records are replaced by what the panels hold. Finalizing keeps only
        // saved records, and any other save keeps every record, saved or not.
        if (atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento == null)
            atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento = new ArrayList<>();
        else atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento.clear();

        if (cenas != null)
            for (PnlCenaAtendimento cena : cenas) {
                if (flFinalizado) {
                    atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento.addAll(cena.getRegistrosCenaSalvos());
                } else
                    atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento.addAll(cena.getRegistrosCena());
            }
        // The screen closes only after a successful save that did not come from onPause. A failure
        // keeps it open with an error dialog.
        try {
            AtendimentoBLL.salvarControleRecursoAtendimento(atendimento);
            if (!FlPausa) finish();

        } catch (Exception ex) {
            UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao " + (flFinalizado ? "finalizar" : "salvar") + " o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
            Log.RegistraErro(this, ex);
        }
    }

    /**
     * Shows a login dialog that cannot be cancelled. A failed login shows the error text and keeps
     * the dialog open. A successful one sets IdUsuarioLogado and dismisses the dialog stored in
     * alertDialog, which is this one only because callers assign the return value to it. The
     * interrupted save is not retried, so the user must save again.
     */
    public AlertDialog alert_NovoLogin() {
        final View modal = LayoutInflater.from(this).inflate(R.layout.alert_novo_login, null);
        TextView lblErrorMessage = modal.findViewById(R.id.lblErrorMessage);
        EditText txtUsuario = modal.findViewById(R.id.txtUsuario);
        EditText txtSenha = modal.findViewById(R.id.txtSenha);
        View btnAlert = modal.findViewById(R.id.btnAlert);

        btnAlert.setOnClickListener(v -> {
            UsuarioTO usuario = UsuarioBLL.login(new UsuarioTO(txtUsuario.getText().toString(), txtSenha.getText().toString()));

            if (usuario == null || usuario.PessoaId <= 0) {
                lblErrorMessage.setText(getResources().getString(R.string.msg_error_user_password));
                lblErrorMessage.setVisibility(View.VISIBLE);
                return;
            }

            IdUsuarioLogado = usuario.PessoaId;

            try {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setView(modal);
        builder.setIcon(R.drawable.alert);
        builder.setCancelable(false);

        // This local shadows the field. The caller stores the returned dialog.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Collects every error instead of stopping at the first one. Control-data validation is
     * followed by checks on each panel. The result is true only when none of them adds an error.
     */
    private boolean validarAtendimentoCompleto() {

        erros = new ArrayList<>();
        boolean dadosValidos;

        boolean ControleValido = false;

        // A null or empty control list goes straight to validate(null) instead of failing on
        // get(0).
        if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null && atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size() > 0) {

            ControleRecursoAtendimentoControleDataTO ControleAtual = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0);

            if (ControleAtual.IdControleData == 1) {
                ControleValido = pnlControleRecursoAtendimentoControleData.validate(ControleAtual.DtRegistro);
            } else {
                ControleValido = pnlControleRecursoAtendimentoControleData.validate(null);
            }

        } else {
            ControleValido = pnlControleRecursoAtendimentoControleData.validate(null);
        }

        if (!ControleValido) {
            erros.addAll(pnlControleRecursoAtendimentoControleData.getErros());
            dadosValidos = false;
        } else dadosValidos = true;


        for (PnlCenaAtendimento cena : cenas) {
            // Only panels already saved are validated in full. An unsaved panel blocks finalizing
            // only when VALIDA_CENA_MOBILE is enabled.
            if (cena.isCenaSalva()) {
                if (!cena.validate()) {
                    erros.addAll(cena.getErros());
                    dadosValidos = false;
                }
            }

            if (CenaAtendimentoBLL.VALIDA_CENA_MOBILE() && !cena.isCenaSalva()) {
                erros.add("Não é possível finalizar sem registrar a cena!");
                dadosValidos = false;
            }

            ArrayList<RegistroHorario> horarios = pnlControleRecursoAtendimentoControleData.getHorarios();

            // With LIBERACAO_DESTINO_MOBILE enabled, the last recorded horário must be
            // LIBERACAO_RECURSO. This check sits inside the panel loop, so it adds its message
            // once per panel and never runs when cenas is empty.
            if (ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE() && (horarios.size() == 0 || horarios.get(horarios.size() - 1).getControleData().getId() != EnumControleData.LIBERACAO_RECURSO.getId())) {
                erros.add("Horario de liberação do recurso não definido.");
                dadosValidos = false;
            }
        }

        return dadosValidos;
    }

    /**
     * Stops at the first panel whose cena is not saved.
     */
    private boolean verificarExisteCenaSemSalvar() {
        boolean existeSemSalvar = false;
        for (PnlCenaAtendimento cena : cenas) {
            if (!cena.isCenaSalva()) {
                existeSemSalvar = true;
                break;
            }
        }
        return existeSemSalvar;
    }

    /**
     * Puts each error on its own line, ending with a newline. For example, ["A", "B"] becomes
     * "A\nB\n". A null or empty list gives an empty string.
     */
    private String getErrorMessage() {
        if (erros == null) return "";
        if (erros.isEmpty()) return "";
        StringBuilder errorString = new StringBuilder();
        for (String erro : erros) errorString.append(erro).append("\n");
        return errorString.toString();
    }

    /**
     * The field is read when the button is clicked, not when the listener is created. The dialog
     * dismissed is whichever one alertDialog holds at that moment.
     */
    private View.OnClickListener btnOk_Click() {
        return v -> {
            try {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };
    }

    /**
     * Saves without finalizing and closes the screen, even though the control validation failed.
     */
    private View.OnClickListener btnOk_SalvarEFecharClick() {
        return v -> {
            try {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();

                salvarAtendimentoBd(false, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };
    }

    /**
     * Saves without finalizing and keeps the screen open, the same save onPause makes.
     */
    private View.OnClickListener btnOk_SalvarClick() {
        return v -> {
            try {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();

                salvarAtendimentoBd(false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };
    }

    /**
     * Declines the saída and loads the screen without adding an entry. Even the early return
     * passes through finally, which resets the guard.
     */
    private View.OnClickListener btnOkProximoRecurso_Click() {
        return v -> {
            try {
                if (finalizaProximoRecurso[0]) return;

                finalizaProximoRecurso[0] = true;

                alertDialog.setCancelable(true);
                if (alertDialog != null)
                    alertDialog.dismiss();

                concluiCarregamento();
            } catch (Exception ex) {
                Log.RegistraErro(getBaseContext(), ex);
            } finally {
                finalizaProximoRecurso[0] = false;
            }
        };
    }

    /**
     * The clicked button is disabled first, so repeated taps do nothing. If a SAIDA_VTR entry
     * already exists, loading simply goes on. Otherwise a new SAIDA_VTR entry is appended with the
     * current user as operator.
     */
    private View.OnClickListener btnSaidaRecurso_Click() {
        return v -> {
            try {
                v.setEnabled(false);
                if (finalizaProximoRecurso[0]) return;

                finalizaProximoRecurso[0] = true;

                alertDialog.setCancelable(true);

                if (alertDialog != null)
                    alertDialog.dismiss();

                boolean TemSaida = false;

                if(atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null) {
                    for (ControleRecursoAtendimentoControleDataTO item : atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData) {
                        if (item.IdControleData == EnumControleData.SAIDA_VTR.getId()) {
                            TemSaida = true;
                            break;
                        }
                    }
                }

                if(TemSaida){
                    concluiCarregamento();
                    finalizaProximoRecurso[0] = false;
                    return;
                }

                ControleRecursoAtendimentoControleDataTO controleRecursoAtendimentoControleDataTO = new ControleRecursoAtendimentoControleDataTO();

                controleRecursoAtendimentoControleDataTO.IdControleRecursoAtendimento = atendimento.ControleRecursoAtendimento.Id;
                controleRecursoAtendimentoControleDataTO.IdControleData = EnumControleData.SAIDA_VTR.getId();
                // The device time is shifted by dateDiffServidor seconds. For example, -30 stamps
                // the saída 30 seconds earlier than the device clock.
                Date dNow = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(dNow);
                c.add(Calendar.SECOND, atendimento.ControleRecursoAtendimento.dateDiffServidor);
                controleRecursoAtendimentoControleDataTO.DtRegistro = c.getTime();
                controleRecursoAtendimentoControleDataTO.IdOperadorRecurso = IdUsuarioLogado;

                atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.add(controleRecursoAtendimentoControleDataTO);

                concluiCarregamento();
            } catch (Exception ex) {
                Log.RegistraErro(getBaseContext(), ex);
            } finally {
                finalizaProximoRecurso[0] = false;
            }
        };
    }

    /**
     * Setting the flag before finish() stops onPause from saving, so the data entered is dropped.
     */
    private View.OnClickListener btnConfirmaCancelamento_Click() {
        return v -> {
            try {
                flExcluirCancelarFinalizar = true;
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            finish();
        };
    }

    /**
     * Deletes the atendimento by IdMobile. The screen closes only when deletion reports success. A
     * false result or an exception shows an error dialog, and the screen stays open.
     */
    private View.OnClickListener btnConfirmaExclusao_Click() {
        return v -> {
            try {
                flExcluirCancelarFinalizar = true;
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (AtendimentoBLL.excluirAtendimento(atendimento.IdMobile)) {
                    finish();
                } else
                    UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao excluir o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());

            } catch (Exception ex) {
                UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao excluir o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
                Log.RegistraErro(this, ex);
            }
        };
    }

    /**
     * Finalizes after the user accepts that unsaved cena records will be dropped.
     */
    private View.OnClickListener btnConfirmaFinalizacao_Click() {
        return v -> {
            try {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            salvarAtendimentoBd(true, false);
        };
    }

    /**
     * Appends a panel holding one new blank record. It reuses section_cena_atendimento and cenas,
     * which the cena load has set by the time isOpeningAtendimento is false.
     */
    private View.OnClickListener btnNovoPaciente_Click() {
        return v -> {
            // Ignored while the screen is still loading, like the menu: the cena section is bound
            // only when the cena panels load.
            if (IRISService.isOpeningAtendimento) return;

            RegistroCenaTO primeiraCena = newRegistroCenaTO();
            List<RegistroCenaTO> CenaRegistrosCena = new ArrayList<>();

            CenaRegistrosCena.add(primeiraCena);

            PnlCenaAtendimento cena = new PnlCenaAtendimento(this, CenaRegistrosCena, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo, atendimento.IdTipoAtendimento, atendimento.getDtAtendimento(), atendimento.LstEstabelecimentoBaseAtendimento);
            section_cena_atendimento.addView(cena);
            cenas.add(cena);
        };
    }

    /**
     * Posts the update to the UI thread, so the background lookup in onCreate can call it as well.
     */
    public void atualizaLblProgress(String texto) {
        runOnUiThread(() -> lblProgress.setText(texto));
    }

    public EnumTipoAtendimento getTipoAtendimento() {
        return atendimento.getTipoAtendimento();
    }

    /**
     * REMOCAO always counts as filled and PROCEDIMENTO never does. For any other type, a panel
     * with remoção selected returns true. Otherwise, CHEGADA_DESTINO and LIBERACAO_DESTINO
     * horários are removed from the list returned by getHorarios() and the method returns false.
     * With no panels at all, it returns true when any such horário exists.
     */
    @Override
    public boolean isRemocaoPreenchida() {

        switch (atendimento.getTipoAtendimento()) {
            case REMOCAO:
                return true;
            case PROCEDIMENTO:
                return false;
            default:
                if (cenas != null && cenas.size() > 0) {
                    for (PnlCenaAtendimento cena : cenas) {
                        if (cena.isRemocaoSelecionado())
                            return true;
                    }

                    // For example, with horários SAIDA_VTR, CHEGADA_DESTINO and LIBERACAO_DESTINO
                    // and no panel selecting remoção, the last two are removed and false is
                    // returned.
                    List<RegistroHorario> PernaRetirar = new ArrayList<>();

                    for (RegistroHorario item : pnlControleRecursoAtendimentoControleData.getHorarios()) {
                        if ((item.getControleData().getId() == EnumControleData.CHEGADA_DESTINO.getId()) || (item.getControleData().getId() == EnumControleData.LIBERACAO_DESTINO.getId())) {
                            PernaRetirar.add(item);
                        }
                    }
                    if (PernaRetirar.size() > 0) {
                        pnlControleRecursoAtendimentoControleData.getHorarios().removeAll(PernaRetirar);
                    }
                } else {
                    for (RegistroHorario item : pnlControleRecursoAtendimentoControleData.getHorarios()) {
                        if ((item.getControleData().getId() == EnumControleData.CHEGADA_DESTINO.getId()) || (item.getControleData().getId() == EnumControleData.LIBERACAO_DESTINO.getId())) {
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Null until the background lookup in onCreate has assigned it.
     */
    @Override
    public AtendimentoTO getAtendimento() {
        return this.atendimento;
    }

    @Override
    public boolean isEncerramentoSemAtendimento() {
        return isEncerramentoSemAtendimento;
    }
}

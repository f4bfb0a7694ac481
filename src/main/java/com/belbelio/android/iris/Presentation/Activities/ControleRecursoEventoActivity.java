/*
 * Shows and edits the resource control of an attendance that belongs to an event, then saves it,
 * finalizes it or deletes it. onCreate waits on a background thread until IRISService.isInSync is
 * false and loads the attendance. It then posts to the main thread to bind the panels and adjust
 * the menu. The loaded atendimento, the cenas list, the alertDialog field and IdUsuarioLogado are
 * shared by the menu actions, the validation methods and the dialog listeners. The attendance is
 * written through AtendimentoBLL only after the control-data checks pass and a logged-in operator
 * id is known.
 */
package com.belbelio.android.iris.Presentation.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.belbelio.android.iris.Presentation.Components.ComumAtendimentoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumControleRecursoComponents;
import com.belbelio.android.iris.Presentation.Components.ComumEnderecoComponents;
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
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoCompactoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumControleData;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.RegistroHorario;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoVeiculo;
import com.belbelio.android.iris.core.Presentation.BaseActivity;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ExpandedView;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IActivity by exposing the loaded attendance, its remoção state and the encerramento
 * flag through the overrides below.
 */
public class ControleRecursoEventoActivity extends BaseActivity implements IActivity {
    /**
     * Holds the most recently shown dialog; every button listener dismisses whatever this field
     * holds, so each new dialog replaces the one those listeners close.
     */
    private AlertDialog alertDialog;
    /**
     * Scene panels appended by the Novo Paciente button; it starts empty and is read by
     * isRemocaoPreenchida, validarAtendimentoCompleto and verificarExisteCenaSemSalvar.
     */
    public List<PnlCenaAtendimento> cenas = new ArrayList<>();

    private RelativeLayout layout_cena;
    private NestedScrollView scroll_view_cena;
    private ProgressBar progressBar;
    /**
     * Set in onCreateOptionsMenu and still null if the data finishes loading before the menu is
     * built, which is why the load step checks it for null.
     */
    private Menu menu_cena;

    /**
     * Read from the intent extra EXTRA_ID_MOBILE and used to look up the attendance in the
     * background load.
     */
    public UUID IdMobile;
    /**
     * Zero means no operator is known; the save path and the load step then open the login dialog,
     * which sets this field when the login succeeds.
     */
    public int IdUsuarioLogado;
    public boolean isEncerramentoSemAtendimento;

    private ExpandedView section_cena_atendimento;

    //declaracoes controle recurso
    private PnlControleRecursoAtendimentoControleData pnlControleRecursoAtendimentoControleData;
    private PnlEquipeAtendimento pnlEquipeAtendimento;

    //button
    private LinearLayout btnNovoPaciente;

    /**
     * Null until the background load assigns it, so salvar and finalizar check for null and fall
     * back to the cancel prompt.
     */
    private AtendimentoTO atendimento;
    /**
     * Rebuilt from scratch by each call to validarAtendimentoCompleto and joined into a single
     * message by getErrorMessage.
     */
    private List<String> erros;

    /**
     * Built only when the attendance has an IdEvento greater than zero.
     */
    private ComumEnderecoComponents comumEnderecoOrigem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and turns off the siren and sync flags; isOpeningAtendimento
        // is cleared again in the finally block of the main-thread post.
        IRISService.stopSireneAudio();
        IRISService.stopSync = true;
        IRISService.isOpeningAtendimento = true;

        super.onCreate(savedInstanceState);
        // Expects the extra to be present and to hold a UUID; the cast fails on any other type.
        IdMobile = (UUID) getIntent().getExtras().get("EXTRA_ID_MOBILE");

        setContentView(R.layout.activity_cena);
        layout_cena = findViewById(R.id.layout_cena);
        progressBar = findViewById(R.id.progressBar);
        scroll_view_cena = findViewById(R.id.scroll_view_cena);

        Toolbar toolbar = findViewById(R.id.cena_toolbar);
        setSupportActionBar(toolbar);

        //remover ficha de regulacao
        TextView lblFichaRegulacao = layout_cena.findViewById(R.id.lblFichaRegulacao);
        // The layout is shared with the scene screen, and the regulation sheet label has no use
        // here.
        lblFichaRegulacao.setVisibility(View.GONE);
        // Set up touch listener for non-text box views to hide keyboard.
        scroll_view_cena.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View view = ControleRecursoEventoActivity.this.getCurrentFocus();

                if (view != null) {
                    try {
                        //OCULTANDO O TECLADO AO CLICAR FORA
                        view.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    } catch (Exception ex) {
                        Log.RegistraErro(getBaseContext(), ex);
                    }
                }
            }

            return false;
        });

        // Stays hidden while the progress bar shows and becomes visible only after the panels are
        // bound on the main thread.
        scroll_view_cena.setVisibility(View.GONE);
        try {
            // A null user or any exception leaves the id at 0, and the load step then opens the
            // login dialog.
            UsuarioTO usuarioLogado = UsuarioBLL.usuarioLogado();
            IdUsuarioLogado = usuarioLogado != null ? usuarioLogado.PessoaId : 0;
        } catch (Exception e) {
            IdUsuarioLogado = 0;
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // Polls every 100 ms until IRISService.isInSync is false, so the attendance is read
            // only after a running sync ends; an interrupt only prints the stack trace and the
            // loop goes on.
            while (IRISService.isInSync) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Read on the worker thread; the handler post below publishes the result to the main
            // thread, where all the view work happens.
            atendimento = AtendimentoBLL.buscarAtendimento(IdMobile);
            AtendimentoCompactoTO atendimentoCompactoTO = new AtendimentoCompactoTO();
            atendimentoCompactoTO.FlEvento = atendimento.FlEvento;
            atendimentoCompactoTO.IdEvento = atendimento.IdEvento;
            atendimentoCompactoTO.IdMobile = atendimento.IdMobile;

            handler.post(() -> {
                // The activity can be destroyed during the wait, so the post returns before
                // touching any view.
                if (isDestroyed()) {
                    return;
                }
                try {
                    // bindElements must run first, because bindEvents uses btnNovoPaciente and
                    // bindElements is where it is found.
                    bindElements();
                    bindEvents();
                    initInterface();
                    layout_cena.setBackground(null);
                    progressBar.setVisibility(View.GONE);
                    scroll_view_cena.setVisibility(View.VISIBLE);

                    RecursoTO recurso = RecursoBLL.getRecurso();
                    // The resource counts as removed when no current resource exists or its Id
                    // differs from the attendance's IdRecurso; for example, a recurso.Id of 7
                    // against an IdRecurso of 9 gives true.
                    boolean recursoRemovido = recurso == null || atendimento.ControleRecursoAtendimento.IdRecurso != recurso.Id;
                    // The delete item is hidden only when the setting equals "1" and the resource
                    // is still assigned, so a removed resource always keeps deletion available.
                    boolean removeBotaoExcluir = "1".equals(AtendimentoBLL.getRemoveBotaoExcluirMobile()) && !recursoRemovido;

                    // If the menu is not built yet, these items keep their menu-resource defaults,
                    // except finalizar, which onCreateOptionsMenu hides on its own.
                    if (menu_cena != null) {
                        menu_cena.findItem(R.id.menu_cena_finalizar).setVisible(false);
                        menu_cena.findItem(R.id.menu_cena_excluir).setVisible(!removeBotaoExcluir);
                        menu_cena.findItem(R.id.menu_cena_cancelar).setVisible(true);
                        menu_cena.findItem(R.id.menu_cena_voltar).setVisible(true);
                    }

                    // A removed resource opens a dialog that offers to delete the attendance;
                    // otherwise, a missing operator opens the login dialog. Both are stored in
                    // alertDialog so the OK and confirm listeners can dismiss them.
                    if (recursoRemovido) {
                        alertDialog = UiUtils.alert_info(ControleRecursoEventoActivity.this, getString(R.string.RecursoRemovidoEvento), getBaseContext().getString(R.string.RemoverAtendimento), btnConfirmaExclusao_Click(), btnOk_Click(), false);
                    } else if (IdUsuarioLogado == 0) alertDialog = alert_NovoLogin();
                } catch (Exception e) {
                    Log.RegistraErro(getBaseContext(), e);
                } finally {
                    // Runs whether or not binding throws, so the opening flag is always cleared
                    // once the post runs past the destroyed check.
                    IRISService.stopSireneAudio();
                    IRISService.isOpeningAtendimento = false;
                }
            });
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_cena, menu);
        // Kept so the asynchronous load can show or hide the cancel, delete and back items later.
        menu_cena = menu;
        // Also hidden here: the menu may be built after the data has loaded.
        menu.findItem(R.id.menu_cena_finalizar).setVisible(false);

        return true;
    }

    private void bindElements() {
        //controle recurso
        pnlControleRecursoAtendimentoControleData = findViewById(R.id.pnlControleRecursoAtendimentoControleData);
        pnlControleRecursoAtendimentoControleData.bindElements(2);
        pnlControleRecursoAtendimentoControleData.isStaticoControleData = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico;

        // The control-data panel is hidden for a static vehicle unless LIBERACAO_DESTINO_MOBILE is
        // enabled; otherwise it is filled with the stored control data, IdPercurso and the static
        // flag.
        if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico && !ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE())
            pnlControleRecursoAtendimentoControleData.setVisibility(View.GONE);
        else
            pnlControleRecursoAtendimentoControleData.carregarDados(atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData, atendimento.ControleRecursoAtendimento.IdPercurso, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico);

        pnlEquipeAtendimento = findViewById(R.id.pnlEquipeAtendimento);
        pnlEquipeAtendimento.carregarDados(atendimento.ControleRecursoAtendimento.EquipeAtendimento);

        btnNovoPaciente = findViewById(R.id.btnNovoPaciente);
        section_cena_atendimento = findViewById(R.id.section_cena_atendimento);

        // Only attendances tied to an event get the shared attendance section; the patient,
        // requester, name and regulation parts of it are hidden.
        if (atendimento.IdEvento > 0) {
            new ComumControleRecursoComponents((RelativeLayout) findViewById(R.id.section_atendimento_controle_recurso), atendimento.ControleRecursoAtendimento);

            ExpandedView section_atendimento = findViewById(R.id.section_atendimento);
            section_atendimento.setVisibility(View.VISIBLE);

            VwComumAtendimentoTO vwComumAtendimentoTO = atendimento.getVwComumAtendimentoTO();

            // The event flag and name are copied onto the view object before
            // ComumAtendimentoComponents is built, so that the component receives them.
            vwComumAtendimentoTO.FlEvento = atendimento.FlEvento;
            vwComumAtendimentoTO.NmEvento = atendimento.NmEvento;

            new ComumAtendimentoComponents(section_atendimento, vwComumAtendimentoTO, atendimento.getVwComumOcorrenciaTO());

            //endereco
            LinearLayout pnlEndereco = section_atendimento.findViewById(R.id.pnlEndereco);
            comumEnderecoOrigem = new ComumEnderecoComponents(getApplicationContext(), atendimento.getObjEndereco(), true);
            pnlEndereco.addView(comumEnderecoOrigem);

            LinearLayout pnlPaciente = section_atendimento.findViewById(R.id.pnlPaciente);
            pnlPaciente.setVisibility(View.GONE);

            LinearLayout pnlSolicitante = section_atendimento.findViewById(R.id.pnlSolicitante);
            pnlSolicitante.setVisibility(View.GONE);

            TextView lblNmPaciente = section_atendimento.findViewById(R.id.lblNmPaciente);
            lblNmPaciente.setVisibility(View.GONE);

            //Oculta sessões regulação
            ExpandedView section_atendimento_regulacao = findViewById(R.id.section_atendimento_comum_regulacao);
            LinearLayout pnlComumPorTipoAtendimento = section_atendimento.findViewById(R.id.pnlComumPorTipoAtendimento);
            section_atendimento_regulacao.setVisibility(View.GONE);
            pnlComumPorTipoAtendimento.setVisibility(View.GONE);
        }

        // Refreshes the panel without changing the vehicle. Here cenas is still empty, so the
        // remoção state is true only for REMOCAO attendances.
        refreshControleData(null, null);
    }

    private void bindEvents() {
            btnNovoPaciente.setOnClickListener(btnNovoPaciente_Click());
    }

    private void initInterface() {
        //set the section title
        ExpandedView pnlControleRecursoTitle = findViewById(R.id.pnlControleRecursoTitle);
        pnlControleRecursoTitle.setTitleText("CONTROLE DE RECURSOS DO EVENTO");
    }

    /**
     * A non-null tipoVeiculo updates both the panel's static flag and the attendance's vehicle
     * type and static flag, so a later save persists the new type; null leaves both untouched.
     */
    public void refreshControleData(Boolean forcePanelVisible, TipoVeiculo tipoVeiculo) {

        if(tipoVeiculo != null){
            pnlControleRecursoAtendimentoControleData.isStaticoControleData = tipoVeiculo.getFlEstatico();

            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo = tipoVeiculo.getId();
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico = tipoVeiculo.getFlEstatico();
        }
        // The panel receives the current remoção state from isRemocaoPreenchida together with the
        // optional forced visibility.
        pnlControleRecursoAtendimentoControleData.refreshEvento(forcePanelVisible, isRemocaoPreenchida());
    }

    @Override
    public boolean isRemocaoPreenchida() {
        boolean isRemocaoPreenchida = false;

        // REMOCAO always counts as filled and PROCEDIMENTO never does. Other types count as filled
        // when any scene has remoção selected, and as not filled when there are none.
        switch (atendimento.getTipoAtendimento()) {
            case REMOCAO:
                isRemocaoPreenchida = true;
                break;
            case PROCEDIMENTO:
                break;
            default:
                if (cenas != null) {
                    for (PnlCenaAtendimento cena : cenas) {
                        if (cena.isRemocaoSelecionado()) {
                            isRemocaoPreenchida = true;
                            break;
                        }
                    }
                }
        }

        return isRemocaoPreenchida;
    }

    @Override
    public boolean isEncerramentoSemAtendimento() {
        // Returns the public field of the same name.
        return isEncerramentoSemAtendimento;
    }

    public EnumTipoAtendimento getTipoAtendimento() {
        // Delegates to the loaded attendance, so it needs the background load to have finished.
        return this.atendimento.getTipoAtendimento();
    }

    @Override
    public AtendimentoTO getAtendimento() {
        return atendimento;
    }

    //region :: OPTIONS ITEMS METHODS
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back, like the hardware back button, saves without finalizing; only cancel and delete
        // ask for confirmation first.
        switch (item.getItemId()) {
            case R.id.menu_cena_cancelar:
                cancelar();
                return true;
            case R.id.menu_cena_excluir:
                excluir();
                return true;
            case R.id.menu_cena_finalizar:
                finalizar();
                return true;
            case R.id.menu_cena_voltar:
                salvar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so returning to the screen does not leave the soft keyboard
        // open.
        hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the screen closes only after a successful save
        // or a confirmed cancel.
        salvar();
    }

    /**
     * Each new scene record gets two fresh random ids and starts with its saved and synced flags
     * false.
     */
    private RegistroCenaTO newRegistroCenaTO() {
        RegistroCenaTO registroCenaTO = new RegistroCenaTO();
        registroCenaTO.IdCenaMobile = UUID.randomUUID();
        registroCenaTO.IdRegistroCenaMobile = UUID.randomUUID();
        registroCenaTO.FlCenaSalva = false;
        registroCenaTO.FlSyncCena = false;

        return registroCenaTO;
    }

    /**
     * Builds a scene panel around a single new record and appends it both to the scene section and
     * to cenas.
     */
    private void NovoPaciente() {
        RegistroCenaTO registroCenaTO = newRegistroCenaTO();
        List<RegistroCenaTO> registroCenas = new ArrayList<>();
        registroCenas.add(registroCenaTO);

        PnlCenaAtendimento pnlCenaAtendimento = new PnlCenaAtendimento(this, registroCenas, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo, atendimento.IdTipoAtendimento, atendimento.getDtAtendimento(), atendimento.LstEstabelecimentoBaseAtendimento);
        section_cena_atendimento.addView(pnlCenaAtendimento);
        cenas.add(pnlCenaAtendimento);
    }

    private void cancelar() {
        // Confirming calls finish without saving, so everything entered on this screen is
        // discarded.
        alertDialog = UiUtils.alert_info(ControleRecursoEventoActivity.this, "Atenção", "Os dados preenchidos durante o registro de cena serão descartados, deseja continuar?", btnConfirmaCancelamento_Click(), btnOk_Click());
    }

    private void excluir() {
        alertDialog = UiUtils.alert_info(ControleRecursoEventoActivity.this, "Atenção", "Deseja confirmar a exclusão do atendimento? Está ação não poderar ser desfeita!", btnConfirmaExclusao_Click(), btnOk_Click());
    }
    private void salvar() {
        // Before the load completes, back or voltar becomes the discard prompt instead of a save.
        if ((atendimento == null) || (atendimento.ControleRecursoAtendimento == null)) {
            cancelar();
            return;
        }

        // VALIDA SE DELETARAM O REGISTRO SEM DATA DE SOLICITACAO
        if (!atendimento.ControleRecursoAtendimento.isExisteDataSolicitacao()) {
            // This dialog has only the confirm button, which closes the screen without saving.
            alertDialog = UiUtils.alert_info(ControleRecursoEventoActivity.this, getString(R.string.RecursoSemSolicitcao), getString(R.string.RecursoSemSolicitcaoMensagem), btnConfirmaCancelamento_Click());
            return;
        }

        boolean validoControleData = true;

        try {
            // A null list is invalid, and an empty list makes get(0) throw, which the catch also
            // treats as invalid. When the first entry has IdControleData 1, the panel is validated
            // against its DtRegistro; any other first entry skips panel validation.
            if (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData == null) {
                validoControleData = false;
            } else if ((atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0) != null) && (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0).IdControleData == 1)) {
                validoControleData = pnlControleRecursoAtendimentoControleData.validate(atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0).DtRegistro);
            }
        } catch (Exception e) {
            validoControleData = false;
        }

        if (!validoControleData) {
            try {
                // Shows the panel's own errors; if that throws, for example because the panel is
                // null, a generic message chosen by the panel state is shown instead.
                alertDialog = UiUtils.alert_danger(this, "Atenção", pnlControleRecursoAtendimentoControleData.getErros(), btnOk_Click());
            } catch (Exception e) {
                Log.RegistraErro(this, e);
                try {
                    if (pnlControleRecursoAtendimentoControleData == null) {
                        alertDialog = UiUtils.alert_danger(this, "Atenção", "Nenhuma data preenchida!", btnOk_Click());
                    } else if (pnlControleRecursoAtendimentoControleData.getErros() == null) {
                        alertDialog = UiUtils.alert_danger(this, "Atenção", "Verifique o preenchimento das datas e kms e tente novamente!", btnOk_Click());
                    } else {
                        alertDialog = UiUtils.alert_danger(this, "Atenção", "Verifique o preenchimento das datas e kms e tente novamente!", btnOk_Click());
                    }
                } catch (Exception exc) {
                    Log.RegistraErro(this, exc);
                }
            }

        } else {
            try {
                // Saves without finalizing; salvarAtendimentoBd catches its own failures, so this
                // catch covers only what escapes it.
                salvarAtendimentoBd(false);
            } catch (Exception e) {
                Log.RegistraErro(this, e);
                alertDialog = UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao salvar o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
            }
        }
    }

    private void finalizar() {
        // Before the load completes, finalizing falls back to the discard prompt.
        if (atendimento == null) {
            cancelar();
            return;
        }

        if (validarAtendimentoCompleto()) {
            // Unsaved scene panels need an explicit confirmation, whose listener then finalizes;
            // if every scene is saved, finalizing happens at once.
            if (verificarExisteCenaSemSalvar()) {
                alertDialog = UiUtils.alert_info(this, "Atenção", "Existem Registros de Cena que ainda não forão salvos, deseja realmente finalizar o atendimento? Os registros não salvos serão descartados!", btnConfirmaFinalizacao_Click(), btnOk_Click());
            } else {
                salvarAtendimentoBd(true);
            }
        } else {
            alertDialog = UiUtils.alert_danger(this, "Atenção", getErrorMessage(), btnOk_Click());
        }
    }

    /**
     * Sets FlFinalizado first, then builds the list of control entries. An operator is required,
     * so an unknown operator opens the login dialog and returns without writing; the user then has
     * to trigger the action again after logging in.
     */
    private void salvarAtendimentoBd(boolean finalizado) {
        try {
            atendimento.FlFinalizado = finalizado;

            List<ControleRecursoAtendimentoControleDataTO> lstControles = new ArrayList<>();

            // The stored first entry is kept only when its IdControleData is 1, and the panel's
            // entries are appended after it.
            if ((atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null) && (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size() > 0)) {
                ControleRecursoAtendimentoControleDataTO solicitacaoEnvio = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0);
                if (solicitacaoEnvio.IdControleData == 1) {
                    lstControles.add(solicitacaoEnvio);
                }
            }

            lstControles.addAll(pnlControleRecursoAtendimentoControleData.getControleRecursoAtendimentoControleData());

            // Entries with no operator get the logged-in id. For example, a kept entry with
            // operator 0 plus panel entries with operators 5 and 0, with user 12 logged in, end up
            // as 12, 5 and 12.
            for (ControleRecursoAtendimentoControleDataTO t : lstControles) {
                if ((t.IdOperadorRecurso == 0) && (IdUsuarioLogado == 0)) {
                    alertDialog = alert_NovoLogin();
                    return;
                } else if (t.IdOperadorRecurso == 0 && IdUsuarioLogado > 0) {
                    t.IdOperadorRecurso = IdUsuarioLogado;
                }
            }

            // Needed because an empty list skips the loop, yet the attendance-level operator still
            // requires a logged-in user.
            if (IdUsuarioLogado == 0) {
                alertDialog = alert_NovoLogin();
                return;
            }

            atendimento.ControleRecursoAtendimento.IdOperadorRecurso = IdUsuarioLogado;
            // Replaces the stored control data with the assembled list, so the kept first entry
            // stays at index 0.
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = lstControles;

            atendimento.ControleRecursoAtendimento.EquipeAtendimento = pnlEquipeAtendimento.getEquipeAtendimento();

            atendimento.FlVisualizado = true;

            // Persists the attendance and closes the screen; any exception instead shows a message
            // that says finalizar or salvar according to the flag.
            AtendimentoBLL.salvarControleRecursoAtendimento(atendimento);
            finish();
        } catch (Exception e) {
            Log.RegistraErro(this, e);
            alertDialog = UiUtils.alert_danger(this, "Atenção", "Ocorreu uma falha ao " + (finalizado ? "finalizar" : "salvar") + " o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
        }
    }

    /**
     * Builds and shows a login dialog and returns it; callers store it in alertDialog, which is
     * what lets a successful login dismiss it.
     */
    public AlertDialog alert_NovoLogin() {
        // Inflating with a null root is normal for dialog content, hence the suppressed lint
        // warning.
        @SuppressLint("InflateParams") View layoutView = LayoutInflater.from(this).inflate(R.layout.alert_novo_login, null);
        TextView lblErrorMessage = layoutView.findViewById(R.id.lblErrorMessage);
        EditText txtUsuario = layoutView.findViewById(R.id.txtUsuario);
        EditText txtSenha = layoutView.findViewById(R.id.txtSenha);
        View btnAlert = layoutView.findViewById(R.id.btnAlert);

        btnAlert.setOnClickListener(view -> {
            // A successful login needs a non-null result with a PessoaId above zero; a failed one
            // shows the error label and keeps the dialog open.
            UsuarioTO usuarioResult = UsuarioBLL.login(new UsuarioTO(txtUsuario.getText().toString(), txtSenha.getText().toString()));

            if ((usuarioResult != null) && (usuarioResult.PessoaId > 0)) {
                IdUsuarioLogado = usuarioResult.PessoaId;

                try {
                    if ((alertDialog != null) && alertDialog.isShowing()) alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lblErrorMessage.setText(getResources().getString(R.string.msg_error_user_password));
                lblErrorMessage.setVisibility(View.VISIBLE);
            }
        });

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("Atenção");
        dialogo.setView(layoutView);
        dialogo.setIcon(R.drawable.alert);
        AlertDialog dialog = dialogo.create();
        dialog.show();

        return dialog;
    }

    /**
     * Clears erros, then validates the control-data panel. The DtRegistro of the stored first
     * entry is passed only when that entry's IdControleData is 1; otherwise null is passed.
     */
    private boolean validarAtendimentoCompleto() {
        boolean isValid = true;

        erros = new ArrayList<>();

        boolean validoControleData;
        if ((atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null) && (atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size() > 0)) {
            ControleRecursoAtendimentoControleDataTO solicitacaoEnvio = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0);
            if (solicitacaoEnvio.IdControleData == 1) {
                validoControleData = pnlControleRecursoAtendimentoControleData.validate(solicitacaoEnvio.DtRegistro);
            } else {
                validoControleData = pnlControleRecursoAtendimentoControleData.validate(null);
            }
        } else {
            validoControleData = pnlControleRecursoAtendimentoControleData.validate(null);
        }
        if (!validoControleData) {
            erros.addAll(pnlControleRecursoAtendimentoControleData.getErros());
            isValid = false;
        }

        // Saved scenes must pass their own validation, and when VALIDA_CENA_MOBILE is enabled
        // every scene must be saved. The liberação check sits inside this loop, so it is skipped
        // when there are no scenes and is evaluated once per scene.
        for (PnlCenaAtendimento pnlCenaAtendimento : cenas) {
            if (pnlCenaAtendimento.isCenaSalva()) {
                if (!pnlCenaAtendimento.validate()) {
                    erros.addAll(pnlCenaAtendimento.getErros());
                    isValid = false;
                }
            }

            if (CenaAtendimentoBLL.VALIDA_CENA_MOBILE()) {
                if (!pnlCenaAtendimento.isCenaSalva()) {
                    erros.add("Não é possível finalizar sem registrar a cena!");
                    isValid = false;
                }
            }

            ArrayList<RegistroHorario> horarios = pnlControleRecursoAtendimentoControleData.getHorarios();

            if (ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE()) {
                // Fails when there are no recorded times or when the last recorded time is not
                // LIBERACAO_RECURSO.
                if (horarios.size() == 0 || horarios.get(horarios.size() - 1).getControleData().getId() != EnumControleData.LIBERACAO_RECURSO.getId()) {
                    erros.add("Horario de liberação do recurso não definido.");
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * True as soon as one panel is not saved; an empty cenas list gives false.
     */
    private boolean verificarExisteCenaSemSalvar() {
        boolean isNaoSalva = false;

        for (PnlCenaAtendimento pnlCenaAtendimento : cenas) {
            if (!pnlCenaAtendimento.isCenaSalva()) {
                isNaoSalva = true;
                break;
            }
        }

        return isNaoSalva;
    }

    private String getErrorMessage() {
        // Null and empty both give an empty message. Otherwise each error is followed by a
        // newline, so the list a, b becomes "a\nb\n".
        if (erros == null) return "";
        if (erros.isEmpty()) return "";

        StringBuilder mensagem = new StringBuilder();
        for (String s : erros) mensagem.append(s).append("\n");

        return mensagem.toString();
    }

    //region :: BUTTON EVENTOS
    private View.OnClickListener btnOk_Click() {
        // Only closes whatever dialog alertDialog currently holds; any failure while dismissing is
        // printed and ignored.
        return view -> {
            try {
                if ((alertDialog != null) && alertDialog.isShowing()) alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

    private View.OnClickListener btnConfirmaCancelamento_Click() {
        // Closes the dialog and then the screen without saving, which discards unsaved edits.
        return view -> {
            try {
                if ((alertDialog != null) && alertDialog.isShowing()) alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        };
    }

    private View.OnClickListener btnConfirmaExclusao_Click() {
        // Deletes by the attendance's IdMobile and closes the screen only when the delete returns
        // true; a false result or an exception shows an error dialog instead.
        return view -> {
            try {
                if ((alertDialog != null) && alertDialog.isShowing()) alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (AtendimentoBLL.excluirAtendimento(atendimento.IdMobile)) {
                    finish();
                } else {
                    UiUtils.alert_danger(ControleRecursoEventoActivity.this, "Atenção", "Ocorreu uma falha ao excluir o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
                }
            } catch (Exception e) {
                UiUtils.alert_danger(ControleRecursoEventoActivity.this, "Atenção", "Ocorreu uma falha ao excluir o atendimento, verifique o preenchimento dos campos e tente novamente", btnOk_Click());
                Log.RegistraErro(ControleRecursoEventoActivity.this, e);
            }
        };
    }

    private View.OnClickListener btnConfirmaFinalizacao_Click() {
        // Runs after the user accepts discarding the unsaved scenes and then saves with
        // FlFinalizado set to true.
        return view -> {
            try {
                if ((alertDialog != null) && alertDialog.isShowing()) alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            salvarAtendimentoBd(true);
        };
    }

    private View.OnClickListener btnNovoPaciente_Click() {
        // Each tap appends a new scene panel with a fresh record, using the attendance's vehicle
        // type, attendance type, date and base establishments. Because the panel is also added to
        // cenas, it takes part in validation and in the remoção check.
        return view -> {
            RegistroCenaTO registroCenaTO = newRegistroCenaTO();
            List<RegistroCenaTO> registroCenas = new ArrayList<>();
            registroCenas.add(registroCenaTO);

            PnlCenaAtendimento pnlCenaAtendimento = new PnlCenaAtendimento(ControleRecursoEventoActivity.this, registroCenas, atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo, atendimento.IdTipoAtendimento, atendimento.getDtAtendimento(), atendimento.LstEstabelecimentoBaseAtendimento);
            section_cena_atendimento.addView(pnlCenaAtendimento);
            cenas.add(pnlCenaAtendimento);
        };
    }
    //endregion
}

/*
 * Supplies an app-independent core with everything that varies per app build: which activity
 * classes to open, which layout, view, menu, string and drawable resources to use, and the
 * generated BuildConfig values. When Android creates this object as the process's Application,
 * onCreate hands it to AppCore.OnCreateApp, and from then on core code reaches the getters below
 * through the IAppIoc interface. The class keeps no fields. Nearly every getter returns a
 * constant; the two exceptions are getMacConfig, which asks AppCore, and getMsgErrorUserPassword,
 * which reads a string resource.
 */
package com.belbelio.android.iris.Application;

import android.app.Application;

import com.belbelio.android.iris.BuildConfig;
import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.Presentation.Activities.ControleRecursoEventoActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Presentation.CheckListActivity;
import com.belbelio.android.iris.core.Presentation.EnviaCenaActivity;
import com.belbelio.android.iris.core.Presentation.EventoAtendimentoActivity;
import com.belbelio.android.iris.core.Presentation.LoginActivity;
import com.belbelio.android.iris.core.Presentation.MainActivity;
import com.belbelio.android.iris.core.Presentation.PagamentoActivity;
import com.belbelio.android.iris.core.Presentation.SplashActivity;
import com.belbelio.android.iris.core.Presentation.SplashMacAddressActivity;
import com.belbelio.android.iris.core.Presentation.VideoChamadaActivity;

/**
 * Each getter ties one interface slot to a concrete class or to an id from this module's generated
 * R class, so changing what the core receives for this app means changing a return value here.
 */
public class APHMobile extends Application implements IAppIoc {
    @Override
    public void onCreate() {
        // The platform's own Application setup runs before the core ever sees this object.
        super.onCreate();
        // Passes this instance, which is both the Application and the IAppIoc implementation; any
        // getter below may be called from this point on.
        AppCore.OnCreateApp(this);
    }

    /**
     * Class literals let callers name a concrete screen through the interface. CenaActivity and
     * ControleRecursoEventoActivity come from this app's own Presentation package; the other
     * activity classes come from the core's.
     */
    @Override
    public Class<VideoChamadaActivity> getVideoChamadaActivity() {
        return VideoChamadaActivity.class;
    }

    @Override
    public Class<CheckListActivity> getCheckListActivity() {
        return CheckListActivity.class;
    }

    @Override
    public Class<SplashActivity> getSplashActivity() {
        return SplashActivity.class;
    }
    /**
     * Returns a raw Class, unlike the parameterized siblings, so the compiler does not tie the
     * result to SplashMacAddressActivity.
     */
    @Override
    public Class getSplashMacAddressActivity() {
        return SplashMacAddressActivity.class;
    }

    @Override
    public Class<MainActivity> getMainActivity() {
        return MainActivity.class;
    }

    @Override
    public Class<LoginActivity> getLoginActivity() {
        return LoginActivity.class;
    }

    @Override
    public Class<CenaActivity> getCenaActivity() {
        return CenaActivity.class;
    }

    @Override
    public Class<ControleRecursoEventoActivity> getControleRecursoEventoActivity() {
        return ControleRecursoEventoActivity.class;
    }

    @Override
    public Class<PagamentoActivity> getPagamentoActivity() {
        return PagamentoActivity.class;
    }

    @Override
    public Class<EventoAtendimentoActivity> getEventoAtendimentosActivity() {
        return EventoAtendimentoActivity.class;
    }

    @Override
    public String getMacConfig() {
        // Delegates back to AppCore instead of reading a resource, so the answer is whatever the
        // core holds at call time and may differ between calls.
        return AppCore.getMacConfig();
    }

    @Override
    public Class<EnviaCenaActivity> getEnviaCenaActivity() {
        return EnviaCenaActivity.class;
    }

    @Override
    public String getMsgErrorUserPassword() {
        // Resolved through the application context on each call, so it follows the current
        // locale's string resources. It needs the base context to be attached, which is already
        // true by the time onCreate runs.
        return getApplicationContext().getString(R.string.msg_error_user_password);
    }

    @Override
    public int getActivity_CheckListId() {
        // Layout ids come from the generated R class and are meaningful only within this build; a
        // value stored from another build would not match.
        return R.layout.activity_checklist;
    }

    @Override
    public int getActivity_EnviaCenaId() {
        return R.layout.activity_enviacena;
    }

    @Override
    public int getActivity_PagamentoId() {
        return R.layout.activity_pagamento;
    }

    @Override
    public int getActivity_comumId() {
        return R.layout.activity_comum;
    }

    @Override
    public int getActivity_loginId() {
        return R.layout.activity_login;
    }

    @Override
    public int getActivity_mainId() {
        return R.layout.activity_main;
    }

    @Override
    public int getActivity_video_conferenceId() {
        return R.layout.activity_video_conference;
    }

    @Override
    public int getAlert_atendimento_offlineId() {
        return R.layout.alert_atendimento_offline;
    }

    @Override
    public int getAlert_evento_atendimento_offlineId() {
        return R.layout.alert_evento_atendimento_offline;
    }

    @Override
    public int getAlert_item_mapaId() {
        return R.layout.alert_item_mapa;
    }

    @Override
    public int getAlert_mapaId() {
        return R.layout.alert_mapa;
    }

    @Override
    public int getAppIconId() {
        // Launcher icon from the mipmap set, whereas getAssinaturaIcon points at a drawable.
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getApplicationId() {
        // Comes from the generated BuildConfig, here "com.belbelio.android.iris.medilar", so it
        // reflects the built flavor rather than a fixed package.
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public int getAssinaturaIcon() {
        return R.drawable.ic_assinatura;
    }

    @Override
    public int getAtendimento_item_listId() {
        return R.layout.atendimento_item_list;
    }

    @Override
    public int getBtnAcceptId() {
        // View ids from R.id, used to find views inside the inflated layouts. A getter's name does
        // not always match its id; for example, getBtnAlertLogin yields R.id.btnAlert.
        return R.id.btnAccept;
    }

    @Override
    public int getBtnAlertLogin() {
        return R.id.btnAlert;
    }

    @Override
    public int getBtnAssinaturaId() {
        return R.id.btnAssinarFicha;
    }

    @Override
    public int getBtnCallId() {
        return R.id.btnCall;
    }

    @Override
    public int getBtnControleDataId() {
        return R.id.btnControleData;
    }

    @Override
    public int getBtnEnviaCenaId() {
        return R.id.btnEnviaCena;
    }

    @Override
    public int getBtnEventoAtendimentoId() {
        return R.id.btnEventoAtendimentos;
    }

    @Override
    public int getBtnFichaCenaId() {
        return R.id.btnFichaCena;
    }

    @Override
    public int getBtnFinishId() {
        return R.id.btnFinish;
    }

    @Override
    public int getBtnGPSId() {
        return R.id.btnGPS;
    }

    @Override
    public int getBtnIncluirId() {
        return R.id.btnIncluir;
    }

    @Override
    public int getBtnNaoSincronizadoId() {
        return R.id.btnNaoSincronizado;
    }

    @Override
    public int getBtnPagamentoId() {
        return R.id.btnPagamento;
    }

    @Override
    public int getBtnRefuseId() {
        return R.id.btnRefuse;
    }

    @Override
    public int getBtnSairId() {
        return R.id.btnSair;
    }
    @Override
    public int getBtnSincronizadoId() {
        return R.id.btnSincronizado;
    }

    @Override
    public int getBtn_EnviarCenaId() {
        // Returns R.id.btn_email, so a search of the layouts must use that id rather than a name
        // derived from the getter.
        return R.id.btn_email;
    }

    @Override
    public int getBtn_SalvarPagamentoId() {
        // Likewise returns R.id.btn_pagamento, not an id built from the getter's name.
        return R.id.btn_pagamento;
    }

    @Override
    public int getBtn_loginId() {
        return R.id.btn_login;
    }

    @Override
    public String getBuildType() {
        // Build type from BuildConfig, "release" in the generated class shown.
        return BuildConfig.BUILD_TYPE;
    }

    @Override
    public int getDdlEmailId() {
        return R.id.ddlEmail;
    }

    @Override
    public int getDdlTipoAtendimentoId() {
        return R.id.ddlTipoAtendimento;
    }

    @Override
    public int getDdlTipoPagamentoId() {
        return R.id.ddlTipoPagamento;
    }

    @Override
    public int getDdlTipoPercursoId() {
        return R.id.ddlTipoPercurso;
    }

    @Override
    public int getDdlTipoVeiculoId() {
        return R.id.ddlTipoVeiculo;
    }

    @Override
    public int getEd_kmId() {
        return R.id.ed_km;
    }

    @Override
    public int getEnviaCenaToolBarId() {
        return R.id.enviacena_toolbar;
    }

    @Override
    public int getEt_passwordId() {
        return R.id.et_password;
    }

    @Override
    public int getEt_usernameId() {
        return R.id.et_username;
    }

    @Override
    public String getFlavor() {
        // Product flavor name, "medilar" here; together with getBuildType it identifies the build
        // variant.
        return BuildConfig.FLAVOR;
    }

    /**
     * Returns R.id.ddlOfflineIdSexo, which carries an Offline prefix that the getter name omits.
     * getNmPacienteId, getNrIdadeId, getTpIdadeId and getTxtQueixaPrimariaId follow the same
     * pattern, for example txtOfflineNmPaciente.
     */
    @Override
    public int getIdSexoId() {
        return R.id.ddlOfflineIdSexo;
    }

    @Override
    public int getImage_IRIS() {
        // Despite the getter's name, the value is a view id, R.id.api_check, and not an image
        // resource; getImage_Internet likewise returns R.id.internet_check.
        return R.id.api_check;
    }

    @Override
    public int getImage_Internet() {
        return R.id.internet_check;
    }

    @Override
    public int getImgCallId() {
        return R.id.imgCall;
    }

    @Override
    public int getItem_controle_recursoId() {
        return R.layout.item_controle_recurso;
    }

    @Override
    public int getLblEnderecoResponsavelId() {
        return R.id.lblEnderecoResponsavel;
    }

    @Override
    public int getLblErrorId() {
        return R.id.lblError;
    }

    @Override
    public int getLblErrorMessage() {
        return R.id.lblErrorMessage;
    }

    @Override
    public int getLblKmId() {
        return R.id.lblKm;
    }

    @Override
    public int getLblProgressId() {
        return R.id.lblProgress;
    }

    @Override
    public int getLblResponsavelPagamentoId() {
        return R.id.lblResponsavelPagamento;
    }

    @Override
    public int getLlTipoPercursoId() {
        return R.id.llTipoPercurso;
    }

    /**
     * A view id under R.id, separate from getActivity_loginId, which returns the R.layout value to
     * inflate.
     */
    @Override
    public int getLoginId() {
        return R.id.login;
    }

    /**
     * Returns the id of the MAC address input; the matching save button id comes from
     * getSaveMacAddressButton.
     */
    @Override
    public int getMacAddressEditText() {
        return R.id.et_mac_address;
    }

    @Override
    public int getMenuId() {
        // Belongs to R.menu rather than R.id, so it is a resource to inflate as a menu, not a view
        // to look up.
        return R.menu.menu;
    }

    @Override
    public int getMenu_StatusVeiculoId() {
        return R.id.menu_status_veiculo;
    }

    @Override
    public int getMenu_callId() {
        return R.id.menu_call;
    }

    /**
     * Returns R.id.check_list, which lacks the menu_ prefix that its sibling ids use.
     */
    @Override
    public int getMenu_checkListId() {
        return R.id.check_list;
    }

    @Override
    public int getMenu_item_atendimento_offlineId() {
        return R.id.menu_item_atendimento_offline;
    }

    @Override
    public int getMenu_item_exitId() {
        return R.id.menu_item_exit;
    }

    @Override
    public int getMy_toolbarId() {
        return R.id.my_toolbar;
    }

    @Override
    public int getNmPacienteId() {
        return R.id.txtOfflineNmPaciente;
    }

    @Override
    public int getNrIdadeId() {
        return R.id.txtOfflineNrIdade;
    }

    @Override
    public int getPagamentoToolBarId() {
        return R.id.pagamento_toolbar;
    }

    @Override
    public int getPnlCallId() {
        return R.id.pnlCall;
    }

    @Override
    public int getPnlItensMapaId() {
        return R.id.pnlItensMapa;
    }

    @Override
    public int getProgressBar_CheckListId() {
        return R.id.progressBarCheckList;
    }

    @Override
    public int getProgressBar_PagamentoId() {
        return R.id.progressBarPagamento;
    }

    @Override
    public int getProgressEnviarCenaId() {
        return R.id.progressBarEnviaCena;
    }

    @Override
    public int getRede_Check() {
        return R.id.rede_check;
    }

    @Override
    public int getRlActionIconsRightId() {
        return R.id.rl_action_icons_right;
    }

    @Override
    public int getRv_occurrencesId() {
        return R.id.rv_occurrences;
    }

    @Override
    public int getSaveMacAddressButton() {
        return R.id.btn_save_mac_address;
    }

    /**
     * R.layout value to inflate for the splash screen.
     */
    @Override
    public int getSplashActivityLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public int getSplashMacAddressActivityLayoutId() {
        return R.layout.activity_splash_macaddress;
    }

    /**
     * Unlike getSplashMacAddressActivityLayoutId, this returns an R.id value, so it identifies a
     * view rather than a layout to inflate.
     */
    @Override
    public int getSplashMacAddressLayoutId() {
        return R.id.layout_splashMac;
    }

    @Override
    public int getTpIdadeId() {
        return R.id.ddlOfflineTpIdade;
    }

    @Override
    public int getTv_enderecoId() {
        return R.id.tv_endereco;
    }

    @Override
    public int getTv_endereco_destinoId() {
        return R.id.tv_endereco_destino;
    }

    @Override
    public int getTv_horarioId() {
        return R.id.tv_horario;
    }

    @Override
    public int getTv_horario_vtrId() {
        return R.id.tv_horario_vtr;
    }

    @Override
    public int getTv_lbl_pacienteId() {
        return R.id.tv_lbl_paciente;
    }

    @Override
    public int getTv_nm_pacienteId() {
        return R.id.tv_nm_paciente;
    }

    @Override
    public int getTv_nm_solicitanteId() {
        return R.id.tv_nm_solicitante;
    }

    @Override
    public int getTv_no_atendimentoId() {
        return R.id.tv_no_atendimento;
    }

    @Override
    public int getTv_queixaId() {
        return R.id.tv_queixa;
    }

    @Override
    public int getTv_registro_horarioId() {
        return R.id.tv_registro_horario;
    }

    @Override
    public int getTv_tipo_horarioId() {
        return R.id.tv_tipo_horario;
    }

    @Override
    public int getTv_titleId() {
        return R.id.tv_title;
    }

    /**
     * Returns R.id.txtEmail; the EnviaCena part of the getter name does not appear in the id.
     */
    @Override
    public int getTxtEmailEnviaCenaId() {
        return R.id.txtEmail;
    }

    @Override
    public int getTxtNrAtendimentoId() {
        return R.id.txtNrAtendimento;
    }

    @Override
    public int getTxtQueixaPrimariaId() {
        return R.id.txtOfflineQueixaPrimaria;
    }

    @Override
    public int getTxtSenha() {
        return R.id.txtSenha;
    }

    @Override
    public int getTxtUsuario() {
        return R.id.txtUsuario;
    }

    @Override
    public int getTxtValorPagamentoId() {
        return R.id.txtValorPagamento;
    }

    @Override
    public int getWv_CheckListId() {
        return R.id.wv_checklist;
    }

    @Override
    public int getWv_comumId() {
        return R.id.wv_comum;
    }

    @Override
    public int getWv_video_conferenceId() {
        return R.id.wv_video_conference;
    }

    @Override
    public int getddlOfflinePrioridadeId() {
        return R.id.ddlOfflinePrioridade;
    }

    /**
     * BuildConfig.DEBUG is Boolean.parseBoolean(null), which evaluates to false, so this reports
     * false for the build shown.
     */
    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}

/*
 * The Application object implements this contract; SyncService casts getApplicationContext() to
 * it. It gives core code access to app-supplied resource ids, screen classes, build details and
 * the MAC configuration without referencing the app's own R class. The int getters return resource
 * ids for layouts, views, menus and images. The Class getters return activity classes. isDebug,
 * getFlavor and getBuildType report the build.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces;

import com.belbelio.android.utils.IMacConfig;

public interface IAppIoc extends IMacConfig{

    /**
     * Each int getter returns a resource id defined by the implementing app.
     */
    int getAlert_mapaId();
    int getAlert_item_mapaId();
    int getPnlItensMapaId();
    int getLblResponsavelPagamentoId();
    int getLblEnderecoResponsavelId();
    int getTxtEmailEnviaCenaId();
    int getItem_controle_recursoId();

    /**
     * Raw Class values for the app's activities, so core code can refer to screens by class.
     */
    Class getMainActivity();
    Class getEnviaCenaActivity();
    Class getVideoChamadaActivity();
    Class getLoginActivity();
    Class getControleRecursoEventoActivity();
    Class getEventoAtendimentosActivity();
    Class getPagamentoActivity();
    Class getCheckListActivity();
    Class getSplashActivity();
    Class getCenaActivity();
    Class getSplashMacAddressActivity();

    int getActivity_mainId();
    int getActivity_loginId();
    int getActivity_PagamentoId();
    int getActivity_CheckListId();
    int getProgressBar_CheckListId();
    int getProgressBar_PagamentoId();
    int getActivity_EnviaCenaId();
    String getApplicationId();
    int getProgressEnviarCenaId();
    int getRv_occurrencesId();
    int getRlActionIconsRightId();
    int getAtendimento_item_listId();

    int getBtn_EnviarCenaId();
    int getBtnControleDataId();
    int getBtnEventoAtendimentoId();
    int getBtnFichaCenaId();
    int getBtnEnviaCenaId();
    int getBtnGPSId();
    int getBtnAssinaturaId();
    int getBtnPagamentoId();
    int getBtnAlertLogin();
    int getBtnFinishId();
    int getBtnRefuseId();
    int getBtnAcceptId();
    int getBtnIncluirId();
    int getTxtSenha();
    int getTxtUsuario();
    int getBtnSincronizadoId();
    int getBtnNaoSincronizadoId();
    int getBtn_SalvarPagamentoId();
    int getBtn_loginId();
    int getLoginId();
    int getEnviaCenaToolBarId();
    int getPagamentoToolBarId();
    int getBtnSairId();
    int getImgCallId();
    int getBtnCallId();
    int getPnlCallId();
    int getEt_passwordId();
    int getEt_usernameId();

    int getNmPacienteId();
    int getTpIdadeId();
    int getNrIdadeId();
    int getIdSexoId();
    int getLblErrorMessage();
    int getLblErrorId();
    int getTv_no_atendimentoId();
    int getTv_endereco_destinoId();
    int getTv_enderecoId();
    int getTv_nm_solicitanteId();
    int getTv_nm_pacienteId();
    int getTv_queixaId();
    int getDdlTipoVeiculoId();
    int getTv_horarioId();
    int getTv_titleId();
    int getTv_horario_vtrId();
    int getddlOfflinePrioridadeId();
    int getDdlTipoPercursoId();
    int getDdlTipoAtendimentoId();
    int getSplashActivityLayoutId();
    int getAssinaturaIcon();

    /**
     * Build information supplied by the implementing app.
     */
    boolean isDebug();
    String getFlavor();
    String getBuildType();

    int getImage_IRIS();
    int getImage_Internet();

    int getLblProgressId();
    int getAlert_evento_atendimento_offlineId();
    int getAlert_atendimento_offlineId();
    int getMenu_item_atendimento_offlineId();
    int getMenuId();
    int getMy_toolbarId();
    /**
     * Used by SyncService as the small icon of its foreground notification.
     */
    int getAppIconId();
    int getLlTipoPercursoId();
    int getDdlTipoPagamentoId();
    int getEd_kmId();
    int getMenu_item_exitId();
    int getMacAddressEditText();
    int getSaveMacAddressButton();
    int getMenu_checkListId();
    int getMenu_callId();
    int getWv_CheckListId();
    int getWv_comumId();
    int getWv_video_conferenceId();
    int getActivity_comumId();
    int getActivity_video_conferenceId();

    int getLblKmId();
    int getDdlEmailId();
    int getMenu_StatusVeiculoId();
    String getMsgErrorUserPassword();
    int getTv_tipo_horarioId();
    int getTv_registro_horarioId();
    int getTxtNrAtendimentoId();
    int getTxtQueixaPrimariaId();
    int getTxtValorPagamentoId();
    int getSplashMacAddressLayoutId();
    int getSplashMacAddressActivityLayoutId();
    int getTv_lbl_pacienteId();

    int getRede_Check();

    /**
     * Redeclared from IMacConfig; implementers still provide a single method.
     */
    @Override
    String getMacConfig();

}

/*
 * Main screen activity that lists the AtendimentoTO items held in IRISService.items in a
 * RecyclerView, keeps the toolbar title and connection icons current, and handles the toolbar
 * menu. onCreate checks the static PrincipalAberta flag, starts IRISService, registers two
 * broadcast receivers and reports the app version, device model and battery level on a background
 * thread. A "AtendimentoService.COMPLETE" broadcast drives updateRecyclerItems and
 * updateStatusConexao, and a "SyncService.RECURSO_UPDATE" broadcast rebuilds the title. The
 * alertDialog field is shared by the sync-error alert and the vehicle-status dialog. While it is
 * set, sync errors are not collected again, and it is cleared when the OK button, a successful
 * save or a cancel closes the dialog.
 */
package com.belbelio.android.iris.core.Presentation;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.RecursoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Application.BLL.VideoChamadaBLL;
import com.belbelio.android.iris.core.Application.Receivers.DeviceAdminReceiver;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Presentation.Adapters.AtendimentoAdapter;
import com.belbelio.android.iris.core.Presentation.Components.AtendimentoOfflineComponents;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.iris.core.Utils.StringUtil;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.log.Erro;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseActivity {
    /**
     * Holds the dialog currently opened from this screen. A non-null value makes
     * updateRecyclerItems skip collecting sync errors, so a second alert with the same entries is
     * not opened on top of the first.
     */
    private AlertDialog alertDialog;
    /**
     * Receives "AtendimentoService.COMPLETE". The "Refresh" extra (default false) is passed to
     * updateRecyclerItems, and a true "RefreshConection" extra also repaints the connection icons.
     */
    private final BroadcastReceiver onEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean refresh = intent.getBooleanExtra("Refresh", false);
            boolean refreshConection = intent.getBooleanExtra("RefreshConection", false);
            updateRecyclerItems(refresh);
           if (refreshConection){
               updateStatusConexao();
           }
        }
    };
    /**
     * Rebuilds the toolbar title each time a resource update broadcast arrives, so a changed
     * resource name shows without reopening the screen.
     */
    private final BroadcastReceiver onRecursoUpdate = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTituloActivity();
        }
    };

    /**
     * Builds the click handler for the sync-error alert's OK button. It records the listed
     * IdMobile values as viewed, then dismisses and clears alertDialog so a later update can
     * collect and show new errors.
     */
    private View.OnClickListener btnOk_Click(List<UUID> syncUUIDError) {
        return view ->
        {
            try {
                AtendimentoBLL.salvarVisualizacaoSyncError(syncUUIDError);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            } catch (Exception e) {
                // When saving fails, the dialog is still dismissed in its own guarded block, so a
                // second failure is only logged.
                Log.RegistraErro(getApplicationContext(), e);
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } catch (Exception ex) {
                    Log.RegistraErro(getApplicationContext(), ex);
                }
            }
        };
}

    // region FIELDS
    private AtendimentoAdapter atendimentoAdapter;
    private ImageView internet;
    private ImageView iris;
    private LinearLayout rede_check;

    private RecyclerView rvOccurrences;
    /**
     * Request code passed with the overlay-permission settings screen; it is public, static and
     * not final.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    /**
     * Request code passed when asking for device admin activation.
     */
    private static final int REQUEST_CODE_ADMIN = 96548;
    // endregion

    // region EVENT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PrincipalAberta is static, so a true value means a main screen is already marked open.
        // This instance then closes through super.finish, which skips the flag reset in the
        // overriding finish. Otherwise it marks itself open.
        if (PrincipalAberta) {
            super.finish();
        } else {
            PrincipalAberta = true;
        }


        // The overlay permission is asked for only when drawing over other apps is not allowed and
        // the setting equals "1". Any other value, null included, skips it, since Objects.equals
        // accepts null.
        String confirmaCancelamento = AtendimentoBLL.getConfirmaCancelamentoAtendimentoMobile();
        if ((!Settings.canDrawOverlays(this)) && Objects.equals("1", confirmaCancelamento)) {
            askOverlayPermission();
        }

        // Layout and view ids come from the application object cast to IAppIoc, so the Application
        // class must implement that interface, or this cast throws ClassCastException outside any
        // catch.
        setContentView(((IAppIoc)getApplicationContext()).getActivity_mainId());

        Toolbar toolbar = findViewById(((IAppIoc)getApplicationContext()).getMy_toolbarId());
        internet = findViewById(((IAppIoc)getApplicationContext()).getImage_Internet());
        iris = findViewById(((IAppIoc)getApplicationContext()).getImage_IRIS());
        rede_check = findViewById(((IAppIoc)getApplicationContext()).getRede_Check());

        setSupportActionBar(toolbar);

        try {
            setTituloActivity();

            // initializes the attendance scenes off the main thread
            Thread thread = new Thread(() ->
            {
                // The failure is logged inside the thread, because an exception thrown there would
                // never reach the catch around this block.
                try {
                    CenaAtendimentoBLL.init();
                } catch (Exception ex) {
                    Log.RegistraErro(new Erro(ex),getApplicationContext());
                }
            });
            thread.start();


            IntentFilter updateActions = new IntentFilter("AtendimentoService.COMPLETE");


            // On API 26 and above the receivers go through the context, below that through
            // LocalBroadcastManager. A LocalBroadcastManager receiver only gets broadcasts sent
            // through that manager, and onDestroy unregisters each receiver the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                registerReceiver(onEvent, updateActions);
            else
                LocalBroadcastManager.getInstance(this).registerReceiver(onEvent, updateActions);

            IntentFilter recursoFilter = new IntentFilter("SyncService.RECURSO_UPDATE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                registerReceiver(onRecursoUpdate, recursoFilter);
            else
                LocalBroadcastManager.getInstance(this).registerReceiver(onRecursoUpdate, recursoFilter);

        } catch (Exception e) {
            Log.RegistraErro(new Erro(e),getApplicationContext());
        }

        // The static stopSync flag is reset before the service is started; onResume repeats both
        // steps each time the screen returns.
        IRISService.stopSync = false;
        FuncoesGerais.startService(this, IRISService.class, null);

        try {
            // Turns on automatic Firebase Messaging initialization. A failure is logged and does
            // not stop the screen from loading.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } catch (Exception e) {
            Log.RegistraErro(this, e);
        }

        // bindElements sets rvOccurrences, which updateRecyclerItems needs. Broadcasts and
        // onResume run on the main thread after onCreate returns, so they find it set.
        bindElements();

        String variavel  = AtendimentoBLL.getTempoVerificaInternetMobile(); // pegar variavel do paramentro
        // A "0" value hides the network check bar. equals is called on the returned value, so a
        // null value would throw here.
        if (variavel.equals("0")) {
            rede_check.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title from the logged-in user and the current resource. A resource named "A" and
     * a user named "B" give "[ A ] B", no resource gives "B", and with no logged-in user the title
     * is left unchanged.
     */
    private void setTituloActivity()
    {
        try {
            String titulo = "";

            UsuarioTO usr = UsuarioBLL.usuarioLogado();
            if (usr == null)
                return;

            RecursoTO recurso = RecursoBLL.getRecurso();

            if (recurso != null)
                titulo += "[ " + recurso.Nome + " ] ";

            titulo += usr.Nome;

            setTitle(titulo);
        }
        catch (Exception e)
        {
            Log.RegistraErro(new Erro(e),getApplicationContext());
        }
    }
    // region event Start Finish Destroy Resume
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is cleared after closing so that a later main screen can open normally.
        PrincipalAberta = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is also cleared here, which covers closes that do not pass through finish.
        PrincipalAberta = false;
        // The receivers registered in onCreate are unregistered the same way, so a closed screen
        // gets no more broadcasts.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unregisterReceiver(onEvent);
                unregisterReceiver(onRecursoUpdate);
            } else {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(onEvent);
                LocalBroadcastManager.getInstance(this).unregisterReceiver(onRecursoUpdate);
            }
        } catch (Exception e) {
            Log.RegistraErro(new Erro(e),getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        // On each return to the screen, the service is asked to reload its list. The list is then
        // redrawn with refresh true, which bypasses the isOpeningAtendimento guard, before the
        // flag itself is cleared, the service restarted and the cancellation siren handled.
        super.onResume();
        IRISService.refreshListAtendimentos();
        updateRecyclerItems(true);
        IRISService.stopSync = false;
        IRISService.isOpeningAtendimento = false;
        FuncoesGerais.startService(this, IRISService.class, null);
        setTituloActivity();
        stopAlarmCancelamento();
    }

    /**
     * If the cancellation siren is playing, a new thread waits 60 seconds and then stops it if it
     * is still playing. Errors from the wait, the stop or the checks are ignored.
     */
    private void stopAlarmCancelamento()
    {
        try
        {
            if (AppCore.sireneAudioCancelamento != null && AppCore.sireneAudioCancelamento.isPlaying()) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(60000);
                            if (AppCore.sireneAudioCancelamento != null && AppCore.sireneAudioCancelamento.isPlaying())
                                AppCore.sireneAudioCancelamento.stop();
                        } catch (Exception e) {}

                    }
                };
                new Thread(r).start();
            }
        }
        catch (Exception ignored) {}
    }

    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE){
            askOverlayPermission();
        }
    }

    /**
     * Static, so it is shared by every instance of this activity in the process.
     */
    private static boolean PrincipalAberta = false;
    // endregion

    // region METHOD
    public void updateRecyclerItems(boolean refresh) {

        // Without refresh, updates are skipped while an atendimento is being opened, so the list
        // does not change under that action.
        if (!refresh && IRISService.isOpeningAtendimento)
            return;

        // The service's shared list is read directly, and this same reference is handed to the
        // adapter.
        List<AtendimentoTO> items  = IRISService.items;

        List<String> syncError = new ArrayList<>();
        List<UUID> syncUUIDError = new ArrayList<>();

        if (items != null) {

            // Errors are collected only when no dialog is open. An item with NoAtendimento 12 and
            // error message "x" adds the line "12: x" and its IdMobile to the parallel UUID list.
            if (alertDialog == null) {
                for (AtendimentoTO atendimento : items) {
                    if (!Strings.isNullOrEmpty(atendimento.getErrorMessage())) {
                        syncError.add(atendimento.getNoAtendimento() + ": " + atendimento.getErrorMessage());
                        syncUUIDError.add(atendimento.IdMobile);
                    }
                }
            }

            // The first call creates and attaches the adapter. Later calls swap the items and
            // notify, and on refresh they set the adapter again, which rebinds the visible rows.
            if (atendimentoAdapter == null) {
                atendimentoAdapter = new AtendimentoAdapter(this, items);
                rvOccurrences.setAdapter(atendimentoAdapter);
            }
            else{
                atendimentoAdapter.setItems(items);
                atendimentoAdapter.notifyDataSetChanged();
                if (refresh)
                    rvOccurrences.setAdapter(atendimentoAdapter);
            }
        } else {
            // A null list stops the siren audio and the alarm; exceptions from either call are
            // swallowed.
            try {
                IRISService.stopSireneAudio();
                IRISService.stopAlarm();
            }
            catch (Exception e)
            {
            }
        }

        // The errors are marked as viewed before the alert is built. If building the alert throws,
        // they are saved again and only that save's failure is logged.
        if(!syncError.isEmpty()) {
            try {
                AtendimentoBLL.salvarVisualizacaoSyncError(syncUUIDError);
                alertDialog = UiUtils.alert_dangerMain(this,
                                                        "Atenção",
                                                        syncError,
                                                        btnOk_Click(syncUUIDError));
            } catch (Exception e) {
                try {
                    AtendimentoBLL.salvarVisualizacaoSyncError(syncUUIDError);
                } catch (Exception ex) {
                    Log.RegistraErro(getBaseContext(), ex);
                }
            }
        }
    }

    private void updateStatusConexao(){

        // The static FuncoesGerais.internet and iris flags each pick a checked or off cloud icon.
        // The network bar visibility is applied again from the parameter, and each false flag
        // writes a connection log entry.
        internet.setBackgroundResource(FuncoesGerais.internet ? R.drawable.ic_cloud_checked : R.drawable.ic_cloud_off);
        iris.setBackgroundResource(FuncoesGerais.iris ? R.drawable.ic_cloud_checked : R.drawable.ic_cloud_off);

        String variavel  = AtendimentoBLL.getTempoVerificaInternetMobile(); // pegar variavel do paramentro
        if (variavel.equals("0")) {
            rede_check.setVisibility(View.GONE);
        } else {
            rede_check.setVisibility(View.VISIBLE);
        }
        if (!FuncoesGerais.internet)
            Log.RegistraConexao("Sem conexão com a internet ",getApplicationContext());
        if (!FuncoesGerais.iris)
            Log.RegistraConexao("Sem conexão com a API do IRIS " ,getApplicationContext());
    }
    // endregion

    // region MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu visibility follows stored settings. The video call item shows only when
        // isVideoChamadaHabilitada returns true (null counts as false), the checklist item when a
        // checklist URL is set, and the vehicle-status item is hidden when getAlteraStatusVeiculo
        // is "0".
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(((IAppIoc)getApplicationContext()).getMenuId(), menu);

        Boolean isVideoCallEnabled = VideoChamadaBLL.isVideoChamadaHabilitada();
        if (isVideoCallEnabled == null)
            isVideoCallEnabled = false;

        boolean isCheckListEnabled = !StringUtil.isEmpty(AtendimentoBLL.getUrlCheckList());

        menu.findItem(((IAppIoc)getApplicationContext()).getMenu_callId()).setVisible(isVideoCallEnabled);
        menu.findItem(((IAppIoc)getApplicationContext()).getMenu_checkListId()).setVisible(isCheckListEnabled);

        if("0".equals(AtendimentoBLL.getAlteraStatusVeiculo()))
            menu.findItem(((IAppIoc)getApplicationContext()).getMenu_StatusVeiculoId()).setVisible(false);

        // MenuBuilder is the appcompat menu implementation; setOptionalIconsVisible makes item
        // icons show in the overflow menu.
        if (menu instanceof MenuBuilder)
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ((IAppIoc)getApplicationContext()).getMenu_callId()) {
            // The video call path calls abrirActivityVideoChamada and then also starts the
            // configured video call activity itself, with the room extra "iriscall".
            VideoChamadaBLL.abrirActivityVideoChamada(this, null, "com.belbelio.android.iris.core.NEW_VIDEO_CALL");
            Intent i = new Intent(this, ((IAppIoc)getApplicationContext()).getVideoChamadaActivity());
            i.putExtra("EXTRA_SALA", "iriscall");
            startActivity(i);
            return true;
        } else if (item.getItemId() == ((IAppIoc)getApplicationContext()).getMenu_item_atendimento_offlineId()) {
            AtendimentoOfflineComponents components = new AtendimentoOfflineComponents(this);
            components.Show();
            return true;
        } else if (item.getItemId() == ((IAppIoc)getApplicationContext()).getMenu_item_exitId()) {

            // Logout and finish run only when the user confirms with "Sim"; "Não" just closes the
            // dialog.
            confirmDialog("Sair", "Deseja sair da aplicação?", "Sim", "Não", (dialog, which) -> {
                UsuarioBLL.logout();
                finish();

            }).show();

            return true;
        } else if (item.getItemId() == ((IAppIoc)getApplicationContext()).getMenu_checkListId()) {
            Intent i = new Intent(this,((IAppIoc)getApplicationContext()).getCheckListActivity());
            startActivity(i);

            return true;
        }else if (item.getItemId() == ((IAppIoc)getApplicationContext()).getMenu_StatusVeiculoId()) {
            // Storing the vehicle-status dialog in alertDialog stops sync-error collection until
            // that dialog is closed.
            this.alertDialog = alert_AlterarStatusVeiculo();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    // endregion

    private void bindElements() {
        rvOccurrences = findViewById(((IAppIoc)getApplicationContext()).getRv_occurrencesId());
        rvOccurrences.setLayoutManager(new LinearLayoutManager(this));
        rvOccurrences.setHasFixedSize(true);

        // When a recycled row still holds focus, the focus is cleared and the soft keyboard
        // hidden, so the keyboard does not stay tied to a view that is being reused.
        rvOccurrences.addRecyclerListener(holder -> {
            if (holder.itemView.hasFocus()) {
                holder.itemView.clearFocus();
                InputMethodManager imm = (InputMethodManager) holder.itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(holder.itemView.getWindowToken(), 0);
            }
        });

        // Runs on a single-thread executor to keep the package lookup and the update call off the
        // main thread; any exception is swallowed.
        Executors.newSingleThreadExecutor().execute(() ->
        {
            try {
                int batteryLevel = -1;
                IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver returns the sticky battery intent. The level falls
                // back to -1 when the extra is missing, so the update sends a value such as "85%"
                // or "-1%".
                Intent batteryStatus = getApplicationContext().registerReceiver(null, iFilter);
                batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryLevel);
                Context context = getApplicationContext();
                PackageManager manager = context.getPackageManager();
                String pkgName = context.getPackageName();

                // If the package is not found, "not available" is sent and Log.Versao keeps its
                // earlier value.
                String versionName= "not available";
                try {

                    PackageInfo info = manager.getPackageInfo(pkgName, 0);
                    versionName = info.versionName;
                    Log.Versao  = versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();

                }
                AtualizacaoBLL.updateVersaoModelo(versionName, Build.MODEL, batteryLevel+"%");

            }
            catch (Exception e)
            {}
        });
    }

    /**
     * Opens the system overlay-permission screen for the application id from IAppIoc, and throws
     * ActivityNotFoundException when no activity handles that intent.
     */
    private void askOverlayPermission() throws ActivityNotFoundException {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + ((IAppIoc)getApplicationContext()).getApplicationId()));
        startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
    }

    /**
     * Builds and shows a dialog with a status combo and a reason field. The caller stores the
     * returned dialog in alertDialog, which the success path below dismisses.
     */
    public AlertDialog alert_AlterarStatusVeiculo()
    {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.alert_status_veiculo, null);

        final TextView  lblErrorMessage = dialogLayout.findViewById(R.id.lblErrorMessage);
        final ComboBox ddlStatusVeiculo = dialogLayout.findViewById(R.id.ddlStatusVeiculo);
        final EditText txtMotivoAlteracaoStatusVeiculo = dialogLayout.findViewById(R.id.txtMotivoAlteracaoStatusVeiculo);


        UiUtils.CarregarCombo(getApplicationContext(),ddlStatusVeiculo, RecursoBLL.carregarStatusVeiculo(getApplicationContext()));


        dialogLayout.findViewById(R.id.btnAlert).setOnClickListener(vw -> {
            // The selected combo value is parsed as an int, so a non-numeric value throws
            // NumberFormatException inside the click handler.
            int statusVeiculoId = Integer.parseInt( ddlStatusVeiculo.getSelectedValue());
            String motivo  = txtMotivoAlteracaoStatusVeiculo.getText().toString();

            // The button is disabled while a save is pending, so repeated taps do not submit
            // twice. It is enabled again after a failed validation or a failed save.
            vw.setEnabled(false);
            // Both a positive status id and a non-empty reason are required. A status id of 0 or
            // an empty reason shows the error label instead.
            if (statusVeiculoId > 0 && !motivo.isEmpty()) {
                try {
                    // The save runs on a new single-thread executor, and the result is posted back
                    // to the main thread through a Handler on the main looper.
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    service.execute(() -> {
                        boolean sucesso = false;
                        try {
                            UsuarioTO usuarioTO = UsuarioBLL.usuarioLogado();
                            if (usuarioTO == null)
                                return;

                            sucesso = AtendimentoBLL.alteraStatusVeiculo(statusVeiculoId, usuarioTO.PessoaId,motivo);

                        } catch (Exception e) {
                            Log.RegistraErro(getBaseContext(), e);
                        }
                        // retorno
                        final boolean isOk = sucesso;
                        handler.post(() ->
                        {
                            // The posted result is dropped once the activity is destroyed, so no
                            // toast or dialog call reaches a closed screen.
                            if (isDestroyed())
                                return;

                            if (isOk) {
                                Toast.makeText(vw.getContext(), "Registro Salvo com Sucesso", Toast.LENGTH_LONG).show();
                                // On success, the dialog held in alertDialog is dismissed and the
                                // field cleared, which lets sync errors be collected again.
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                            } else {
                                vw.setEnabled(true);
                                Toast.makeText(vw.getContext(), "Falha ao salvar registro verifique sua conexão!", Toast.LENGTH_LONG).show();
                            }
                        });
                    });
                } catch (Exception ex) {
                    Log.RegistraErro(getBaseContext(), ex);
                }
            } else {

                lblErrorMessage.setText(getResources().getString(R.string.msg_error_status_veiculo));
                lblErrorMessage.setVisibility(View.VISIBLE);
                vw.setEnabled(true);
            }
        });

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Atenção");
        dialog.setView(dialogLayout);
        dialog.setIcon(R.drawable.alert);
        // Closed with back or a tap outside, the dialog leaves the field, so sync errors are shown
        // again.
        dialog.setOnCancelListener(d -> this.alertDialog = null);

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Requests device admin activation for DeviceAdminReceiver, with an explanation string, only
     * when it is not already active. Errors are printed and logged.
     */
    private void deviceAdmin(){
        try {
            DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName mDeviceAdmin = new ComponentName(this,DeviceAdminReceiver.class);
            // Ask for device admin activation when it is not active yet.
            boolean isAdminActive = mDPM.isAdminActive(mDeviceAdmin);
            if(!isAdminActive) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation));
                startActivityForResult(intent, REQUEST_CODE_ADMIN);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.RegistraErro(getApplicationContext(),e);
        }

    }

}

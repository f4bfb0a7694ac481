/*
 * Reuses the main screen's layout and menu to list one event's atendimentos. They are read from
 * AtendimentoBLL by event id on every resume and whenever an IRISService.ACTION_COMPLETE broadcast
 * arrives. The receiver is registered in onCreate and removed in onDestroy, each picking its
 * mechanism by the same API-level test, so the two must stay in step. The options menu keeps only
 * the offline atendimento item, which opens the offline form with this event's id and vehicle
 * type.
 */
package com.belbelio.android.iris.core.Presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Presentation.Adapters.AtendimentoAdapter;
import com.belbelio.android.iris.core.Presentation.Components.EventoAtendimentoOfflineComponents;

/**
 * The atendimentos of one event (extras ID_EVENTO, NM_EVENTO, ID_TIPO_VEICULO), listed like the
 * main screen and in its layout, with the event's offline atendimento in the menu.
 */
public class EventoAtendimentoActivity extends BaseActivity {

    /**
     * Taken from the intent; 0 when the extra is missing.
     */
    private int idEvento;
    private int idTipoVeiculo;
    private AtendimentoAdapter atendimentoAdapter;

    /**
     * Reloads the whole list on each broadcast and ignores the intent's contents.
     */
    private final BroadcastReceiver onAtendimentosAtualizados = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            carregarAtendimentos();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        idEvento = getIntent().getIntExtra("ID_EVENTO", 0);
        idTipoVeiculo = getIntent().getIntExtra("ID_TIPO_VEICULO", 0);

        IAppIoc ioc = (IAppIoc) getApplicationContext();
        setContentView(ioc.getActivity_mainId());

        Toolbar toolbar = findViewById(ioc.getMy_toolbarId());
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("NM_EVENTO"));

        // The connection icons belong to the main screen, which keeps them up to date.
        findViewById(ioc.getRede_Check()).setVisibility(View.GONE);

        RecyclerView rvAtendimentos = findViewById(ioc.getRv_occurrencesId());
        rvAtendimentos.setLayoutManager(new LinearLayoutManager(this));
        // Created empty; onResume, which follows onCreate, fills it on the first load.
        atendimentoAdapter = new AtendimentoAdapter(this, null);
        rvAtendimentos.setAdapter(atendimentoAdapter);

        // Registered the way IRISService and the offline form send it.
        IntentFilter filter = new IntentFilter(IRISService.ACTION_COMPLETE);
        // API 26 and above use a non-exported context receiver, and older versions use the local
        // broadcast manager. onDestroy repeats this test, because a receiver must be unregistered
        // where it was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ContextCompat.registerReceiver(this, onAtendimentosAtualizados, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        else
            LocalBroadcastManager.getInstance(this).registerReceiver(onAtendimentosAtualizados, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here as well as on broadcasts picks up changes made while another screen was
        // in front.
        carregarAtendimentos();
    }

    @Override
    protected void onDestroy() {
        // The same test as in onCreate, so the receiver is removed from where it was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            unregisterReceiver(onAtendimentosAtualizados);
        else
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onAtendimentosAtualizados);
        // Called last, after the receiver is gone.
        super.onDestroy();
    }

    private void carregarAtendimentos() {
        // Called on the main thread from both onResume and the receiver, which runs on the main
        // thread under either registration.
        atendimentoAdapter.setItems(AtendimentoBLL.atendimentosEventoRecurso(idEvento));
        // A full refresh, because the adapter's whole list is replaced.
        atendimentoAdapter.notifyDataSetChanged();
    }

    /**
     * The main screen's menu, with only its offline atendimento item left visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IAppIoc ioc = (IAppIoc) getApplicationContext();
        getMenuInflater().inflate(ioc.getMenuId(), menu);
        // Walks every top-level item and leaves visible only the one whose id matches the offline
        // atendimento id; a menu of five items ends with one shown.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(item.getItemId() == ioc.getMenu_item_atendimento_offlineId());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, including the action bar's own, fall through to the base handling.
        if (item.getItemId() == ((IAppIoc) getApplicationContext()).getMenu_item_atendimento_offlineId()) {
            // The fields are set before Show so the form opens for this event and vehicle type.
            EventoAtendimentoOfflineComponents components = new EventoAtendimentoOfflineComponents(this);
            components.idEvento = idEvento;
            components.idTipoVeiculoEvento = idTipoVeiculo;
            components.Show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

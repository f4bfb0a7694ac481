/*
 * Pulls table changes from a web service into the local database and reports progress by
 * broadcast. atualizarDadosTabelas asks the server which tables changed since the stored LAST_SYNC
 * date. It fetches and applies each table's rows through AtualizacaoContext, and moves LAST_SYNC
 * to the server's Date header only when every table succeeded. It then reloads the in-memory
 * caches for those tables on a background thread. All server calls go through service() and run
 * synchronously with execute(), so these methods must not be called on Android's main thread.
 */
package com.belbelio.android.iris.core.Application.BLL;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.iris.core.Infra.Data.Contexts.AtualizacaoContext;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces.ISincronizacao;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Data.WebService.PathDate;
import com.belbelio.android.utils.Data.WebService.ServiceGenerator;
import com.belbelio.android.utils.Dispositivo;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.log.Erro;
import com.belbelio.android.utils.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public abstract class AtualizacaoBLL {

    /**
     * Sends the text under the extra key "PROGRESSS" on action SyncService.UPDATE_PROGRESS. From
     * Android 8.0 it goes out as a global broadcast, and before that only through
     * LocalBroadcastManager, so a receiver has to register in the matching way for the device's
     * version.
     */
    private static void updateProgress(String progress){
        Intent intent = new Intent("SyncService.UPDATE_PROGRESS");
        intent.putExtra("PROGRESSS", progress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextHelper.getApplicationContext().sendBroadcast(intent);
        }else{
            LocalBroadcastManager.getInstance(ContextHelper.getApplicationContext()).sendBroadcast(intent);
        }
    }

    public static boolean atualizarDadosTabelas(){
        Response<List<String>> response;
        try{
            // The server answers with the names of the tables that changed after this date.
            Date lastSyncDate = EnumSharedPreferences.LAST_SYNC.getDate();
            response = service().verificarSync(new PathDate(lastSyncDate)).execute();

        }catch (Exception e){
            // A failed call with no connectivity counts as nothing to sync and returns true; only
            // a failure while online is reported and logged.
            if (!Dispositivo.verificaConexaoGoogle(ContextHelper.getApplicationContext())){
                return true;
            }

            updateProgress("Falha ao atualizar dados!");
            Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
            return false;
        }

        if(response.isSuccessful()){
            try {
                List<String> lst = response.body();
                // A null body counts as an empty list, and an empty list returns true without
                // touching LAST_SYNC.
                int qtd = lst != null ? lst.size() : 0;

                if(qtd > 0) {
                    updateProgress("Aguarde verificando atualizações ...");
                    Response<List<List<String>>> responseSync;
                    AtualizacaoContext atualizacaoContext = new AtualizacaoContext(ContextHelper.getApplicationContext());

                    // Each table is tried once. If one fails, LAST_SYNC stays where it was, so the
                    // next sync asks for that table again
                    int i = 0;
                    boolean falhou = false;
                    while (i < qtd) {
                        try {
                            String tbl = lst.get(i);
                            responseSync = getUpdates(tbl);

                            // A table counts as applied only when the HTTP call succeeds and
                            // atualizarDados returns true; any other outcome falls through and
                            // marks the run as failed.
                            if (responseSync.isSuccessful()) {
                                if (atualizacaoContext.atualizarDados(tbl, responseSync.body())) {
                                    i++;
                                    // The percentage counts tables processed so far and rounds
                                    // down: with 3 tables it reports 33%, then 66%, then 100%.
                                    int progress = (i*100)/qtd;
                                    updateProgress("Aguarde atualizando dados do sistema ..." + progress + "%");
                                    updateRecurso(tbl);
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
                        }finally {
                            atualizacaoContext.close();
                        }
                        falhou = true;
                        i++;
                    }

                    // The new LAST_SYNC comes from the server's Date header, not the device clock.
                    if (!falhou) EnumSharedPreferences.LAST_SYNC.putDate(response.headers().getDate("Date"));
                    updateProgress(falhou ? "Falha ao atualizar dados!" : "Dados atualizados!");
                    // Caches are reloaded for every listed table, failed ones included, on a
                    // separate thread, so this method returns before the reload finishes.
                    updateCache(lst);
                    if (falhou) return false;
                }
                return true;
            }catch (Exception e){
                updateProgress("Falha ao atualizar dados!");
                Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
                return false;
            }
        }
        return false;
    }

    /**
     * Refreshes one table without the LAST_SYNC check. It returns true whenever the context opens,
     * because the inner catch logs fetch and apply errors and the result of atualizarDados does
     * not change the return value.
     */
    public static boolean atualizarDadosTabela(String tabela){
        List<String> tabelas = new ArrayList<>();
        tabelas.add(tabela);
        try{
            Response<List<List<String>>> responseSync;
            AtualizacaoContext atualizacaoContext = new AtualizacaoContext(ContextHelper.getApplicationContext());
            try {
                String tbl = tabelas.get(0);
                responseSync = getUpdates(tbl);

                if (responseSync.isSuccessful()) {
                    atualizacaoContext.atualizarDados(tbl, responseSync.body());
                    updateRecurso(tbl);
                }
            } catch (Exception e) {
                Log.RegistraErro(ContextHelper.getApplicationContext(), e);
            }finally {
                atualizacaoContext.close();
            }
            updateCache(tabelas);
            return true;
        }catch (Exception e){
            updateProgress("Falha ao atualizar dados!");
            Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
            return false;
        }
    }

    private static Response<List<List<String>>> getUpdates(String tabela) throws IOException {
        return service().consultarDadosSync(tabela).execute();
    }

    /**
     * Only the "Recurso" table has a side effect: the cached resource is rebuilt from the
     * database, then SyncService.RECURSO_UPDATE is broadcast in the same version-dependent way as
     * updateProgress. Errors are logged and never reach the caller.
     */
    private static void updateRecurso(String tbl){
        try{
            if ("Recurso".equals(tbl)){
                RecursoBLL.carregarRecurso(ContextHelper.getApplicationContext());
                Intent intent = new Intent("SyncService.RECURSO_UPDATE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextHelper.getApplicationContext().sendBroadcast(intent);
                }else{
                    LocalBroadcastManager.getInstance(ContextHelper.getApplicationContext()).sendBroadcast(intent);
                }
            }
        }catch (Exception e){
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }
    }

    /**
     * Calls getConfiguracao repeatedly, without pausing, until it returns a configuration, then
     * builds the client from its URL and auth with a timeout value of 20.
     */
    private static ISincronizacao service(){
        Configuracao config = null;
        while(config == null){
            config = ConfiguracaoHelper.getInstance().getConfiguracao();
        }
        return ServiceGenerator.createServiceTimeout(ContextHelper.getApplicationContext(), config.getUrlWS(), ISincronizacao.class, config.getAuth(), 20L);
    }


    private static void updateCache(final List<String> tabelas){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(String t : tabelas){
                    CenaAtendimentoBLL.reloadData(t);
                }
            }
        }).start();
    }

    public static void updateApk(){
        try {
            updateProgress("Por favor atualize sua versão do aplicativo através da Google Playstore.");

            // The market: URI opens the store page for the app's own package.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            Intent it = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + ContextHelper.getApplicationContext().getPackageName()));
            //Starting the activity might cause an exception android.content.ActivityNotFoundException
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHelper.getApplicationContext().startActivity(it);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Returns the server's published version in the numeric form of versaoNumerica, so it compares
     * directly with the installed version. It returns 0 when the call fails or is not successful.
     */
    public static int verificaVersaoApk(){
        try {
            Response<String> response = service().verificaVersaoApk().execute();
            if(response.isSuccessful()){
                return versaoNumerica(response.body());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A version as one number, three digits for each of its first three parts, so that numbers
     * keep the versions' order: "2.4.12" gives 2004012 and "2.10.0" gives 2010000. Missing parts
     * count as 0, and null gives 0.
     */
    public static int versaoNumerica(String versao) {
        int numero = 0, partes = 0;
        for (String parte : (versao != null ? versao : "").split("[^0-9]+")) {
            if (!parte.isEmpty() && partes++ < 3) numero = numero * 1000 + Integer.parseInt(parte);
        }
        for (; partes < 3; partes++) numero *= 1000;
        return numero;
    }

    /**
     * Sends the device's id, app version and model; any error is only printed.
     */
    public static void updateVersaoModelo(String uuid, String versao, String modelo){
        try {
            service().updateVersaoModelo(uuid, versao, modelo).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when FuncoesGerais.iris is false, when the response is not successful, or when
     * the call fails.
     */
    public static Date GetDateNow() {
        try {
            if(!FuncoesGerais.iris) return null;

            Response<Date> response = service().GetDateNow().execute();
            if(response.isSuccessful()){
                return response.body();
            }
        } catch (Exception e) {
            Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
        }
        return null;
    }
}

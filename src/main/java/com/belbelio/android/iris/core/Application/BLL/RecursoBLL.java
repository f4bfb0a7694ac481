/*
 * Caches the device's resource, the first row of the local Recurso table, in shared preferences
 * under RESOURCE as a RecursoTO. It also reads vehicle statuses, a vehicle type flag and the
 * TEMPO_AVISO_MOBILE parameter. carregarRecurso rebuilds the cache from the database, and
 * AtualizacaoBLL calls it after the Recurso table is synced. getRecurso serves from the cache and
 * loads it only when the cache is empty.
 */
package com.belbelio.android.iris.core.Application.BLL;

import android.content.Context;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Recurso;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.StatusVeiculo;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;
import com.belbelio.android.utils.log.Erro;
import com.belbelio.android.utils.log.Log;

import java.util.List;

public abstract class RecursoBLL {

    public static void carregarRecurso(Context context){
        NewAphContext aphContext = new NewAphContext(context);

        try {
            List<Recurso> lst = aphContext.recursoDataSet.toList();
            int qtd = lst.size();

            // Only the first row is used; an empty table stores null, which clears any resource
            // cached before.
            if(qtd > 0) {
                Recurso recurso = lst.get(0);
                RecursoTO recursoTO = new RecursoTO(
                        recurso.getId(),
                        recurso.getNome(),
                        recurso.getIdTipo(),
                        recurso.getIdTipoVeiculo(),
                        recurso.getIdBase(),
                        recurso.getPlaca(),
                        recurso.getNmBase(),
                        recurso.getCdLatBase(),
                        recurso.getCdLngBase());

                EnumSharedPreferences.RESOURCE.putObject(recursoTO);
            }else{
                EnumSharedPreferences.RESOURCE.putObject(null);
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
        } finally {
            aphContext.close();
        }
    }

    public static RecursoTO getRecurso(){
        try{
            // The database is read only when nothing is cached, so a cached resource stays until
            // carregarRecurso runs again.
            if(EnumSharedPreferences.RESOURCE.getObject(RecursoTO.class) == null){
                carregarRecurso(ContextHelper.getApplicationContext());
            }

            return EnumSharedPreferences.RESOURCE.getObject(RecursoTO.class);
        }catch (Exception e){
            // If loading fails, whatever is cached is still returned. Only when that read also
            // fails is the first exception logged and null returned.
            try{
                return EnumSharedPreferences.RESOURCE.getObject(RecursoTO.class);
            }catch (Exception ex){
                e.printStackTrace();
                Log.RegistraErro( ContextHelper.getApplicationContext(), e);
            }
        }
        return null;
    }

    public static boolean getFlStatico(Context context, int idRecurso){
        NewAphContext aphContext = new NewAphContext(context);
        return aphContext.tipoVeiculoDataSet.getFlEstatico(idRecurso);
    }

    /**
     * Builds an id-to-description map of vehicle statuses. An empty or null list, or an error,
     * gives an empty map rather than null.
     */
    public static Dictionary<Integer, String> carregarStatusVeiculo(Context context){
        NewAphContext aphContext = new NewAphContext(context);

        Dictionary<Integer, String> dic = new Dictionary<>();

        try {
            List<StatusVeiculo> lst = aphContext.statusVeiculoDataSet.toList();
            int qtd = lst != null ? lst.size() : 0;

            if(qtd > 0) {
                for(StatusVeiculo item : lst){
                    dic.put(item.getId(), item.getDescricao());
                }
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.RegistraErro(new Erro(e), ContextHelper.getApplicationContext());
        } finally {
            aphContext.close();
        }
        return dic;
    }

    /**
     * Returns the parameter's value as text, or "0" when the parameter is missing or reading
     * parameters fails.
     */
    public static String TEMPO_AVISO_MOBILE(){
        try {
            KeyValuePair<String, String> item = CenaAtendimentoBLL.carregarParametros().getByKey("TEMPO_AVISO_MOBILE");
            return item != null ? item.getValue() : "0";
        }catch (Exception e){
            return "0";
        }
    }
}

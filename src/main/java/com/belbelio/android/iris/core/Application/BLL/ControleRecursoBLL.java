/*
 * Looks up vehicle and resource data in the local database and reads one server parameter. Each
 * lookup opens its own NewAphContext, closes it in finally, and returns null when an error is
 * logged.
 */
package com.belbelio.android.iris.core.Application.BLL;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.sys4orm.Mapper.AutoMapper;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Lists.KeyValuePair;
import com.belbelio.android.utils.log.Erro;
import com.belbelio.android.utils.log.Log;

public abstract class ControleRecursoBLL {

    public static String getNmTipoVeiculo(int idTipoVeiculo){
        NewAphContext context = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            return context.tipoVeiculoDataSet.getNmTipoVeiculo(idTipoVeiculo);
        }catch (Exception e) {
            Log.RegistraErro( new Erro(e), ContextHelper.getApplicationContext());
        }finally {
            context.close();
        }
        return null;
    }

    public static RecursoTO getVeiculo(int idRecurso){
        NewAphContext context = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            // The entity found by primary key is mapped onto a new RecursoTO by AutoMapper.
            return AutoMapper.map(context.recursoDataSet.findByPk(idRecurso), new RecursoTO());
        }catch (Exception e) {
            Log.RegistraErro( new Erro(e), ContextHelper.getApplicationContext());
        }finally {
            context.close();
        }
        return null;
    }

    /**
     * Returns true only when the parameter exists with the exact value "1". A missing parameter,
     * any other value or any error gives false.
     */
    public static boolean LIBERACAO_DESTINO_MOBILE(){
        try {
            KeyValuePair<String, String> item = CenaAtendimentoBLL.carregarParametros().getByKey("LIBERACAO_DESTINO_MOBILE");
            return item != null && "1".equals(item.getValue());
        }catch (Exception e){
            return false;
        }
    }
}

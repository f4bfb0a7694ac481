/*
 * Drives data updates: verificarSync asks which tables changed since a date, consultarDadosSync
 * then fetches one table's contents, and the other calls check or download the app package, report
 * version, model and battery, and read the server's current time.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces;

import com.belbelio.android.utils.Data.WebService.PathDate;

import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ISincronizacao{
    /**
     * The reply is a list of string lists, so every value arrives as text and callers must convert
     * it to the column's type.
     */
    @GET("/api/Atualizacao/DadosTabela")
    Call<List<List<String>>> consultarDadosSync(@Query("tabela") String tabela);

    /**
     * Takes a PathDate rather than a Date, so the query text is built from that object instead of
     * from java.util.Date.
     */
    @GET("/api/Atualizacao/ConsultarTabelasAtualizadas")
    Call<List<String>> verificarSync(@Query("dtUltimaAtualizacao") PathDate dtUltimaAtualizacao);

    @GET("/api/Atualizacao/VerificaVersaoApk")
    Call<String> verificaVersaoApk();

    @GET("/api/Atualizacao/UpdateApk")
    Call<ResponseBody> updateApk();

    @GET("/api/Atualizacao/UpdateVersaoModelo")
    Call<String> updateVersaoModelo(@Query("versao") String versao, @Query("modelo") String modelo, @Query("bateria") String bateria);

    @GET("/api/Atualizacao/GetDateNow")
    Call<Date> GetDateNow();
}

/*
 * Declares the Retrofit calls for atendimentos: listing open and deleted ones, fetching full data
 * for one, confirming receipt or cancellation, syncing resource control and scene records, signing
 * the form, finishing, e-mailing and changing vehicle status. Each method returns a Call that the
 * caller must execute or enqueue before any request is sent. Paths begin with a slash, so Retrofit
 * resolves them from the host root of the base URL and drops any path that URL carries.
 */
package com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AssinarFichaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoCompactoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.FichaAtendimentoAssinadaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IAtendimento{
    @GET("/api/Atendimento/ConsultarAtendimentosDispositivo")
    Call<List<AtendimentoCompactoTO>> consultarAbertos();

    @GET("/api/Atendimento/Excluidos")
    Call<List<AtendimentoCompactoTO>> consultarExcluidos();

    /**
     * Declared as POST, yet the patient id travels only as a URL query parameter and no body is
     * sent; the reply is read as a plain String.
     */
    @POST("/api/Atendimento/ConsultarHistoricoPacienteAtendimento")
    Call<String> ConsultarHistoricoPacienteAtendimento(@Query("idPessoaPaciente") int idPessoaPaciente);

    /**
     * atendimento and evento post the same compact record to different endpoints and both read
     * back a full AtendimentoTO.
     */
    @POST("/api/Atendimento/ConsultarDadosAtendimento")
    Call<AtendimentoTO> atendimento(@Body AtendimentoCompactoTO to);

    @POST("/api/Atendimento/ConsultarDadosEvento")
    Call<AtendimentoTO> evento(@Body AtendimentoCompactoTO to);

    @POST("/api/Atendimento/ConfirmarRecebimento")
    Call<Boolean> confirmarRecebimento(@Body AtendimentoCompactoTO atendimento);

    @POST("/api/Atendimento/ConfirmarEventoRecebimento")
    Call<Boolean> confirmarEventoRecebimento(@Body AtendimentoCompactoTO atendimento);

    /**
     * Two overloads share this endpoint: one posts the whole compact record as the body, the other
     * sends only the id as a query parameter; Java picks between them by argument type.
     */
    @POST("/api/Atendimento/ConfirmarCancelamento")
    Call<Boolean> confirmaExclusao(@Body AtendimentoCompactoTO atendimento);

    @POST("/api/Atendimento/ConfirmarCancelamento")
    Call<Boolean> confirmaExclusao(@Query("id") int id);

    /**
     * Lives under /api/Recurso rather than /api/Atendimento, and as a GET it encodes the reason
     * text dsMotivo into the URL along with the two ids.
     */
    @GET("/api/Recurso/AlterarStatusVeiculo")
    Call<Boolean> AlterarStatusVeiculo(@Query("idStatusAtendimento") int idStatusAtendimento,@Query("idPessoaUsuario") int idPessoaUsuario, @Query("dsMotivo") String dsMotivo);

    /**
     * The four sync calls post either ControleRecursoAtendimentoTO or RegistroCenaTO and differ in
     * what they read back: an Integer, a Boolean, a list of integers or a list of
     * CenaAtendimentoRemocaoTO.
     */
    @POST("/api/Atendimento/SyncAtendimentoOffline")
    Call<Integer> syncAtendimentoOffline(@Body ControleRecursoAtendimentoTO controleRecursoAtendimentoTO);

    @POST("/api/Atendimento/SyncControleRecurso")
    Call<Boolean> syncControleRecurso(@Body ControleRecursoAtendimentoTO controleRecursoAtendimentoTO);

    @POST("/api/Atendimento/SyncRegistroCenaAtendimento")
    Call<List<Integer>> syncRegistroCenaAtendimento(@Body RegistroCenaTO registroCenaTO);

    @POST("/api/Atendimento/SyncRegistroCenaRegulacaoVaga")
    Call<List<CenaAtendimentoRemocaoTO>> syncRegistroCenaRegulacaoVaga(@Body RegistroCenaTO registroCenaTO);

    /**
     * Returning ResponseBody hands back the raw, unparsed reply; the caller must close it to
     * release the connection.
     */
    @GET("/api/Atendimento/Index")
    Call<ResponseBody> Index();

    /**
     * The Java parameter idVeiculoPrimario is sent under the query name idVeiculo, so the server
     * sees that name, not the Java one.
     */
    @GET("/api/Atendimento/GetCheckList")
    Call<String> GetChecklist(@Query("masterId") int masterId, @Query("idVeiculo") int idVeiculoPrimario, @Query("idFormulario") int idFormulario);

    @POST("/api/Atendimento/AssinarFichaAtendimento")
    Call<FichaAtendimentoAssinadaTO> AssinarFichaAtendimento(@Body AssinarFichaTO assinarTO);

    @POST("/api/Atendimento/FinalizarAtendimento")
    Call<Boolean> finalizarAtendimento(@Query("idControleRecursoAtendimento") int idControleRecursoAtendimento);

    @GET("/api/Atendimento/EnviaEmail")
    Call<Boolean> EnviaEmail(@Query("masterId") int masterId,@Query("idAtendimento") int idAtendimento, @Query("email") String email);

    Call<ResponseBody> atualizar();
    Call<ResponseBody> enviar();
    Call<ResponseBody> verificarNovos();
}

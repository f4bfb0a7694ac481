/*
 * Plain public-field record with no logic. Its scalar fields are a subset of
 * ControleRecursoAtendimentoTO's, with no payment or server-date fields, and it carries an
 * AtendimentoTO plus a list of date-control entries. Gson maps the JSON key IdEventoRecurso onto
 * Id.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import com.google.gson.annotations.SerializedName;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;

import java.util.Date;
import java.util.List;

public class EventoRecursoTO
{
    @SerializedName("IdEventoRecurso")
    public int Id;
    public int IdEvento;
    public int IdOperadorRecurso;
    public boolean SyncControleFrota;
    public Date DtInicioOperacaoRecurso;
    public boolean FlExisteDestino;
    public boolean FlEnviaMobile;
    /**
     * Coordinates are kept as Strings, so any numeric parsing is left to the code that reads them.
     */
    public String LatitudeDestino;
    public String LongitudeDestino;
    public String RecursoEnviado;
    public Integer IdRecurso;
    public Integer IdTipoRecurso;
    public boolean FlCenaAtendimento;
    public boolean FlEquipeConfirmada;
    public boolean FlCancelado;
    public Integer IdPercurso;
    public String DsObservacaoRecurso;
    public int IdTipoPagamento;

    public AtendimentoTO Atendimento;
    /**
     * Not initialised, so this list is null until assigned or deserialized. Its entries reference
     * IdEventoRecurso rather than IdControleRecursoAtendimento.
     */
    public List<EventoRecursoControleDataTO> EventoRecursoControleData;
}

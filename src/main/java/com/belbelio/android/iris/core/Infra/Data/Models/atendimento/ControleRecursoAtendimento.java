/*
 * Groups the resources tied to one attendance: team members, vehicle, support and contingency
 * details, a list of dated control entries and status flags. Only the id field carries sys4orm
 * annotations, as primary key column Id, and the class itself has no @Table.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

/**
 *  Modelo de Controle de Recurso de Atendimento.
 */

public class ControleRecursoAtendimento {

    @PrimaryKey
    @Column(name = "Id")
    private int id;

    public int idAtendimento;

    public List<EquipeAtendimento> equipeAtendimento;

    public ControleRecursoAtendimentoVeiculo controleRecursoAtendimentoVeiculo;

    public ControleRecursoAtendimentoApoio controleRecursoAntendimentoApoio;

    public ControleRecursoAtendimentoContingencia controleRecursoAtendimentoContingencia;

    public List<ControleRecursoAtendimentoControleData> controleRecursoAtendimentoControleData;

    private int idOperacaoRecurso;

    public String recursoEnviado;

    public String dsObservacaoRecurso;

    public Date dtInicioOperacaoRecurso;

    private int idRecurso;

    /**
     * Boxed, so these two can be null, unlike the int fields, which default to 0.
     */
    public Integer idTipoRecurso;

    public Integer idPercurso;

    public boolean flCancelado;

    public boolean flEnviaMobile;

    public boolean flCenaAtendimento;

    public boolean flEquipeConfirmada;

}

/*
 * Carries one record as public scalar fields plus nested children: an AtendimentoTO, a vehicle
 * record, team members, RegistroCenaTO entries and date-control entries. The only behaviour is a
 * check on the first date-control entry. The rest is read and written directly by callers and by
 * JSON mapping.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import com.google.gson.annotations.SerializedName;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ControleRecursoAtendimentoTO
{
    /**
     * Gson reads and writes this field under the key IdControleRecursoAtendimento, the same name
     * the child types use for their link back to this record.
     */
    @SerializedName("IdControleRecursoAtendimento")
    public int Id;
    public int IdAtendimento;
    public int IdOperadorRecurso;
    public boolean SyncControleFrota;
    public Date DtInicioOperacaoRecurso;
    public boolean FlExisteDestino;
    public boolean FlEnviaMobile;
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
    public Boolean FlEvento;
    public Integer IdEvento;
    public Date DtPagamento;
    public double VlPago;
    public boolean FlPago;
    public int IdTipoPagamento;
    public Date DtServidor;
    public int dateDiffServidor;

    public AtendimentoTO Atendimento;
    public ControleRecursoAtendimentoVeiculoTO ControleRecursoAtendimentoVeiculo;
    public List<EquipeAtendimentoTO> EquipeAtendimento;
    /**
     * Starts as an empty list so callers can add entries without a null check. The other lists
     * start as null until they are assigned or filled by deserialization.
     */
    public List<RegistroCenaTO> RegistroCenaAtendimento = new ArrayList<>();
    public List<ControleRecursoAtendimentoControleDataTO> ControleRecursoAtendimentoControleData;

    /**
     * Only element 0 is inspected. A list whose first entry has IdControleData 2 returns false,
     * even if a later entry has 1. A null or empty list, or a null first element, also gives
     * false, and any exception is swallowed with the same result.
     */
    public boolean isExisteDataSolicitacao()
    {
        boolean r = false;
        try
        {
            // A data de solicitação é o primeiro controle de data (IdControleData == 1)
            if(ControleRecursoAtendimentoControleData != null && ControleRecursoAtendimentoControleData.size() != 0)
            {
                ControleRecursoAtendimentoControleDataTO dataSolicitacao = ControleRecursoAtendimentoControleData.get(0);
                r = dataSolicitacao != null && dataSolicitacao.IdControleData == 1;
            }
        }
        catch(Exception ex) { }
        return  r;
    }
}

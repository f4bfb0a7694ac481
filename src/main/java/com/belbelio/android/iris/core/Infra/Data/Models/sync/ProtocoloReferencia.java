/*
 * Maps a row keyed by a protocol id and a priority id together and carries a required integer
 * ValorInicio. It can also hold the Protocolo and Prioridade objects that those ids refer to
 * through @HasOne relations.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = ProtocoloReferencia.TABLE
)
public class ProtocoloReferencia {

    protected static final String TABLE = "ProtocoloReferencia";
    protected static final String PROTOCOLO_ID_COLUMN = "ProtocoloId";
    protected static final String PRIORIDADE_ID_COLUMN = "PrioridadeId";
    protected static final String VALOR_INICIO_COLUMN = "ValorInicio";

    /**
     * Forms the composite key together with prioridadeId, so one protocol can have one row per
     * priority.
     */
    @Column(name = PROTOCOLO_ID_COLUMN)
    @PrimaryKey
    private int protocoloId;
    @Column(name = PRIORIDADE_ID_COLUMN)
    @PrimaryKey
    private int prioridadeId;
    /**
     * A primitive int is never null; neither constructor assigns it, so it holds 0 until
     * setValorInicio is called.
     */
    @Column(name = VALOR_INICIO_COLUMN)
    @NotNull
    private int valorInicio;

    /**
     * This and prioridade stay null until their setters are called, and those setters do not
     * change the id fields.
     */
    @HasOne(fk = "ProtocoloId", pk = "Id", reference = "Protocolo")
    private Protocolo protocolo;

    @HasOne(fk = "PrioridadeId", pk = "Id", reference = "Prioridade")
    private Prioridade prioridade;

    /**
     * For example, ProtocoloReferencia(4, 2) sets protocoloId 4 and prioridadeId 2, leaving
     * valorInicio at 0.
     */
    public ProtocoloReferencia(int protocoloId, int prioridadeId)
    {
        setProtocoloId(protocoloId);
        setPrioridadeId(prioridadeId);
    }

    /**
     * Leaves every int at 0 and both relations null.
     */
    public ProtocoloReferencia() {

    }

    public int getProtocoloId() {
        return protocoloId;
    }

    public void setProtocoloId(int protocoloId) {
        this.protocoloId = protocoloId;
    }

    public int getPrioridadeId() {
        return prioridadeId;
    }

    public void setPrioridadeId(int prioridadeId) {
        this.prioridadeId = prioridadeId;
    }

    public int getValorInicio() {
        return valorInicio;
    }

    public void setValorInicio(int valorInicio) {
        this.valorInicio = valorInicio;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(Protocolo protocolo) {
        this.protocolo = protocolo;
    }

    public Prioridade getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(Prioridade prioridade) {
        this.prioridade = prioridade;
    }
}

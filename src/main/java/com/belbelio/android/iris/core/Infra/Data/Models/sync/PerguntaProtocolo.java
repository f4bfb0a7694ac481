/*
 * Maps a link row pairing a question id with a protocol id, both marked @PrimaryKey so that the
 * pair is the key. It also carries a required Inicio flag and slots for the linked Protocolo and
 * Pergunta objects.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = PerguntaProtocolo.TABLE
)
public class PerguntaProtocolo {

    protected static final String TABLE = "PerguntaProtocolo";
    protected static final String PERGUNTA_ID_COLUMN = "PerguntaId";
    protected static final String PROTOCOLO_ID_COLUMN = "ProtocoloId";
    protected static final String INICIO_COLUMN = "Inicio";

    /**
     * Forms the composite key together with ProtocoloId.
     */
    @Column(name = PERGUNTA_ID_COLUMN)
    @PrimaryKey
    private int perguntaId;
    @Column(name = PROTOCOLO_ID_COLUMN)
    @PrimaryKey
    private int ProtocoloId;
    /**
     * A primitive boolean is never null and reads false until assigned.
     */
    @Column(name = INICIO_COLUMN)
    @NotNull
    private boolean inicio;

    /**
     * Starts null; setProtocolo does not touch ProtocoloId.
     */
    @HasOne(fk = "ProtocoloId", pk = "Id", reference = "Protocolo")
    private Protocolo protocolo;

    /**
     * Starts null, and no method in this class assigns it.
     */
    @HasOne(fk = "PerguntaId", pk = "Id", reference = "Pergunta")
    private Pergunta pergunta;

    /**
     * The only constructor: both ids start at 0, inicio at false and both relations at null.
     */
    public PerguntaProtocolo(){}

    public int getProtocoloId() {
        return ProtocoloId;
    }

    public void setProtocoloId(int protocoloId) {
        ProtocoloId = protocoloId;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(Protocolo protocolo) {
        this.protocolo = protocolo;
    }

    public int getPerguntaId() {
        return perguntaId;
    }

    public void setPerguntaId(int perguntaId) {
        this.perguntaId = perguntaId;
    }
}

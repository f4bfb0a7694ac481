/*
 * Maps a complaint row with an int key, a description, and protocol and questionnaire ids. @HasOne
 * relations link those ids to Protocolo and Questionario objects.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Queixa.TABLE
)
public class Queixa
{
    protected static final String TABLE = "Queixa";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";
    protected static final String PROTOCOLO_ID_COLUMN = "ProtocoloId";
    protected static final String QUESTIONARIO_ID_COLUMN = "QuestionarioId";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;

    /**
     * Plain int, used as the foreign key of the protocolo relation below; it reads 0 until set.
     */
    @Column(name = PROTOCOLO_ID_COLUMN)
    private int protocoloId;

    /**
     * Plain int that reads 0 until set; the questionario relation declares this column as its
     * foreign key.
     */
    @Column(name = QUESTIONARIO_ID_COLUMN)
    private int questionarioId;

    @HasOne(fk = "ProtocoloId", pk = "Id", reference = "Protocolo")
    private Protocolo protocolo;

    /**
     * Holds the Questionario object for questionarioId and starts null.
     */
    @HasOne(fk = "QuestionarioId", pk = "Id", reference = "Questionario")
    private Questionario questionario;

    public Queixa(int id) {
        setId(id);
    }


    /**
     * Sets only the description; id, protocoloId and questionarioId all stay 0.
     */
    public Queixa(String descricao) {
        setDescricao(descricao);
    }
    public Queixa(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }


    public Queixa() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getProtocoloId() {
        return protocoloId;
    }

    /**
     * Changes only the id; a protocolo object already set is left unchanged.
     */
    public void setProtocoloId(int protocoloId) {
        this.protocoloId = protocoloId;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(Protocolo protocolo) {
        this.protocolo = protocolo;
    }
}

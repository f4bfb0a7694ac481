/*
 * Maps a question row with an int key and a description. It also holds a PerguntaProtocolo object,
 * through a relation that declares PerguntaId as the foreign key and Id as the primary key.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Pergunta.TABLE
)
public class Pergunta {

    protected static final String TABLE = "Pergunta";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;
    /**
     * No constructor sets it, so it stays null until setPerguntaProtocolo is called.
     */
    @HasOne(fk = "PerguntaId", pk = "Id", reference = "PerguntaProtocolo")
    private PerguntaProtocolo perguntaProtocolo;

    public Pergunta(int id) {
        setId(id);
    }

    /**
     * Leaves id at 0.
     */
    public Pergunta(String descricao) {
        setDescricao(descricao);
    }
    public Pergunta(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    public Pergunta(){}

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

    public PerguntaProtocolo getPerguntaProtocolo() {
        return perguntaProtocolo;
    }

    public void setPerguntaProtocolo(PerguntaProtocolo perguntaProtocolo) {
        this.perguntaProtocolo = perguntaProtocolo;
    }
}

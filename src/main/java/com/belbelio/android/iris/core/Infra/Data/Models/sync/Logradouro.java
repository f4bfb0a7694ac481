/*
 * Maps a street record with an int key, a required description, and optional city and neighborhood
 * ids. The ids are boxed Integer so that a missing link can be stored as null. The matching Cidade
 * and Bairro objects are held apart from those ids.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Logradouro.TABLE
)
public class Logradouro {

    protected static final String TABLE = "Logradouro";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";
    protected static final String CIDADE_ID_COLUMN = "CidadeId";
    protected static final String BAIRRO_ID_COLUMN = "BairroId";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    @NotNull
    private String descricao;

    /**
     * Boxed, so a row with no city keeps null rather than 0; bairroId works the same way.
     */
    @Column(name = CIDADE_ID_COLUMN)
    private Integer cidadeId;

    @Column(name = BAIRRO_ID_COLUMN)
    private Integer bairroId;

    /**
     * No constructor fills it. setCidade sets it independently of cidadeId, and changing one does
     * not change the other.
     */
    @HasOne(fk = "CidadeId", pk = "Id", reference = "Cidade")
    private Cidade cidade;

    @HasOne(fk = "BairroId", pk = "Id", reference = "Bairro")
    private Bairro bairro;

    /**
     * id is Integer here but setId takes int, so passing null for id throws NullPointerException
     * on unboxing; a null cidadeId or bairroId is stored as is.
     */
    public Logradouro(Integer id, String descricao, Integer cidadeId, Integer bairroId) {
        setId(id);
        setDescricao(descricao);
        setCidadeId(cidadeId);
        setBairroId(bairroId);
    }

    /**
     * id defaults to 0 and every other field to null.
     */
    public Logradouro(){}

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

    public Integer getCidadeId() {
        return cidadeId;
    }

    public void setCidadeId(Integer cidadeId) {
        this.cidadeId = cidadeId;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    public Integer getBairroId() {
        return bairroId;
    }

    public void setBairroId(Integer bairroId) {
        this.bairroId = bairroId;
    }

    public Bairro getBairro() {
        return bairro;
    }

    public void setBairro(Bairro bairro) {
        this.bairro = bairro;
    }
}

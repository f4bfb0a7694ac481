/*
 * Plain data holder mapped by sys4orm annotations, each field to the column of the same name in
 * the Estabelecimento table. The getters and setters only read and write those fields, with no
 * checks.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the Estabelecimento table, a synced list of health establishments. Id is the primary key;
 * the coordinates are kept as text.
 */
@Table(name = "Estabelecimento")
public class Estabelecimento {
    @Column(name = "Id")
    @PrimaryKey
    private int id;
    @Column(name = "Descricao")
    private String descricao;
    /**
     * The coordinates are strings, so code that needs numbers must parse them itself; a null or
     * malformed value is returned unchanged by getCdLat and getCdLng.
     */
    @Column(name = "CdLat")
    private String cdLat;
    @Column(name = "CdLng")
    private String cdLng;
    @Column(name = "Endereco")
    private String endereco;
    @Column(name = "NrTelefone")
    private String nrTelefone;

    /**
     * Leaves every field at its default: id 0 and all text fields null.
     */
    public Estabelecimento() {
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

    public String getCdLat() {
        return cdLat;
    }

    public void setCdLat(String cdLat) {
        this.cdLat = cdLat;
    }

    public String getCdLng() {
        return cdLng;
    }

    public void setCdLng(String cdLng) {
        this.cdLng = cdLng;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNrTelefone() {
        return nrTelefone;
    }

    public void setNrTelefone(String nrTelefone) {
        this.nrTelefone = nrTelefone;
    }
}

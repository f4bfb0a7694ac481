/*
 * Maps a resource row with an int key, a name, a base (optional id, name, and latitude and
 * longitude stored as strings), a resource type id, a vehicle type id and a plate. It also holds
 * the TipoRecurso object linked through the type id. Only a no-arg constructor exists, so every
 * value is filled through setters.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = Recurso.TABLE
)
public class Recurso {

    protected static final String TABLE = "Recurso";
    protected static final String ID_COLUMN = "Id";
    protected static final String NOME_COLUMN = "Nome";
    protected static final String ID_BASE_COLUMN = "IdBase";
    protected static final String NM_BASE_COLUMN = "NmBase";
    protected static final String ID_TIPO_COLUMN = "IdTipoRecurso";
    protected static final String ID_TIPO_VEICULO_COLUMN = "IdTipoVeiculo";
    protected static final String PLACA_COLUMN = "Placa";
    protected static final String CD_LAT_BASE_COLUMN = "CdLatBase";
    protected static final String CD_LNG_BASE_COLUMN = "CdLngBase";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = NOME_COLUMN)
    private String nome;

    /**
     * Boxed Integer, so a resource without a base keeps null, unlike the int type ids, which
     * default to 0.
     */
    @Column(name = ID_BASE_COLUMN)
    private Integer idBase;

    @Column(name = NM_BASE_COLUMN)
    private String nmBase;

    /**
     * Stored in column IdTipoRecurso, which is also the foreign key that the tipoRecurso relation
     * declares.
     */
    @Column(name = ID_TIPO_COLUMN)
    private int idTipo;

    /**
     * Plain int with no object relation here; it reads 0 until set.
     */
    @Column(name = ID_TIPO_VEICULO_COLUMN)
    private int idTipoVeiculo;

    @Column(name = PLACA_COLUMN)
    private String placa;

    /**
     * Both base coordinates are kept as text, not numbers. Code that needs arithmetic must parse
     * them and handle null or non-numeric values itself.
     */
    @Column(name = CD_LAT_BASE_COLUMN)
    private String cdLatBase;

    @Column(name = CD_LNG_BASE_COLUMN)
    private String cdLngBase;

    /**
     * Starts null. setIdTipo does not update it, and setTipoRecurso does not update idTipo.
     */
    @HasOne(fk = "IdTipoRecurso", pk = "Id", reference = "TipoRecurso")
    private TipoRecurso tipoRecurso;

    /**
     * Leaves the ints at 0 and every reference at null.
     */
    public Recurso() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public TipoRecurso getTipoRecurso() {
        return tipoRecurso;
    }

    public void setTipoRecurso(TipoRecurso tipoRecurso) {
        this.tipoRecurso = tipoRecurso;
    }

    public Integer getIdBase() {
        return idBase;
    }

    public void setIdBase(Integer idBase) {
        this.idBase = idBase;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public int getIdTipoVeiculo() {
        return idTipoVeiculo;
    }

    public void setIdTipoVeiculo(int idTipoVeiculo) {
        this.idTipoVeiculo = idTipoVeiculo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getNmBase() {
        return nmBase;
    }

    public void setNmBase(String nmBase) {
        this.nmBase = nmBase;
    }

    public String getCdLatBase() {
        return cdLatBase;
    }

    public void setCdLatBase(String cdLatBase) {
        this.cdLatBase = cdLatBase;
    }

    public String getCdLngBase() {
        return cdLngBase;
    }

    public void setCdLngBase(String cdLngBase) {
        this.cdLngBase = cdLngBase;
    }
}

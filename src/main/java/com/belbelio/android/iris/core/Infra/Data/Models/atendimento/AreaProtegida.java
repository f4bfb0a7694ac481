/*
 * Plain model for a protected area: the sys4orm annotations bind each field to a named column of
 * the AreaProtegida table, with IdAreaProtegida as primary key. The sector list is declared as a
 * one-to-many link to SetorAreaProtegida rows that share IdAreaProtegida. Neither constructor
 * fills that list, so it stays null until setSetorAreaProtegida is called.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasMany;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.Date;
import java.util.List;

@Table(name = "AreaProtegida")
public class AreaProtegida {
    /**
     * A plain int, so a model made with the no-arg constructor carries key 0 until it is set.
     */
    @PrimaryKey
    @Column(name = "IdAreaProtegida")
    private int idAreaProtegida;

    @Column(name = "NmAreaProtegida")
    private String nmAreaProtegida;

    @Column(name = "DsEndereco")
    private String dsEndereco;

    @Column(name = "IdContratoAtivo")
    private int idContratoAtivo;

    /**
     * Both Date fields hold the caller's mutable Date object by reference, in the constructor too,
     * so changing that object later changes the model. No order between DtInicio and DtFim is
     * checked here.
     */
    @Column(name = "DtInicio")
    private Date dtInicio;

    @Column(name = "DtFim")
    private Date dtFim;

    @HasMany(pk = "IdAreaProtegida", fk = "IdAreaProtegida", reference = "SetorAreaProtegida")
    private List<SetorAreaProtegida> setorAreaProtegida;

    /**
     * Leaves every field at its Java default: 0 for the two ids, null for the strings, dates and
     * sector list.
     */
    public AreaProtegida() {
    }

    /**
     * Routes each value through its setter, so all six columns are set but the sector list is left
     * null.
     */
    public AreaProtegida(int idAreaProtegida, String nmAreaProtegida, String dsEndereco, int idContratoAtivo, Date dtInicio, Date dtFim) {
        this.setIdAreaProtegida(idAreaProtegida);
        this.setNmAreaProtegida(nmAreaProtegida);
        this.setDsEndereco(dsEndereco);
        this.setIdContratoAtivo(idContratoAtivo);
        this.setDtInicio(dtInicio);
        this.setDtFim(dtFim);
    }

    public int getIdAreaProtegida() {
        return idAreaProtegida;
    }

    public void setIdAreaProtegida(int idAreaProtegida) {
        this.idAreaProtegida = idAreaProtegida;
    }

    public String getNmAreaProtegida() {
        return nmAreaProtegida;
    }

    public void setNmAreaProtegida(String nmAreaProtegida) {
        this.nmAreaProtegida = nmAreaProtegida;
    }

    public int getIdContratoAtivo() {
        return idContratoAtivo;
    }

    public void setIdContratoAtivo(int idContratoAtivo) {
        this.idContratoAtivo = idContratoAtivo;
    }

    public Date getDtInicio() {
        return dtInicio;
    }

    public void setDtInicio(Date dtInicio) {
        this.dtInicio = dtInicio;
    }

    public Date getDtFim() {
        return dtFim;
    }

    public void setDtFim(Date dtFim) {
        this.dtFim = dtFim;
    }

    public List<SetorAreaProtegida> getSetorAreaProtegida() {
        return setorAreaProtegida;
    }

    public void setSetorAreaProtegida(List<SetorAreaProtegida> setorAreaProtegida) {
        this.setorAreaProtegida = setorAreaProtegida;
    }

    public String getDsEndereco() {
        return dsEndereco;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }
}

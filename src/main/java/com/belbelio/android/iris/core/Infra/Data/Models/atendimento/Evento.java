/*
 * Plain model for an event, built the same way as AreaProtegida: the sys4orm annotations bind each
 * field to a named column of the Evento table, with IdEvento as primary key. The sector list is
 * declared as a one-to-many link to SetorEvento rows that share IdEvento. Neither constructor
 * fills that list, so it stays null until setSetorEvento is called.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasMany;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.Date;
import java.util.List;

@Table(name = "Evento")
public class Evento {
    /**
     * A plain int, so a model made with the no-arg constructor carries key 0 until it is set.
     */
    @PrimaryKey
    @Column(name = "IdEvento")
    private int idEvento;

    @Column(name = "NmEvento")
    private String nmEvento;

    @Column(name = "DsEndereco")
    private String dsEndereco;

    @Column(name = "IdContratoAtivo")
    private int idContratoAtivo;

    /**
     * Both Date fields hold the caller's mutable Date object by reference, so changing that object
     * later changes the model. No order between DtInicio and DtFim is checked here.
     */
    @Column(name = "DtInicio")
    private Date dtInicio;

    @Column(name = "DtFim")
    private Date dtFim;

    @HasMany(pk = "IdEvento", fk = "IdEvento", reference = "SetorEvento")
    private List<SetorEvento> setorEvento;

    public Evento() {
    }

    /**
     * Routes each value through its setter, so all six columns are set but the sector list is left
     * null.
     */
    public Evento(int idEvento, String nmEvento, String dsEndereco, int idContratoAtivo, Date dtInicio, Date dtFim) {
        this.setIdEvento(idEvento);
        this.setNmEvento(nmEvento);
        this.setDsEndereco(dsEndereco);
        this.setIdContratoAtivo(idContratoAtivo);
        this.setDtInicio(dtInicio);
        this.setDtFim(dtFim);
    }

    public int getIdEvento() {
        return idEvento;
    }

    public void setIdEvento(int idEvento) {
        this.idEvento = idEvento;
    }

    public String getNmEvento() {
        return nmEvento;
    }

    public void setNmEvento(String nmEvento) {
        this.nmEvento = nmEvento;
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

    public List<SetorEvento> getSetorEvento() {
        return setorEvento;
    }

    public void setSetorEvento(List<SetorEvento> setorEvento) {
        this.setorEvento = setorEvento;
    }

    public String getDsEndereco() {
        return dsEndereco;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }
}

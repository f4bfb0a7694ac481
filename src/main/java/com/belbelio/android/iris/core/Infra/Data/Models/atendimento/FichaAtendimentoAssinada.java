/*
 * Stores a signed attendance form keyed by the attendance id, with its file name and the form
 * content held as a String. The sys4orm annotations mark all three fields as columns and
 * idAtendimento as primary key.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table
public class FichaAtendimentoAssinada {

    /**
     * Boxed Integer, so a new instance has a null key rather than 0 until setIdAtendimento is
     * called.
     */
    @PrimaryKey
    @Column
    private Integer idAtendimento;

    @Column
    private String nomeArquivo;

    @Column
    private String fichaAssinada;

    public Integer getIdAtendimento() {
        return idAtendimento;
    }

    public void setIdAtendimento(Integer idAtendimento) {
        this.idAtendimento = idAtendimento;
    }

    public String getFichaAssinada() {
        return fichaAssinada;
    }

    public void setFichaAssinada(String fichaAssinada) {
        this.fichaAssinada = fichaAssinada;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }
}

/*
 * Holds one address for the ORM: a street description, a service description, optional coordinates
 * and whether the address is the origin, base or destination. The nested enum carries the display
 * label for each address type.
 */
package com.belbelio.android.iris.core.Infra.Data.Models;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table
public class Endereco {
    @Column(name = "DsEndereco")
    private String dsEndereco;

    @Column(name = "DsAtendimento")
    private String dsAtendimento;

    /**
     * Latitude and longitude are boxed Doubles, so an address without coordinates keeps null
     * instead of reading as 0.0.
     */
    @Column(name = "CdLat")
    private Double cdLat;

    @Column(name = "CdLng")
    private Double cdLng;

    /**
     * The column annotation gives no name, unlike the other fields, so the column name is left to
     * the ORM's default.
     */
    @Column
    private EnumTipoEndereco tipoEndereco;

    public String getDsEndereco() {
        return dsEndereco;
    }

    public void setDsEndereco(String dsEndereco) {
        this.dsEndereco = dsEndereco;
    }

    public String getDsAtendimento() {
        return dsAtendimento;
    }

    public void setDsAtendimento(String dsAtendimento) {
        this.dsAtendimento = dsAtendimento;
    }

    public Double getCdLat() {
        return cdLat;
    }

    public void setCdLat(Double cdLat) {
        this.cdLat = cdLat;
    }

    public Double getCdLng() {
        return cdLng;
    }

    public void setCdLng(Double cdLng) {
        this.cdLng = cdLng;
    }

    public EnumTipoEndereco getTipoEndereco() {
        return tipoEndereco;
    }

    public void setTipoEndereco(EnumTipoEndereco tipoEndereco) {
        this.tipoEndereco = tipoEndereco;
    }

    public enum EnumTipoEndereco {
        ORIGEM("Origem"),
        BASE("Base"),
        DESTINO("Destino");

        private final String tipo;

        EnumTipoEndereco(String tipo){
            this.tipo = tipo;
        }

        /**
         * Returns the display label, for example "Destino" for DESTINO, not the constant's name.
         */
        public String getValue(){
            return tipo;
        }
    }
}

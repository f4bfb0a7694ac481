package com.belbelio.android.iris.core.Infra.Data.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(name = "Configuracao")
public class Configuracao implements Parcelable {

    @PrimaryKey(autoIncrement = true)
    @Column(name = "Id")
    private int id;

    @Column(name = "Ativo")
    private boolean ativo;

    @Column(name = "Auth")
    private String auth;

    @Column(name = "Cidade")
    private int cidade;

    @Column(name = "UrlWS")
    private String urlWS;

    @Column(name = "Versao")
    private String versao;

    @Column(name = "CdMac")
    private String cdMac;

    public Configuracao() {
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getCidade() {
        return cidade;
    }

    public void setCidade(int cidade) {
        this.cidade = cidade;
    }

    public String getUrlWS() {
        return urlWS;
    }

    public void setUrlWS(String urlWS) {
        this.urlWS = urlWS;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both, or every later field is read misaligned.
     */
    protected Configuracao(Parcel in) {
        id = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads as true.
        ativo = in.readByte() != 0x00;
        auth = in.readString();
        cidade = in.readInt();
        urlWS = in.readString();
        versao = in.readString();
        cdMac = in.readString();
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout read back by the Parcel constructor.
        dest.writeInt(id);
        dest.writeByte((byte) (ativo ? 0x01 : 0x00));
        dest.writeString(auth);
        dest.writeInt(cidade);
        dest.writeString(urlWS);
        dest.writeString(versao);
        dest.writeString(cdMac);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform locates this factory by the field name CREATOR when unparceling.
     */
    public static final Parcelable.Creator<Configuracao> CREATOR = new Parcelable.Creator<Configuracao>() {
        @Override
        public Configuracao createFromParcel(Parcel in) {
            return new Configuracao(in);
        }

        @Override
        public Configuracao[] newArray(int size) {
            return new Configuracao[size];
        }
    };

    public String getCdMac() {
        return cdMac;
    }

    public void setCdMac(String cdMac) {
        this.cdMac = cdMac;
    }

    /**
     * Rows are the same when their Id is, so the stored row is found again from a copy.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Configuracao && ((Configuracao) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

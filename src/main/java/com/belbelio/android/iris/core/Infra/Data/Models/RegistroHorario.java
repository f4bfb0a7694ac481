/*
 * Records when one service step from EnumControleData happened, with an optional km reading, the
 * operator's id and a visibility flag. Parcelling writes the step as its ordinal, the time as
 * milliseconds and the km as a nullable value, using -1 for a missing step or time. The operator
 * id and the visibility flag are not written, so a copy read back from a parcel has operator 0 and
 * visible true.
 */
package com.belbelio.android.iris.core.Infra.Data.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbelio.android.iris.core.Infra.Data.Enums.EnumControleData;

import java.util.Date;

public class RegistroHorario implements Parcelable {

    private EnumControleData controleData;
    private Date horario;
    private Integer km;
    private int idOperadorRecurso;

    /**
     * Starts true, and keeps that value in a copy built from a parcel because the field
     * initialiser runs before the constructor body.
     */
    private boolean visible = true;

    public RegistroHorario() {
    }

    protected RegistroHorario(Parcel in) {
        int tmpControleData = in.readInt();
        // The ordinal indexes values(), so the enum's constant order must match between write and
        // read; CHEGADA_DESTINO, for example, travels as 3.
        controleData = tmpControleData == -1 ? null : EnumControleData.values()[tmpControleData];
        long tmpHorario = in.readLong();
        // -1 stands for no time, so a Date whose getTime() is exactly -1 also comes back as null.
        horario = tmpHorario != -1 ? new Date(tmpHorario) : null;
        // readValue pairs with writeValue, so a null km comes back as null rather than 0.
        km = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public EnumControleData getControleData() {
        return controleData;
    }

    public void setControleData(EnumControleData controleData) {
        this.controleData = controleData;
    }

    public Date getHorario() {
        return horario;
    }

    public void setHorario(Date horario) {
        this.horario = horario;
    }

    public Integer getKm() {
        return km;
    }

    public void setKm(Integer km) {
        this.km = km;
    }

    /**
     * With padrao0 true a missing km reads as 0; with false this behaves like getKm().
     */
    public Integer getKm(boolean padrao0) {
        if(padrao0 && km == null)
            return 0;

        return km;
    }

    public int getOperadorRecurso() {
        return idOperadorRecurso;
    }

    public void setOperadorRecurso(int operadorRecurso) {
        this.idOperadorRecurso = operadorRecurso;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three writes must stay in the same order as the reads in the Parcel constructor.
        dest.writeInt(controleData == null ? -1 : controleData.ordinal());
        dest.writeLong(horario != null ? horario.getTime() : -1);
        dest.writeValue(km);
    }

    public static final Parcelable.Creator<RegistroHorario> CREATOR = new Parcelable.Creator<RegistroHorario>() {
        @Override
        public RegistroHorario createFromParcel(Parcel in) {
            return new RegistroHorario(in);
        }

        @Override
        public RegistroHorario[] newArray(int size) {
            return new RegistroHorario[size];
        }
    };

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

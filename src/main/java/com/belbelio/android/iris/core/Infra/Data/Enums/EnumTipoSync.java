/*
 * Lists the sync categories, each with an id from 1 to 5 and a display title, and looks them up by
 * exact title or by id, returning null on no match.
 */
package com.belbelio.android.iris.core.Infra.Data.Enums;

public enum EnumTipoSync {
    FROTA(1, "CONTROLE DE FROTA"),
    CENA(2, "REGISTROS DE CENA"),
    FINALIZADO(3, "ATENDIMENTO FINALIZADO"),
    /**
     * getByTitle needs the accented title exactly, so "ATENDIMENTO EXCLUIDO" without the accent
     * returns null.
     */
    EXCLUIDO(4, "ATENDIMENTO EXCLUÍDO"),
    REGULACAO_VAGA(5, "REGULAÇÃO DE VAGAS");

    private final int id;
    private final String title;

    EnumTipoSync(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public static EnumTipoSync getByTitle(String title){
        for (EnumTipoSync enumValue : values()) {
            if (enumValue.getTitle().equals(title))
                return enumValue;
        }
        return null;
    }

    /**
     * Matches the stored id, not the ordinal, so getById(0) returns null and getById(1) returns
     * FROTA.
     */
    public static EnumTipoSync getById(int id){
        for (EnumTipoSync enumValue : values()) {
            if (enumValue.getId() == id)
                return enumValue;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}

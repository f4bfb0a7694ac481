/*
 * Lists route types with ids 1 to 3 and display titles; the lookups by title or id return null
 * when nothing matches.
 */
package com.belbelio.android.iris.core.Infra.Data.Enums;

public enum EnumTipoPercurso {
    IDA(1, "IDA"),
    /**
     * The title is "VOLTA", so getByTitle("VOLTAR") returns null even though that is the
     * constant's name.
     */
    VOLTAR(2, "VOLTA"),
    /**
     * EnumControleData.isLast compares idPercurso with this id, 3, when it picks the last step of
     * a REMOCAO.
     */
    IDA_VOLTA(3, "IDA E VOLTA");

    private final int id;
    private final String title;

    EnumTipoPercurso(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public static EnumTipoPercurso getByTitle(String title){
        for (EnumTipoPercurso enumValue : values()) {
            if (enumValue.getTitle().equals(title))
                return enumValue;
        }
        return null;
    }

    public static EnumTipoPercurso getById(int id){
        for (EnumTipoPercurso enumValue : values()) {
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
